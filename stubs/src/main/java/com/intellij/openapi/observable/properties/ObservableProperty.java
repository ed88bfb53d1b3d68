// Stand-in for the host IDE platform API (com.intellij.openapi.observable.properties.ObservableProperty).
package com.intellij.openapi.observable.properties;

import com.intellij.openapi.Disposable;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface ObservableProperty<T> {
  T get();

  void afterChange(Disposable parentDisposable, Function1<? super T, Unit> listener);
}
