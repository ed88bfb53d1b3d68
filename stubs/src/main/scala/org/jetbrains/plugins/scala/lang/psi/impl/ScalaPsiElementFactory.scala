// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi.impl.ScalaPsiElementFactory): PSI made from Scala text.
// Scala code is not parsed by the stand-in host: tokens, and functions, expressions, patterns and definitions as runs of tokens, and files with one
// type definition of tokens (header, then a body of tokens), can be made; other requests are refused.
package org.jetbrains.plugins.scala.lang.psi.impl

import com.intellij.lang.ASTNode
import com.intellij.psi.impl.source.tree.LeafPsiElement
import com.intellij.psi.{PsiElement, PsiFile, PsiManager}
import org.jetbrains.plugins.scala.lang.lexer.ScalaTokenTypes
import org.jetbrains.plugins.scala.lang.psi.api.base.patterns.ScPattern
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScExpression
import org.jetbrains.plugins.scala.lang.psi.api.statements.{ScFunction, ScFunctionDefinition}
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTemplateDefinition
import org.jetbrains.plugins.scala.project.{ProjectContext, ScalaFeatures}

object ScalaPsiElementFactory {
  private def notParsed(text: String): Nothing =
    throw new UnsupportedOperationException("Scala code is not parsed by the stand-in host: " + text)

  def createIdentifier(name: String)(implicit ctx: ProjectContext): ASTNode = new LeafPsiElement(ScalaTokenTypes.tIDENTIFIER, name)

  def createIdentifier(name: String, ctx: ProjectContext)(implicit d: DummyImplicit): ASTNode = createIdentifier(name)(ctx)

  def createWildcardPattern(implicit ctx: ProjectContext): PsiElement = new LeafPsiElement(ScalaTokenTypes.tUNDER, "_")

  /** An import statement of one token run; its selectors are not parsed. */
  def createImportFromText(text: String)(implicit ctx: ProjectContext): org.jetbrains.plugins.scala.lang.psi.api.toplevel.imports.ScImportStmt =
    new com.intellij.psi.impl.source.tree.LazyParseablePsiElement(org.jetbrains.plugins.scala.lang.parser.ScalaElementType.ImportStatement, text)
      with org.jetbrains.plugins.scala.lang.psi.api.toplevel.imports.ScImportStmt

  /** A function definition whose children are the text's tokens: its name is found, its parts are not parsed. */
  def createMethodWithContext(text: String, context: PsiElement, child: PsiElement): ScFunction = {
    val node = tokens(org.jetbrains.plugins.scala.lang.parser.ScalaElementType.FUNCTION_DEFINITION, text)
    val function = new org.jetbrains.plugins.scala.lang.psi.impl.statements.ScFunctionDefinitionImpl[ScFunctionDefinition](null, null, node)
    node.setPsi(function)
    function
  }

  /** An expression whose children are the text's tokens; its parts are not parsed. */
  def createExpressionFromText(text: String, context: PsiElement): ScExpression = {
    val node = tokens(org.jetbrains.plugins.scala.lang.parser.ScalaElementType.REFERENCE_EXPRESSION, text)
    val expression = new ScalaPsiElementImpl(node) with ScExpression
    node.setPsi(expression)
    expression
  }

  private def tokens(elementType: com.intellij.psi.tree.IElementType, text: String) = {
    val node = new com.intellij.psi.impl.source.tree.CompositeElement(elementType)
    val lexer = new org.jetbrains.plugins.scala.lang.lexer.ScalaLexer()
    lexer.start(text)
    while (lexer.getTokenType != null) {
      node.addChild(new LeafPsiElement(lexer.getTokenType, text.substring(lexer.getTokenStart, lexer.getTokenEnd)))
      lexer.advance()
    }
    node
  }

  def createMethodFromText(text: String, features: ScalaFeatures = ScalaFeatures.default)(implicit ctx: ProjectContext): ScFunction =
    createMethodWithContext(text, null, null)

  /** A definition whose children are the text's tokens. */
  def createDefinitionWithContext(text: String, context: PsiElement, child: PsiElement): ScalaPsiElementMember = {
    val node = tokens(org.jetbrains.plugins.scala.lang.parser.ScalaElementType.REFERENCE, text)
    val member = new ScalaPsiElementImpl(node) with ScalaPsiElementMember {
      override def getName: String = findChildByType[PsiElement](ScalaTokenTypes.tIDENTIFIER).getText
    }
    node.setPsi(member)
    member
  }

  def createTemplateDefinitionFromText(text: String, context: PsiElement, child: PsiElement): ScTemplateDefinition = notParsed(text)

  /**
   * A file of the text's tokens in which the first `object`, `class` or `trait` and the tokens after it make a type definition:
   * its header tokens, then an extends block whose template body holds the tokens from the first `{` on (members stay tokens).
   */
  def createScalaFileFromText(text: String, features: ScalaFeatures)(implicit ctx: ProjectContext): org.jetbrains.plugins.scala.lang.psi.api.ScalaFile = {
    import org.jetbrains.plugins.scala.lang.psi.impl.toplevel.typedef.{ScClassImpl, ScObjectImpl}
    val all = tokens(org.jetbrains.plugins.scala.lang.parser.ScalaElementType.REFERENCE, text)
    val leaves = Iterator.iterate(all.getFirstChildNode)(_.getTreeNext).takeWhile(_ != null).toList
    leaves.foreach(all.removeChild)
    val (header, definition) = leaves.span(l => !Set("object", "class", "trait").contains(l.getText))
    val (signature, body) = definition.span(_.getText != "{")
    val file = new com.intellij.psi.impl.source.tree.FileElement(org.jetbrains.plugins.scala.lang.parser.ScalaElementType.REFERENCE)
    header.foreach(file.addChild)
    if (definition.nonEmpty) {
      def composite(children: Seq[ASTNode], psi: ASTNode => PsiElement) = {
        val node = new com.intellij.psi.impl.source.tree.CompositeElement(org.jetbrains.plugins.scala.lang.parser.ScalaElementType.REFERENCE)
        children.foreach(node.addChild)
        node.setPsi(psi(node))
        node
      }
      val templateBody = composite(body, new ScalaPsiElementImpl(_) with org.jetbrains.plugins.scala.lang.psi.api.toplevel.templates.ScTemplateBody)
      val extendsBlock = composite(Seq(templateBody), new org.jetbrains.plugins.scala.lang.psi.impl.toplevel.templates.ScExtendsBlockImpl(_))
      file.addChild(composite(signature :+ extendsBlock, n => if (definition.head.getText == "object") new ScObjectImpl(null, null, n, "object") else new ScClassImpl(null, null, n, "class")))
    }
    val provider = new com.intellij.psi.FileViewProvider(PsiManager.getInstance(ctx.project), null, "dummy.scala", text, org.jetbrains.plugins.scala.ScalaLanguage.INSTANCE)
    val psi = new ScalaFileImpl(provider) {
      override def getNode: ASTNode = file
    }
    file.setPsi(psi)
    psi
  }

  /** A pattern whose children are the text's tokens; its name is its first token, its type is not inferred. */
  def createPatternFromText(text: String, features: ScalaFeatures = ScalaFeatures.default)(implicit ctx: ProjectContext): ScPattern = {
    val node = tokens(org.jetbrains.plugins.scala.lang.parser.ScalaElementType.TYPED_EXPR_STMT, text)
    val pattern = new ScalaPsiElementImpl(node) with ScPattern with com.intellij.psi.PsiNamedElement {
      override def `type`(): org.jetbrains.plugins.scala.lang.psi.types.result.TypeResult =
        org.jetbrains.plugins.scala.lang.psi.types.result.Failure("Types are not inferred by the stand-in host", ctx)

      override def getName: String = getFirstChild.getText

      override def setName(name: String): PsiElement = this
    }
    node.setPsi(pattern)
    pattern
  }

  type ScalaPsiElementMember = org.jetbrains.plugins.scala.lang.psi.api.statements.ScMember
}
