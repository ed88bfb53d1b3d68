// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.util.UnloadableThreadLocal): a thread-local value.
package org.jetbrains.plugins.scala.util

class UnloadableThreadLocal[T](initial: () => T) {
  private val local = ThreadLocal.withInitial[T](() => initial())

  def value: T = local.get()

  def value_=(v: T): Unit = local.set(v)
}
