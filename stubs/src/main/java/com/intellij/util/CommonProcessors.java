// Stand-in for the host IDE platform API (com.intellij.util.CommonProcessors): ready-made processors.
package com.intellij.util;

public class CommonProcessors {
  /** Stops at the first value it accepts. */
  public abstract static class FindProcessor<T> implements Processor<T> {
    private T myValue;

    protected abstract boolean accept(T t);

    public boolean isFound() {
      return myValue != null;
    }

    public T getFoundValue() {
      return myValue;
    }

    @Override
    public boolean process(T t) {
      if (accept(t)) {
        myValue = t;
        return false;
      }
      return true;
    }
  }
}
