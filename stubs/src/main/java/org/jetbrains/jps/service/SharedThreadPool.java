// Stand-in for the host's build process API (org.jetbrains.jps.service.SharedThreadPool): the build process's thread pool.
package org.jetbrains.jps.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class SharedThreadPool {
  private static final SharedThreadPool INSTANCE = new SharedThreadPool();
  /**
   * This stub runs tasks on its own cached pool of daemon threads. The host's pool is an
   * ExecutorService obtained as a service.
   */
  private final ExecutorService myExecutor = Executors.newCachedThreadPool(r -> {
    Thread thread = new Thread(r, "shared pool");
    thread.setDaemon(true);
    return thread;
  });

  public static SharedThreadPool getInstance() {
    return INSTANCE;
  }

  public Future<?> submit(Runnable task) {
    return myExecutor.submit(task);
  }
}
