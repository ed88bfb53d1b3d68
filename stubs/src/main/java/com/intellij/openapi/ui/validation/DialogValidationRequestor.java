// Stand-in for the host IDE platform API (com.intellij.openapi.ui.validation.DialogValidationRequestor): says when a field's validation runs again.
package com.intellij.openapi.ui.validation;

import com.intellij.openapi.Disposable;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface DialogValidationRequestor {
  void subscribe(Disposable parentDisposable, Function0<Unit> validate);

  interface WithParameter<T> {
    DialogValidationRequestor invoke(T parameter);
  }
}
