/*
 * Go to declaration from a generated routes member to the controller, the routes files or the
 * template. The object holds shared keys for the original controller class and the routes files
 * kept as copyable user data, plus a token set of Scala and Java identifier types.
 */
package com.intellij.scala.play.language.psi.light.routes

import com.intellij.codeInsight.navigation.actions.GotoDeclarationHandler
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Key
import com.intellij.psi._
import com.intellij.psi.tree.TokenSet
import com.intellij.scala.play.language.psi.light.Play2ObjectWrapper
import com.intellij.scala.play.language.psi.routing.Play2HtmlRoutingPsiFile
import com.intellij.scala.play.util.Play2Util
import org.jetbrains.plugins.scala.lang.lexer.ScalaTokenTypes
import org.jetbrains.plugins.scala.lang.psi.light.PsiClassWrapper

class Play2GoToControllerHandler extends GotoDeclarationHandler {
  def getGotoDeclarationTargets(sourceElement: PsiElement, offset: Int, editor: Editor): Array[PsiElement] = {
    if (sourceElement == null) return Array.empty
    
    val node = sourceElement.getNode
    
    sourceElement match {
      case element: PsiElement if node != null && (Play2GoToControllerHandler.ids contains node.getElementType) => 
        val parent = element.getParent
        
        // Gives null, not an empty array, when the parent is not a reference or Play is not
        // installed.
        if (! parent.isInstanceOf[PsiReference] || !Play2Util.isInstalled(sourceElement.getProject)) return null
        
        parent.asInstanceOf[PsiReference].resolve() match {
          case controller: PsiClass =>
            // Stored routes files are kept only if non-null and valid. With no stored array, the
            // original controller is the single target.
            val resl = Option(controller.getCopyableUserData(Play2GoToControllerHandler.ROUTES_FILE_KEY)).map(_.filter {
              case null => false
              case t => t.isValid
            }.toArray[PsiElement]).getOrElse(Option(getForPsi(controller)).map(Array(_)).getOrElse(null))
            
            // An array left empty after filtering turns into null, so no empty target list is
            // returned.
            if (resl != null && resl.length <= 0) null else resl
          case method: PsiMethod =>
            getForPsi(method.getContainingClass) match {
              // Overloads are told apart only by parameter count, and the first match wins.
              case c: PsiClass => c.getAllMethods.find {
                  m => m.getName == method.getName && m.getParameterList.getParametersCount == method.getParameterList.getParametersCount
                }.map(Array[PsiElement](_)).getOrElse(null)
              // With no original class, apply and render on a template wrapper lead to the
              // template's file.
              case _ => getContainingTemplate(method)
            }
          case field: PsiField => Option(getForPsi(field)).map(Array(_)).getOrElse(null)
          case _ => null
        }
      case _ => null
    }
  }

  def getActionText(context: DataContext): String = null
    
  // the original controller of a generated (non-physical) element, if it is still valid
  private def getForPsi(virtualPsi: PsiElement): PsiElement = 
    // Physical elements never map to an original. Only generated ones carry the controller key.
    if (virtualPsi != null && !virtualPsi.isPhysical) {
      val original = virtualPsi.getCopyableUserData(Play2GoToControllerHandler.ORIGINAL_CONTROLLER_KEY)
      if (original == null || !original.isValid) null else original
    } else null
  
  private def getContainingTemplate(method: PsiMethod) = {
    method.getName match {
      case "apply" | "render" =>
        method.getContainingClass match {
          case p: Play2ObjectWrapper => Array[PsiElement](p.getContainingFile)
          case cc: PsiClassWrapper if cc.definition.isInstanceOf[Play2ObjectWrapper] => Array[PsiElement](cc.getContainingFile)
          case _ => null
        }
      case _ => null
    }
  }
}

object Play2GoToControllerHandler {
  val ORIGINAL_CONTROLLER_KEY: Key[PsiClass] = new Key[PsiClass]("Play2OriginalControllerKey")
  val ROUTES_FILE_KEY: Key[Seq[Play2HtmlRoutingPsiFile]] = new Key[Seq[Play2HtmlRoutingPsiFile]]("Play2RoutesFilesArray")
  val ids: TokenSet = TokenSet.create(ScalaTokenTypes.tIDENTIFIER, JavaTokenType.IDENTIFIER)
}
