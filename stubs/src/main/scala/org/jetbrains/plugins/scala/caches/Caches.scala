// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.caches): values cached until a modification tracker moves.
package org.jetbrains.plugins.scala

import com.intellij.openapi.util.{Key, ModificationTracker}
import com.intellij.psi.PsiElement
import com.intellij.psi.util.CachedValue

import scala.collection.concurrent.TrieMap

package object caches {
  private val userDataCaches = TrieMap.empty[(String, AnyRef, Any), (Long, Any)]

  /** The value of `body` for this name, holder and arguments, kept until the tracker's count changes. */
  def cachedInUserData[R](name: String, holder: AnyRef, tracker: ModificationTracker, args: Product)(body: => R): R = {
    val count = tracker.getModificationCount
    userDataCaches.get((name, holder, args)) match {
      case Some((`count`, r)) => r.asInstanceOf[R]
      case _ =>
        val r = body
        userDataCaches.update((name, holder, args), (count, r))
        r
    }
  }

  private val cacheKeys = TrieMap.empty[String, Key[Any]]

  /** A value kept in the data's user data until the tracker's count changes. */
  def cachedInUserData[D, R](name: String, data: D, dependency: ModificationTracker, f: => R)(implicit holder: caches.ProjectUserDataHolder[D]): R = {
    val key = cacheKeys.getOrElseUpdate(name, new Key[Any](name)).asInstanceOf[Key[(Long, R)]]
    val userData = holder.dataHolder(data)
    val count = dependency.getModificationCount
    userData.getUserData(key) match {
      case (`count`, r) => r
      case _ =>
        val r = f
        userData.putUserData(key, (count, r))
        r
    }
  }

  /** A function whose results are kept per argument until the tracker's count changes. */
  def cached[A, B, R](name: String, tracker: () => ModificationTracker, f: (A, B) => R): (A, B) => R = {
    val results = TrieMap.empty[(A, B), (Long, R)]
    (a: A, b: B) => {
      val count = tracker().getModificationCount
      results.get((a, b)) match {
        case Some((`count`, r)) => r
        case _ =>
          val r = f(a, b)
          results.update((a, b), (count, r))
          r
      }
    }
  }
}

package caches {
  /** Where a value cached for some data is kept. */
  trait ProjectUserDataHolder[-D] {
    def dataHolder(data: D): com.intellij.openapi.util.UserDataHolder
  }

  object ProjectUserDataHolder {
    implicit def psiElement[E <: PsiElement]: ProjectUserDataHolder[E] = (e: E) => e
  }

  object ModTracker {
    private val physical = scala.collection.concurrent.TrieMap.empty[com.intellij.openapi.project.Project, com.intellij.openapi.util.SimpleModificationTracker]

    /** Moves on each change of a file's PSI in the project. */
    def physicalPsiChange(project: com.intellij.openapi.project.Project): ModificationTracker =
      physical.getOrElseUpdate(project, new com.intellij.openapi.util.SimpleModificationTracker)
  }

  object CachesUtil {
    class MyProvider[E, T](element: E, builder: E => T)(dependency: Any) {
      def compute(): T = builder(element)
    }

    /** PSI is not modified behind the stand-in host's back, so each request computes afresh. */
    def get[E <: PsiElement, T](element: E, key: Key[CachedValue[T]], provider: MyProvider[E, T]): T = provider.compute()
  }
}
