/*
 * Holds the user-data keys that cache resolve results for Play routing reference expressions, one
 * for complete resolves and one for incomplete ones, plus an alias to CachesUtil.
 */
package com.intellij.scala.play.util

import com.intellij.openapi.util.Key
import com.intellij.psi.ResolveResult
import com.intellij.psi.util.CachedValue
import org.jetbrains.plugins.scala.caches.CachesUtil

object Play2CachesUtil {
  val ROUTING_REF_EXPRESSION_KEY: Key[CachedValue[Array[ResolveResult]]] = Key.create("play2.routing.ref.expression.key")
  /** The same for the prefix matching of an incomplete resolve. */
  val ROUTING_REF_EXPRESSION_INCOMPLETE_KEY: Key[CachedValue[Array[ResolveResult]]] = Key.create("play2.routing.ref.expression.incomplete.key")
  val cache = CachesUtil
}
