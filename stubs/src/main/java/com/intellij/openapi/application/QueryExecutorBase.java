// Stand-in for the host IDE platform API (com.intellij.openapi.application.QueryExecutorBase): a search contributor run for each query.
package com.intellij.openapi.application;

import com.intellij.util.Processor;
import com.intellij.util.QueryExecutor;

public abstract class QueryExecutorBase<Result, Params> implements QueryExecutor<Result, Params> {
  public abstract void processQuery(Params queryParameters, Processor<? super Result> consumer);

  @Override
  public boolean execute(Params queryParameters, Processor<? super Result> consumer) {
    boolean[] go = {true};
    processQuery(queryParameters, r -> go[0] = consumer.process(r));
    return go[0];
  }
}
