// Stand-in for the host IDE platform API (com.intellij.execution.process.ProcessTerminatedListener): prints the exit code when a process ends.
package com.intellij.execution.process;

public class ProcessTerminatedListener {
  public static void attach(ProcessHandler handler) {
    handler.addProcessListener(new ProcessListener() {
      @Override
      public void processTerminated(ProcessEvent event) {
        handler.notifyTextAvailable("\nProcess finished with exit code " + event.getExitCode() + "\n", ProcessOutputTypes.SYSTEM);
      }
    });
  }
}
