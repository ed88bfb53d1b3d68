/*
 * Supplies light classes for Play routes to the IDE's class lookup, for any qualified name that
 * ends in "routes", by asking a project-level cache for each module. findClass and findClasses
 * share one lookup that either stops at the first hit or collects every hit. getClasses asks for
 * "<package>.routes" only for packages whose name starts with "controller". It gives up if the
 * package has type definitions in a non-compiled Scala file that is not a Play file. A depth
 * counter stored on the package limits nested getClasses calls.
 */
package com.intellij.scala
package play.language.psi.light.routes

import com.intellij.openapi.module.{Module, ModuleManager}
import com.intellij.openapi.util.Key
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.{PsiClass, PsiElementFinder, PsiPackage}
import com.intellij.scala.play.language.psi.Play2ScalaFile
import com.intellij.scala.play.util.Play2Util
import org.jetbrains.plugins.scala.lang.psi.api.ScalaFile
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.ScPackaging
import org.jetbrains.plugins.scala.lang.psi.stubs.index.ScalaIndexKeys

class Play2RoutePsiClassesFinder extends PsiElementFinder {

  /**
   * Returns empty when the scope has no project, Play is not installed or the name lacks the
   * suffix. Otherwise it walks only the modules whose content the scope covers; with computeAll
   * false, the non-local return leaves on the first cached class.
   */
  private def findClassInner(qualifiedName: String, scope: GlobalSearchScope, computeAll: Boolean): Array[PsiClass] = {
    val project = scope.getProject
    
    if (project == null) {
      return Array.empty
    }
    
    val result = Array.newBuilder[PsiClass]
    
    if (!Play2Util.isInstalled(project)) return Array.empty
    if (!qualifiedName.endsWith("routes")) return Array.empty
    
    ModuleManager.getInstance(project).getModules foreach {
      (module: Module) => 
        if (scope.isSearchInModuleContent(module)) {
          Play2RoutesClassesCache.getInstance(project).findLightClass(qualifiedName, module) foreach {
            rClass =>
              result += rClass
              if (!computeAll) return result.result()
          }
        }
    }
    
    result.result()
  }

  override def findClass(qualifiedName: String, scope: GlobalSearchScope): PsiClass = {
    val result = findClassInner(qualifiedName, scope, computeAll = false)
    
    // An empty array becomes null, the finder's way of saying not found.
    if (result.length == 0) null
    else result(0)
  }

  override def findClasses(qualifiedName: String, scope: GlobalSearchScope): Array[PsiClass] =
    findClassInner(qualifiedName, scope, computeAll = true)

  override def getClasses(psiPackage: PsiPackage, scope: GlobalSearchScope): Array[PsiClass] = {
    val packageFqn = psiPackage.getQualifiedName
    
    // This is a prefix test, so "controllers" and "controller.admin" both pass.
    if (!packageFqn.startsWith("controller")) return PsiClass.EMPTY_ARRAY

    val scalaPackages = ScalaIndexKeys.PACKAGE_FQN_KEY.elements(packageFqn, scope, psiPackage.getProject).iterator
    while (scalaPackages.hasNext) {
      val packaging: ScPackaging = scalaPackages.next()
      
      if (packaging.packageName == packageFqn) {
        packaging.immediateTypeDefinitions foreach {
          td =>
            td.getContainingFile match {
              case _: Play2ScalaFile =>
              // One non-compiled, non-Play Scala type definition in this package makes the whole
              // method return no classes.
              case fileToCheck: ScalaFile if !fileToCheck.isCompiled => return PsiClass.EMPTY_ARRAY
              case _ =>
            }
        }
      }
    }

    def getClassesInner(): Array[PsiClass] = {
      findClassInner(packageFqn + ".routes", scope, computeAll = true)
    }
    
    // guards against recursive lookups of the same package
    val count: Integer = psiPackage.getCopyableUserData(Play2RoutePsiClassesFinder.SEARCHING_FOR_CLASSES)
    // First call sees null and stores 1; a nested call stores 2; a third nested call sees 2, which
    // reaches MAGIC_RECURSION_COUNT, and returns empty.
    if (count != null && count >= Play2RoutePsiClassesFinder.MAGIC_RECURSION_COUNT) return PsiClass.EMPTY_ARRAY
    
    try {
      psiPackage.putCopyableUserData(Play2RoutePsiClassesFinder.SEARCHING_FOR_CLASSES, Integer.valueOf((if (count == null) 0 else count.intValue) + 1))
      
      getClassesInner()
    } finally {
      // Restores the previous depth, null at the outermost call, even when the lookup throws.
      psiPackage.putCopyableUserData(Play2RoutePsiClassesFinder.SEARCHING_FOR_CLASSES, count)
    }
  }
}

object Play2RoutePsiClassesFinder {
  val SEARCHING_FOR_CLASSES: Key[Integer] = new Key[Integer]("Play2SearchingForClasses")
  val MAGIC_RECURSION_COUNT = 2
}
