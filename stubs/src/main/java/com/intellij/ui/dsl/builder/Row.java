// Stand-in for the host IDE platform API (com.intellij.ui.dsl.builder.Row): one labelled row of a form.
package com.intellij.ui.dsl.builder;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import javax.swing.JComponent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Row {
  private final String myLabel;
  private final List<SegmentedButton<?>> mySegmentedButtons = new ArrayList<>();
  private final List<Cell<?>> myCells = new ArrayList<>();

  Row(String label) {
    myLabel = label;
  }

  public String getLabel() {
    return myLabel;
  }

  /**
   * The layout is ignored in this stub; the platform's Row applies it to the row.
   */
  public Row layout(RowLayout layout) {
    return this;
  }

  public <T extends JComponent> Cell<T> cell(T component) {
    Cell<T> cell = new Cell<>(component);
    myCells.add(cell);
    return cell;
  }

  public List<Cell<?>> getCells() {
    return myCells;
  }

  public <T> SegmentedButton<T> segmentedButton(Collection<? extends T> items, Function2<SegmentedButton.ItemPresentation, T, Unit> renderer) {
    SegmentedButton<T> button = new SegmentedButton<>(items, renderer);
    mySegmentedButtons.add(button);
    return button;
  }

  public List<SegmentedButton<?>> getSegmentedButtons() {
    return mySegmentedButtons;
  }
}
