// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.extensions): helpers on any value and for UI and write actions.
package org.jetbrains.plugins.scala

import scala.reflect.ClassTag

package object extensions {
  implicit class ObjectExt[T](private val value: T) extends AnyVal {
    def toOption: Option[T] = Option(value)

    def is[A: ClassTag]: Boolean = implicitly[ClassTag[A]].runtimeClass.isInstance(value)
  }

  /** This host has one thread, so a UI task runs at once. */
  def invokeLater(body: => Unit): Unit = body

  def inWriteAction[T](body: => T): T = body
}
