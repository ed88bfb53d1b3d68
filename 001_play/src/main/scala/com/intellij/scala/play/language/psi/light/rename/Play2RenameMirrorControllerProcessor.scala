/*
 * Rename processor for generated fields in routes light classes, and only when Play is installed.
 * When such a field is renamed, its type is resolved to a class, and the controller that class was
 * built from is read from copyable user data. Renames are then queued for the reverse classes
 * ("Reverse" plus the new name), the other mirror fields, the controller itself and, for a Scala
 * controller, its file. Java variable renaming then runs as usual.
 */
package com.intellij.scala.play.language.psi.light.rename

import java.util

import com.intellij.psi.{PsiClass, PsiElement, PsiField}
import com.intellij.psi.search.SearchScope
import com.intellij.refactoring.rename.RenameJavaVariableProcessor
import com.intellij.scala.play.language.psi.light.routes.{LightClassCreationUtil, Play2GoToControllerHandler}
import com.intellij.scala.play.util.Play2Util
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTemplateDefinition

class Play2RenameMirrorControllerProcessor extends RenameJavaVariableProcessor {
  override def canProcessElement(element: PsiElement): Boolean = element match {
    case variable: PsiField => Play2Util.isInstalled(element.getProject) && LightClassCreationUtil.isGeneratedField(variable)
    case _ => false
  }

  override def prepareRenaming(element: PsiElement, newName: String, allRenames: util.Map[PsiElement, String], scope: SearchScope): Unit = {
    element match {
      case field: PsiField if LightClassCreationUtil.isGeneratedField(field) => 
        field.getTypeElement.getInnermostComponentReferenceElement.resolve() match {
          case clazz: PsiClass =>
            // If no original controller was recorded on the class, nothing extra is queued.
            Option(clazz.getCopyableUserData(Play2GoToControllerHandler.ORIGINAL_CONTROLLER_KEY)) map {
              controller => 
                val originalName = LightClassCreationUtil.getName(controller)
                val routes = field.getContainingClass

                LightClassCreationUtil.getAllClassesByOriginalName(routes, originalName).foreach(x => allRenames.put(x, "Reverse" + newName))
                LightClassCreationUtil.getAllFieldsByOriginalName(routes, originalName).foreach(x => {
                  // The field being renamed is skipped, since it is already the element this
                  // processor handles.
                  if (x != field) allRenames.put(x, newName)  
                })
                
                allRenames.put(controller, newName)
                controller match {
                  case definition: ScTemplateDefinition =>
                    val file = definition.getContainingFile
                    val ext = file.getVirtualFile.getExtension
                    
                    // The old extension is kept, so Application.scala renamed to Home becomes
                    // Home.scala.
                    allRenames.put(file, newName + "." + ext)  
                  case _ =>
                }
            }
          case _ => 
        }
      case _ => 
    }
    
    // Runs for every element, whether or not any mirror renames were added.
    super.prepareRenaming(element, newName, allRenames, scope)
  }
}
