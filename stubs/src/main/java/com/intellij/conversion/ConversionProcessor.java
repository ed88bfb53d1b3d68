// Stand-in for the host IDE platform API (com.intellij.conversion.ConversionProcessor).
package com.intellij.conversion;

public abstract class ConversionProcessor<S> {
  public abstract boolean isConversionNeeded(S settings);

  public abstract void process(S settings);
}
