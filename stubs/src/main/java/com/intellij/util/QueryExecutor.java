// Stand-in for the host IDE platform API (com.intellij.util.QueryExecutor): one contributor to a search.
package com.intellij.util;

public interface QueryExecutor<Result, Param> {
  boolean execute(Param queryParameters, Processor<? super Result> consumer);
}
