// Stand-in for the host IDE platform API (com.intellij.ui.dsl.builder.Panel): a form of labelled rows; not shown, its fields keep their defaults.
package com.intellij.ui.dsl.builder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.List;

public class Panel {
  private final List<Row> myRows = new ArrayList<>();

  public Row row(String label, Function1<Row, Unit> init) {
    Row row = new Row(label);
    myRows.add(row);
    init.invoke(row);
    return row;
  }

  public List<Row> getRows() {
    return myRows;
  }
}
