// Stand-in for the host IDE platform API (com.intellij.openapi.observable.properties.GraphPropertyImpl): a property whose default is computed on first read.
package com.intellij.openapi.observable.properties;

import com.intellij.openapi.Disposable;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.List;

public class GraphPropertyImpl<T> implements GraphProperty<T> {
  private final Function0<T> myDefault;
  private final List<Function1<? super T, Unit>> myListeners = new ArrayList<>();
  private boolean myIsSet;
  private T myValue;

  public GraphPropertyImpl(PropertyGraph graph, Function0<T> initial) {
    myDefault = initial;
  }

  @Override
  public T get() {
    if (!myIsSet) set(myDefault.invoke());
    return myValue;
  }

  @Override
  public void set(T value) {
    myIsSet = true;
    myValue = value;
    for (Function1<? super T, Unit> listener : myListeners) listener.invoke(value);
  }

  @Override
  public void afterChange(Disposable parentDisposable, Function1<? super T, Unit> listener) {
    // The disposable is ignored, so listeners stay for good; the platform drops them when it is
    // disposed.
    myListeners.add(listener);
  }
}
