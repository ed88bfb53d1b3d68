// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.extensions): helper extensions on PSI and collections.
package org.jetbrains.plugins.scala

import com.intellij.psi.{PsiClass, PsiElement, PsiFile, PsiMember}
import org.jetbrains.plugins.scala.lang.psi.ElementScope
import org.jetbrains.plugins.scala.lang.psi.api.ScalaFile

import scala.reflect.ClassTag

package object extensions {
  implicit class PathExt(private val path: java.nio.file.Path) extends AnyVal {
    def toCanonicalPath: java.nio.file.Path = path.toFile.getCanonicalFile.toPath
  }

  implicit class PsiElementExt(private val element: PsiElement) extends AnyVal {
    def firstChild: Option[PsiElement] = Option(element.getFirstChild)

    /** The next sibling that is not whitespace, or null. */
    def getNextSiblingNotWhitespace: PsiElement =
      Iterator.iterate(element.getNextSibling)(_.getNextSibling).find(e => !e.isInstanceOf[com.intellij.psi.PsiWhiteSpace]).orNull

    def parents: Iterator[PsiElement] = Iterator.iterate(element.getParent)(_.getParent).takeWhile(_ != null)

    /** The parents up to the file, without it. */
    def parentsInFile: Iterator[PsiElement] = parents.takeWhile(!_.isInstanceOf[PsiFile])

    def containingScalaFile: Option[ScalaFile] = element.getContainingFile match {
      case f: ScalaFile => Some(f)
      case _ => None
    }

    def parentOfType[T <: PsiElement](clazz: Class[T], strict: Boolean = true): Option[T] =
      (if (strict) parents else Iterator(element) ++ parents).collectFirst { case e if clazz.isInstance(e) => clazz.cast(e) }

    def elementScope: ElementScope = ElementScope(element.getProject, element.getResolveScope)
  }

  implicit class PsiFileExt(private val file: PsiFile) extends AnyVal {
    def findAnyScalaFile: Option[ScalaFile] = file match {
      case s: ScalaFile => Some(s)
      case _ => None
    }
  }

  implicit class PsiClassExt(private val clazz: PsiClass) extends AnyVal {
    def qualifiedName: String = clazz.getQualifiedName

    /**
     * Only equality is checked in this stub. The Scala plugin's version also returns true when
     * this class inherits from `other`, so a subclass gives false here.
     */
    def sameOrInheritor(other: PsiClass): Boolean = clazz == other
  }

  implicit class PsiNamedElementExt(private val named: com.intellij.psi.PsiNamedElement) extends AnyVal {
    def name: String = named.getName
  }

  implicit class PsiTypeExt(private val tpe: com.intellij.psi.PsiType) extends AnyVal {
    /**
     * The result only carries the Java canonical text. The Scala plugin instead converts the Java
     * type into a Scala type, for example a Java `int` into Scala `Int`.
     */
    def toScType()(implicit ctx: org.jetbrains.plugins.scala.project.ProjectContext): org.jetbrains.plugins.scala.lang.psi.types.ScType =
      new org.jetbrains.plugins.scala.lang.psi.types.ScType { override def canonicalText: String = tpe.getCanonicalText }
  }

  implicit class PsiMethodExt(private val method: com.intellij.psi.PsiMethod) extends AnyVal {
    /** The parameters of a Scala function's clauses, or of a method's parameter list. */
    def parameters: Seq[com.intellij.psi.PsiParameter] = method match {
      case f: org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunction => Option(f.paramClauses).toSeq.flatMap(_.clauses).flatMap(_.parameters)
      case _ => Option(method.getParameterList).toSeq.flatMap(_.getParameters)
    }
  }

  implicit class PsiMemberExt(private val member: PsiMember) extends AnyVal {
    def containingClass: PsiClass = member.getContainingClass
  }

  implicit class IterableOnceExt[A](private val items: IterableOnce[A]) extends AnyVal {
    def filterByType[T: ClassTag]: Seq[T] = items.iterator.collect { case t: T => t }.toSeq
  }

  implicit class IteratorExt[A](private val items: Iterator[A]) extends AnyVal {
    def filterByType[T: ClassTag]: Iterator[T] = items.collect { case t: T => t }
  }

  implicit class ObjectExt[T](private val value: T) extends AnyVal {
    def toOption: Option[T] = Option(value)

    def is[A: ClassTag]: Boolean = implicitly[ClassTag[A]].runtimeClass.isInstance(value)

    def is[A1: ClassTag, A2: ClassTag]: Boolean = is[A1] || is[A2]

    def asOptionOf[A: ClassTag]: Option[A] = Option(value).collect { case a: A => a }
  }

  object ElementType {
    def unapply(element: PsiElement): Option[com.intellij.psi.tree.IElementType] =
      Option(element).flatMap(e => Option(e.getNode)).map(_.getElementType)
  }

  implicit class ToNullSafe[A >: Null](private val value: A) extends AnyVal {
    def nullSafe: NullSafe[A] = new NullSafe(value)
  }

  class NullSafe[A >: Null](val get: A) extends AnyVal {
    def map[B >: Null](f: A => B): NullSafe[B] = new NullSafe(if (get == null) null else f(get))

    def orNull: A = get
  }

  /** This host has one thread, so a UI task runs at once. */
  def invokeLater(body: => Unit): Unit = body

  /**
   * The body runs directly, with no write lock. The Scala plugin's version runs it inside the
   * platform's write action.
   */
  def inWriteAction[T](body: => T): T = body

  /**
   * The body runs directly, with no read lock. The Scala plugin's version runs it inside the
   * platform's read action.
   */
  def inReadAction[T](body: => T): T = body

  object & {
    def unapply[A](a: A): Some[(A, A)] = Some((a, a))
  }

  object Parent {
    def unapply(e: PsiElement): Option[PsiElement] = Option(e.getParent)
  }
}
