// Stand-in for the host IDE platform API (com.intellij.execution.process.BaseOSProcessHandler): reads an OS process's output line by line.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.concurrent.Future;

public class BaseOSProcessHandler extends ProcessHandler {
  protected final Process myProcess;
  private final String myCommandLine;
  private final Charset myCharset;

  public BaseOSProcessHandler(Process process, String commandLine, Charset charset) {
    myProcess = process;
    myCommandLine = commandLine;
    myCharset = charset == null ? Charset.defaultCharset() : charset;
  }

  public String getCommandLine() {
    return myCommandLine;
  }

  public Process getProcess() {
    return myProcess;
  }

  protected Future<?> executeTask(Runnable task) {
    Thread thread = new Thread(task, "process output");
    thread.setDaemon(true);
    thread.start();
    // This always returns null, so a caller cannot wait on or cancel the task, while the platform
    // returns the Future of a task submitted to a pool.
    return null;
  }

  @Override
  public void startNotify() {
    super.startNotify();
    executeTask(() -> {
      Thread err = new Thread(() -> read(myProcess.getErrorStream(), ProcessOutputTypes.STDERR));
      err.start();
      read(myProcess.getInputStream(), ProcessOutputTypes.STDOUT);
      int exitCode;
      try {
        err.join();
        exitCode = myProcess.waitFor();
      }
      catch (InterruptedException e) {
        exitCode = -1;
      }
      notifyProcessTerminated(exitCode);
    });
  }

  private void read(InputStream stream, Key type) {
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, myCharset))) {
      String line;
      while ((line = reader.readLine()) != null) notifyTextAvailable(line + "\n", type);
    }
    catch (IOException ignored) {
    }
  }

  public void destroyProcess() {
    myProcess.destroy();
  }
}
