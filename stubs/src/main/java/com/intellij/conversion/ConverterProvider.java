// Stand-in for the host IDE platform API (com.intellij.conversion.ConverterProvider): a conversion of old project files, registered as project.converterProvider.
package com.intellij.conversion;

public abstract class ConverterProvider {
  public abstract String getConversionDescription();

  public abstract ProjectConverter createConverter(ConversionContext context);
}
