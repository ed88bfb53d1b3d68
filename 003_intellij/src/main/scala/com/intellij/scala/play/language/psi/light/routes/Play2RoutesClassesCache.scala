/*
 * Builds and caches, per module, light "routes" classes derived from the Play routes files found
 * in the module's conf source root. cachedLightClasses reads those files and has
 * collectControllers resolve each routing line's target to a controller class with its method
 * parameters. It then groups the controllers by package and asks LightClassCreationUtil for one
 * routes class per group. findLightClass, getRoutesFiles and getLightClasses all read through that
 * cache, which is invalidated only by increaseTimestamp. A thread-local flag stops nested
 * controller collection on the same thread.
 */
package com.intellij.scala.play.language.psi.light.routes

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.util.SimpleModificationTracker
import com.intellij.psi.{JavaDirectoryService, PsiClass, PsiDirectory, PsiElement, PsiManager}
import com.intellij.scala.play.language.inspections.routing.CreateApplicationControllerQuickFix
import com.intellij.scala.play.language.parser.tokens.Play2ASTTokens
import com.intellij.scala.play.language.psi.routing.{Play2HtmlRoutingPsiFile, Play2RoutingMethodCall}
import com.intellij.scala.play.util.Play2Util
import org.jetbrains.annotations.TestOnly
import org.jetbrains.plugins.scala.caches.cached
import org.jetbrains.plugins.scala.extensions._
import org.jetbrains.plugins.scala.lang.psi.api.expr._
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTemplateDefinition
import org.jetbrains.plugins.scala.util.UnloadableThreadLocal

class Play2RoutesClassesCache {

  private val modTracker = new SimpleModificationTracker

  // guards against re-entrant collection of controllers on the same thread
  private val isCollectingControllers = new UnloadableThreadLocal(() => false)

  /**
   * Entries are keyed by module plus the optional Scala flag and are recomputed once modTracker's
   * count changes, so callers must call increaseTimestamp after routes or controllers change.
   */
  private val cachedLightClasses: (Module, Option[Boolean]) => Set[PsiClass] =
    cached("Play2RoutesClassesCache.cachedLightClasses", () => modTracker,
      (module: Module, forScala: Option[Boolean]) => {
        val dirService = JavaDirectoryService.getInstance()
        val files = getFilesToRecompute(module)
        if (files.isEmpty) Set.empty else {
          // Controllers without a containing file or directory share the null key and still yield
          // one routes class together.
          val groupedByPackage = collectControllers(files).groupBy {
            case (clazz, _) =>
              Option(clazz.getContainingFile)
                .flatMap(file => Option(file.getContainingDirectory))
                .map(dirService.getPackage)
                .orNull
          }

          val navigationFiles = getConfigDirFiles(module)
            .filterByType[Play2HtmlRoutingPsiFile]

          Set.from(groupedByPackage).flatMap { case (_, map) =>
            if (map.nonEmpty) {
              // Any controller of the group serves as creation context; which one is unspecified
              // because Map order is not defined.
              val (context, _) = map.head
              val routesClazz = LightClassCreationUtil.createRoutesForControllers(context, navigationFiles, map, forScala)
              Set(routesClazz)
            } else Set.empty[PsiClass]
          }
        }
      })

  def increaseTimestamp(): Unit = modTracker.incModificationCount()

  /**
   * Test roots are excluded, and the first root named "conf" that directly holds a file ending in
   * ".conf" wins.
   */
  def getConfDir(module: Module): Option[PsiDirectory] = {
    val srcRoots = ModuleRootManager.getInstance(module)
      .getSourceRoots(false)

    val vDir = srcRoots.find { root =>
      root.getName == "conf" && root.getChildren.exists(_.getName.endsWith(".conf"))
    }

    vDir.flatMap(d => Option(PsiManager.getInstance(module.getProject).findDirectory(d)))
  }

  def getConfigDirFiles(module: Module): Seq[PsiElement] =
    getConfDir(module).toSeq.flatMap(_.getFiles)

  private def getFilesToRecompute(module: Module): Seq[PsiElement] =
    // When Play is not installed, no files are read and the cache holds an empty set.
    if (!Play2Util.isInstalled(module.getProject)) Seq.empty
    else getConfigDirFiles(module)

  /**
   * Maps each resolved controller class to its method names, each with the text pairs rendered
   * from the first call seen for that name.
   */
  private def collectControllers(routeFiles: Seq[PsiElement]): Map[PsiClass, Map[String, Seq[(String, String)]]] = {
    var controllers = Map.empty[PsiClass, Map[String, Seq[(String, String)]]]

    def play2CallParams(call: Play2RoutingMethodCall, isForJava: Boolean): Seq[(String, String)] =
      call.argumentExpressions.map(CreateApplicationControllerQuickFix.paramToText(_, isForJava, withDefaultParameters = true))

    def checkAmbiguity(call: Play2RoutingMethodCall,
                       prevMethod: Seq[(String, String)],
                       foundMethod: Seq[(String, String)]): Unit = {
      // Only the second element of each pair is compared, position by position, and zip stops at
      // the shorter list. For example, (a, Int) vs (a, Long) flags ambiguity, but (a, Int) vs (a,
      // Int), (b, String) does not.
      val isOk = prevMethod.zip(foundMethod).forall { case ((_, tpe1), (_, tpe2)) => tpe1 == tpe2 }
      if (!isOk) call.isAmbiguous = true
    }

    def processReference(ref: ScReferenceExpression,
                         parentCall: Option[Play2RoutingMethodCall]): Unit = {

      def resolveQualifier(x: ScExpression) = x match {
        // Only the first resolve result is used.
        case rs: ScReferenceExpression => rs.multiResolveScala(false).headOption.map(_.getElement)
        case _ => None
      }

      val methodName = ref.refName
      val resolvedQualifier = ref.qualifier.flatMap(resolveQualifier)

      resolvedQualifier.foreach {
        case clazz: PsiClass =>
          // Classes that are not ScTemplateDefinition get Java-style parameter text; a bare
          // reference with no call gets no parameters.
          val params = parentCall.toSeq.flatMap(play2CallParams(_, !clazz.is[ScTemplateDefinition]))
          controllers.get(clazz) match {
            case Some(methodsFound) =>
              methodsFound.get(methodName) match {
                case Some(prevMethod) =>
                  // A repeated method keeps its first parameters; later calls can only be marked
                  // ambiguous.
                  parentCall.foreach { call => checkAmbiguity(call, prevMethod, params) }
                case None =>
                  controllers = controllers.updated(clazz, methodsFound + (methodName -> params))
              }
            case None =>
              controllers += clazz -> Map(methodName -> params)
          }
        case _ =>
      }
    }

    // A nested call on the same thread returns the empty map, so that pass yields no routes
    // classes.
    if (isCollectingControllers.value) return controllers

    isCollectingControllers.value = true
    try {
      routeFiles.foreach {
        case file: Play2HtmlRoutingPsiFile =>
          file
            .findChildrenByType(Play2ASTTokens.PLAY_2_ROUTING_LINE)
            .map(_.getLastChild)
            .foreach {
              // The last child of each routing line is either a call, whose arguments become
              // parameters, or a bare reference.
              case x: Play2RoutingMethodCall => x.getEffectiveInvokedExpr match {
                case ref: ScReferenceExpression => processReference(ref, Some(x))
                case _ =>
              }
              case ref: ScReferenceExpression => processReference(ref, None)
              case _ =>
            }
        case _ =>
      }
      controllers
    } finally {
      // Resetting the flag in finally keeps an exception from blocking every later collection on
      // this thread.
      isCollectingControllers.value = false
    }
  }

  def findLightClass(fqn: String, module: Module): Option[PsiClass] =
    // Names not ending in "routes" return None without touching the cache.
    if (fqn.endsWith("routes"))
      cachedLightClasses(module, None).find(_.qualifiedName == fqn)
    else None

  def getRoutesFiles(module: Module): Seq[Play2HtmlRoutingPsiFile] = {
    val classes = cachedLightClasses(module, None)
    // The routes files are stored as user data on the first light class; a missing key gives an
    // empty Seq.
    if (classes != null && classes.nonEmpty) {
      Option(classes.head.getCopyableUserData(Play2GoToControllerHandler.ROUTES_FILE_KEY))
        .getOrElse(Seq.empty)
    } else Seq.empty
  }

  @TestOnly
  def getLightClasses(module: Module, isForScala: Boolean): Set[PsiClass] =
    // An explicit flag makes this a separate cache entry from the None key used by the other
    // readers.
    cachedLightClasses(module, Some(isForScala))

}

object Play2RoutesClassesCache {

  def getInstance(project: Project): Play2RoutesClassesCache =
    project.getService(classOf[Play2RoutesClassesCache])

}
