// Stand-in for the host IDE platform API (com.intellij.execution.process.ProcessHandler): a running process and the listeners of its output.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolderBase;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

public abstract class ProcessHandler extends UserDataHolderBase {
  private final List<ProcessListener> myListeners = new CopyOnWriteArrayList<>();
  private final CountDownLatch myTerminated = new CountDownLatch(1);
  private volatile Integer myExitCode;

  public void addProcessListener(ProcessListener listener) {
    myListeners.add(listener);
  }

  public void startNotify() {
    for (ProcessListener l : myListeners) l.startNotified(new ProcessEvent(this, null));
  }

  public void notifyTextAvailable(String text, Key outputType) {
    for (ProcessListener l : myListeners) l.onTextAvailable(new ProcessEvent(this, text), outputType);
  }

  protected void notifyProcessTerminated(int exitCode) {
    myExitCode = exitCode;
    for (ProcessListener l : myListeners) l.processTerminated(new ProcessEvent(this, null, exitCode));
    myTerminated.countDown();
  }

  public boolean waitFor() {
    try {
      myTerminated.await();
      return true;
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      return false;
    }
  }

  /**
   * Subclasses destroy the process directly here, while in the platform destroyProcess is
   * concrete, tells listeners the process will terminate, and then calls destroyProcessImpl.
   */
  public abstract void destroyProcess();

  public boolean isProcessTerminated() {
    return myTerminated.getCount() == 0;
  }

  public Integer getExitCode() {
    return myExitCode;
  }
}
