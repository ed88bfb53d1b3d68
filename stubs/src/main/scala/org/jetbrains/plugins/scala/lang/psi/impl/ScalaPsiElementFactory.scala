// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi.impl.ScalaPsiElementFactory): PSI made from Scala text.
// Scala code is not parsed by the stand-in host: tokens, functions (their signatures and simple bodies parsed), values, expressions
// and patterns as runs of tokens, and files of one class whose body holds one member a line, can be made; other requests are refused.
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

  /** A function definition: its name and parameter clauses, and a body after "=" of literals and simple and infix expressions, are parsed;
    * its other parts stay tokens. */
  def createMethodWithContext(text: String, context: PsiElement, child: PsiElement): ScFunction = {
    import org.jetbrains.plugins.scala.lang.parser.parsing._
    val psiBuilder = new builder.ScalaPsiBuilderImpl(new com.intellij.lang.impl.PsiBuilderImpl(null,
      new org.jetbrains.plugins.scala.lang.parser.ScalaParserDefinition, new org.jetbrains.plugins.scala.lang.lexer.ScalaLexer(), text))
    val marker = psiBuilder.mark()
    psiBuilder.advanceLexer()
    statements.FunSig.parse(psiBuilder)
    while (!psiBuilder.eof() && psiBuilder.getTokenType != ScalaTokenTypes.tASSIGN) psiBuilder.advanceLexer()
    if (!psiBuilder.eof()) {
      psiBuilder.advanceLexer()
      expressions.InfixExpr.parse(psiBuilder)
    }
    while (!psiBuilder.eof()) psiBuilder.advanceLexer()
    marker.done(org.jetbrains.plugins.scala.lang.parser.ScalaElementType.FUNCTION_DEFINITION)
    val node = psiBuilder.getTreeBuilt.asInstanceOf[com.intellij.psi.impl.source.tree.CompositeElement]
    withPsi(node)
    val function = new org.jetbrains.plugins.scala.lang.psi.impl.statements.ScFunctionDefinitionImpl[ScFunctionDefinition](null, null, node)
    node.setPsi(function)
    function
  }

  /** The nodes below are made outside a file, so they get their PSI here. */
  private def withPsi(node: ASTNode): Unit = node.getChildren(null).foreach {
    case c: com.intellij.psi.impl.source.tree.CompositeElement =>
      c.setPsi(org.jetbrains.plugins.scala.lang.parser.ScalaPsiCreator.createElement(c))
      withPsi(c)
    case _ =>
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

  /** A value or function definition whose children are the text's tokens; a value's first name is its binding. */
  def createDefinitionWithContext(text: String, context: PsiElement, child: PsiElement): ScalaPsiElementMember = member(text.trim)

  private def member(text: String): ScalaPsiElementMember =
    if (text.startsWith("def")) createMethodWithContext(text, null, null)
    else {
      val node = tokens(org.jetbrains.plugins.scala.lang.parser.ScalaElementType.PATTERN_DEFINITION, text)
      val name = node.findChildByType(ScalaTokenTypes.tIDENTIFIER)
      val binding = new com.intellij.psi.impl.source.tree.CompositeElement(org.jetbrains.plugins.scala.lang.parser.ScalaElementType.REFERENCE)
      node.addChild(binding, name)
      binding.addChild(name)
      binding.setPsi(new ScalaPsiElementImpl(binding) with org.jetbrains.plugins.scala.lang.psi.api.statements.ScBindingPattern)
      val value = new ScalaPsiElementImpl(node) with org.jetbrains.plugins.scala.lang.psi.api.statements.ScPatternDefinition {
        override def bindings: Seq[org.jetbrains.plugins.scala.lang.psi.api.statements.ScBindingPattern] =
          getChildren.toSeq.collect { case b: org.jetbrains.plugins.scala.lang.psi.api.statements.ScBindingPattern => b }

        override def declaredNames: Seq[String] = bindings.map(_.getName)

        override def getName: String = declaredNames.head
      }
      node.setPsi(value)
      value
    }

  def createTemplateDefinitionFromText(text: String, context: PsiElement, child: PsiElement): ScTemplateDefinition = notParsed(text)

  /** A file of `package p` (optional), then `object|class Name {`, one member a line, `}`: the class holds its name and a body of those members. */
  def createScalaFileFromText(text: String, features: ScalaFeatures)(implicit ctx: ProjectContext): org.jetbrains.plugins.scala.lang.psi.api.ScalaFile = {
    import com.intellij.psi.impl.source.tree.{CompositeElement, FileElement, PsiWhiteSpaceImpl}
    import org.jetbrains.plugins.scala.lang.parser.ScalaElementType
    def composite(elementType: com.intellij.psi.tree.IElementType, psi: ASTNode => PsiElement, children: ASTNode*): CompositeElement = {
      val node = new CompositeElement(elementType)
      children.foreach(node.addChild)
      node.setPsi(psi(node))
      node
    }
    def leaves(part: String) = Iterator.iterate(tokens(ScalaElementType.REFERENCE, part).getFirstChildNode)(_.getTreeNext).takeWhile(_ != null).toList
    val open = text.indexOf('{')
    val header = text.substring(0, open)
    val packageEnd = if (header.startsWith("package")) header.indexOf('\n') + 1 else 0
    val lines = text.substring(open + 1, text.lastIndexOf('}')).split("\n", -1).toSeq
    val body = lines.zipWithIndex.flatMap { case (line, i) =>
      (if (i > 0) Seq(new PsiWhiteSpaceImpl("\n")) else Seq.empty) ++ (if (line.trim.nonEmpty) Seq(member(line.trim).getNode) else Seq.empty)
    }
    val templateBody = composite(ScalaElementType.REFERENCE, new ScalaPsiElementImpl(_) with org.jetbrains.plugins.scala.lang.psi.api.toplevel.templates.ScTemplateBody,
      (new LeafPsiElement(ScalaTokenTypes.tLBRACE, "{") +: body :+ new LeafPsiElement(ScalaTokenTypes.tRBRACE, "}")): _*)
    val classHeader = header.substring(packageEnd)
    val definition = composite(ScalaElementType.REFERENCE, node =>
      if (classHeader.trim.startsWith("object")) new toplevel.typedef.ScObjectImpl(null, null, node, "object")
      else new toplevel.typedef.ScClassImpl(null, null, node, "class"),
      leaves(classHeader) :+ composite(ScalaElementType.REFERENCE, new toplevel.templates.ScExtendsBlockImpl(_), templateBody): _*)
    val top = if (packageEnd == 0) definition
      else composite(ScalaElementType.REFERENCE, new ScalaPsiElementImpl(_) with org.jetbrains.plugins.scala.lang.psi.api.toplevel.ScPackaging,
        leaves(header.substring(0, packageEnd)) :+ definition: _*)
    val tree = new FileElement(org.jetbrains.plugins.scala.lang.parser.ScalaParserDefinition.FILE)
    tree.addChild(top)
    val file = new ScalaFileImpl(new com.intellij.psi.FileViewProvider(PsiManager.getInstance(ctx.project), null, "Dummy.scala", text,
      org.jetbrains.plugins.scala.ScalaLanguage.INSTANCE)) {
      override def getNode: ASTNode = tree
    }
    tree.setPsi(file)
    file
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
