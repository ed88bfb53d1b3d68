package com.intellij.scala.play.util

import com.intellij.openapi.project.Project
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.scala.play.language.psi.light.Play2ObjectWrapper
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.imports.ScImportStmt
import org.jetbrains.plugins.scala.lang.psi.impl.{ScalaPsiElementFactory, ScalaPsiManager}

/**
 * The imports every Play template sees without writing them, and the type of template parts.
 * Project service.
 */
class ProjectLanguageImportsUtil(project: Project) {
  private lazy val staticStatements: Set[ScImportStmt] =
    ProjectLanguageImportsUtil.allImportNames().map(name => ScalaPsiElementFactory.createImportFromText(s"import $name._")(project)).toSet

  def getStaticStatements: Set[ScImportStmt] = staticStatements

  /** Imports the project adds to its templates; the build's template settings are not read. */
  def getDynamicStatements: Iterable[ScImportStmt] = Seq.empty

  /** play.api.templates.Html in old Play projects that have it, else Twirl's Html. */
  def getHtmlTypeFqn: String =
    if (ScalaPsiManager.instance(project).getCachedClass(GlobalSearchScope.allScope(project), Play2ObjectWrapper.METHOD_RETURN_TYPE).isDefined)
      Play2ObjectWrapper.METHOD_RETURN_TYPE
    else Play2ObjectWrapper.METHOD_2_RETURN_TYPE
}

object ProjectLanguageImportsUtil {
  def getInstance(project: Project): ProjectLanguageImportsUtil = project.getService(classOf[ProjectLanguageImportsUtil])

  /** Packages whose members Play templates import by default. */
  def allImportNames(): Iterable[String] =
    Seq("models", "controllers", "play.api.i18n", "views.html", "play.api.templates.PlayMagic", "play.api.mvc", "play.api.data")
}
