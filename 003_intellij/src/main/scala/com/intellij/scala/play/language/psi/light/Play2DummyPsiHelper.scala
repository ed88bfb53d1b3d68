/*
 * Supplies synthetic PSI pieces for a template-backed type definition: an identifier built from
 * the parent's name, an extends block that reports the parent as both its parent and its file
 * owner, and a modifier list. getName derives the class name from the containing Play file.
 * setName records an override that getName honors until the override equals the derived name
 * again.
 */
package com.intellij.scala.play.language.psi.light

import com.intellij.scala.play.language.psi.Play2ScalaFile
import org.jetbrains.plugins.scala.lang.psi.impl.ScalaPsiElementFactory
import org.jetbrains.plugins.scala.lang.psi.impl.toplevel.templates.ScExtendsBlockImpl
import org.jetbrains.plugins.scala.lang.psi.impl.toplevel.typedef.ScTypeDefinitionImpl
import org.jetbrains.plugins.scala.lang.psi.stubs.elements.wrappers.DummyASTNode
import org.jetbrains.plugins.scala.lang.refactoring.ScalaNamesValidator

class Play2DummyPsiHelper(parent: ScTypeDefinitionImpl[_]) {
  lazy val syntheticId =
    ScalaPsiElementFactory.createIdentifier(this.parent.name)(parent.projectContext).getPsi()

  lazy val syntheticExtends = new ScExtendsBlockImpl(DummyASTNode) {
    override def getContainingFile =
      Play2DummyPsiHelper.this.parent.getContainingFile
    
    override def getParent: ScTypeDefinitionImpl[_] =
      Play2DummyPsiHelper.this.parent
  }
  
  val myModifiersList = new DummyModifierList(parent) 
  
  def getName = {
    val selfName = parent.getContainingFile match {
      // Any other file type yields the name "$".
      case play: Play2ScalaFile => play.getName.stripSuffix(".scala.html")
      case _ => "$"
    }
    // Names that are not valid identifiers get backquoted; for example, "my-page.scala.html"
    // yields "my-page", which is returned as `my-page`.
    val derivedName = if (ScalaNamesValidator.isIdentifier(selfName)) selfName else s"`$selfName`"
    if (renamed != null) {
      // A rename equal to the derived name is cleared, so later calls follow the file name again.
      if (renamed != derivedName) renamed else {
        renamed = null
        derivedName
      }
    } else derivedName
  }
  
  private var renamed: String = null

  def setName(name: String) {
    renamed = name
  }
}
