// Stand-in for the host IDE platform API (com.intellij.ui.dsl.builder.SegmentedButton): a choice among items, shown by their rendered text.
package com.intellij.ui.dsl.builder;

import com.intellij.openapi.observable.properties.GraphProperty;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SegmentedButton<T> {
  private final List<T> myItems;
  private final Function2<ItemPresentation, T, Unit> myRenderer;
  private GraphProperty<T> myProperty;

  SegmentedButton(Collection<? extends T> items, Function2<ItemPresentation, T, Unit> renderer) {
    myItems = new ArrayList<>(items);
    myRenderer = renderer;
  }

  public SegmentedButton<T> bind(GraphProperty<T> property) {
    myProperty = property;
    return this;
  }

  public String getText(T item) {
    ItemPresentation presentation = new ItemPresentation();
    myRenderer.invoke(presentation, item);
    return presentation.text;
  }

  /** Selects the item whose text is the one given, as a click on it would; false when there is none. */
  public boolean select(String text) {
    for (T item : myItems) {
      if (getText(item).equalsIgnoreCase(text)) {
        if (myProperty != null) myProperty.set(item);
        return true;
      }
    }
    return false;
  }

  public static class ItemPresentation {
    private String text;

    public void setText(String text) {
      this.text = text;
    }
  }
}
