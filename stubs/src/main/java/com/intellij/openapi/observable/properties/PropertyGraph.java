// Stand-in for the host IDE platform API (com.intellij.openapi.observable.properties.PropertyGraph): the properties of one dialog.
package com.intellij.openapi.observable.properties;

public class PropertyGraph {
}
