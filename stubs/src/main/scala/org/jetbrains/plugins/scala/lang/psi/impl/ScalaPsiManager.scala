// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi.impl.ScalaPsiManager): the classes the project knows by
// qualified name: the classes of the project's Scala files, read when the project opens or a file is added, and those registered by hand.
package org.jetbrains.plugins.scala.lang.psi.impl

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.search.GlobalSearchScope

import scala.collection.concurrent.TrieMap

class ScalaPsiManager private (project: Project) {
  private val classes = TrieMap.empty[String, Seq[PsiClass]]

  def registerClass(fqn: String, clazz: PsiClass): Unit = classes.update(fqn, classes.getOrElse(fqn, Seq.empty) :+ clazz)

  /** Makes the top-level classes of a Scala file known by qualified name, in place of those the file had before, as the host's index reads it;
    * a file without a package clause puts them in its folder's package. */
  def readFile(file: com.intellij.psi.PsiFile): Unit = file match {
    case scalaFile: org.jetbrains.plugins.scala.lang.psi.api.ScalaFile =>
      classes.mapValuesInPlace((_, known) => known.filterNot(c => Option(c.getContainingFile).exists(_.getVirtualFile == file.getVirtualFile)))
      classes.filterInPlace((_, known) => known.nonEmpty)
      val folderPackage = Option(file.getContainingDirectory).flatMap(d => Option(com.intellij.psi.JavaDirectoryService.getInstance.getPackage(d)))
        .map(_.getQualifiedName).filter(_.nonEmpty && scalaFile.packagings.isEmpty)
      scalaFile.getClasses.foreach(c => registerClass(folderPackage.fold(c.getQualifiedName)(_ + "." + c.getQualifiedName), c))
    case _ =>
  }

  def getCachedClass(scope: GlobalSearchScope, fqn: String): Option[PsiClass] = getCachedClasses(scope, fqn).headOption

  def getCachedClasses(scope: GlobalSearchScope, fqn: String): Seq[PsiClass] = classes.getOrElse(fqn, Seq.empty)

  /** The known classes that lie directly in the package of that name, as the Scala plugin's class finder lists them. */
  def classesInPackage(fqn: String): java.util.List[PsiClass] = {
    import scala.jdk.CollectionConverters._
    classes.toSeq.collect { case (name, known) if name.lastIndexOf('.') == fqn.length && name.startsWith(fqn + ".") => known }.flatten.asJava
  }

  /** Whether some known class lies in the package of that name or below it. */
  def hasPackage(fqn: String): Boolean = classes.keys.exists(_.startsWith(fqn + "."))

  /** Moves whenever a top-level declaration changes; files are not edited behind the stand-in host's back. */
  val TopLevelModificationTracker = new com.intellij.openapi.util.SimpleModificationTracker
}

object ScalaPsiManager {
  private val managers = TrieMap.empty[Project, ScalaPsiManager]

  def instance(implicit ctx: org.jetbrains.plugins.scala.project.ProjectContext): ScalaPsiManager = managers.getOrElseUpdate(ctx.project, new ScalaPsiManager(ctx.project))
}
