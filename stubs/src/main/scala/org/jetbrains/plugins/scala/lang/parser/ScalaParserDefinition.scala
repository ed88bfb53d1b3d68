// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.parser.ScalaParserDefinition): the host's own parser
// definition of Scala. A Scala file's declarations are read (see `declarations`); other roots hold the tokens as they are; nodes get the
// Scala PSI of their type.
package org.jetbrains.plugins.scala.lang.parser

import com.intellij.lang.{ASTNode, ParserDefinition, PsiBuilder, PsiParser}
import com.intellij.lexer.Lexer
import com.intellij.openapi.project.Project
import com.intellij.psi.tree.{IElementType, IFileElementType, TokenSet}
import com.intellij.psi.{FileViewProvider, PsiElement, PsiFile}
import org.jetbrains.plugins.scala.ScalaLanguage
import org.jetbrains.plugins.scala.lang.lexer.{ScalaLexer, ScalaTokenTypes}
import org.jetbrains.plugins.scala.lang.psi.impl.ScalaFileImpl

class ScalaParserDefinition extends ParserDefinition {
  /**
   * `isScala3` is always false, so every file is lexed as Scala 2. In the Scala plugin the lexer
   * follows the language level of the file.
   */
  override def createLexer(project: Project): Lexer = new ScalaLexer(false, project)

  override def createParser(project: Project): PsiParser = (root: IElementType, builder: PsiBuilder) => {
    val file = builder.mark()
    if (root == ScalaParserDefinition.FILE) ScalaParserDefinition.declarations(builder)
    while (!builder.eof()) builder.advanceLexer()
    file.done(root)
    builder.getTreeBuilt
  }

  override def getFileNodeType: IFileElementType = ScalaParserDefinition.FILE

  override def getWhitespaceTokens: TokenSet = ScalaTokenTypes.WHITES_SPACES_TOKEN_SET

  override def getCommentTokens: TokenSet = ScalaTokenTypes.COMMENTS_TOKEN_SET

  override def getStringLiteralElements: TokenSet = ScalaTokenTypes.STRING_LITERAL_TOKEN_SET

  override def createElement(node: ASTNode): PsiElement = ScalaPsiCreator.createElement(node)

  override def createFile(viewProvider: FileViewProvider): PsiFile = new ScalaFileImpl(viewProvider)
}

object ScalaParserDefinition {
  val FILE = new IFileElementType("scala.file", ScalaLanguage.INSTANCE)

  /** As the host reads a Scala file: scalameta parses it, and its packagings, classes, objects and traits, their members (functions and
    * values) with modifiers, parameter clauses and declared types become nodes; a body is one expression of tokens, imports stay tokens, and so
    * does a file that does not parse. */
  private def declarations(builder: PsiBuilder): Unit = {
    import scala.meta._
    import ScalaElementType._
    def node(from: Int, to: Int, elementType: IElementType)(children: => Unit): Unit = {
      while (!builder.eof() && builder.getCurrentOffset < from) builder.advanceLexer()
      val marker = builder.mark()
      children
      while (!builder.eof() && builder.getCurrentOffset < to) builder.advanceLexer()
      marker.done(elementType)
    }
    def at(tree: Tree, elementType: IElementType)(children: => Unit): Unit = node(tree.pos.start, tree.pos.end, elementType)(children)
    def mods(ms: List[Mod], owner: Tree): Unit = ms.filter(_.pos.start >= owner.pos.start) match {
      case Nil =>
      case inside => node(inside.head.pos.start, inside.last.pos.end, MODIFIERS)(())
    }
    def tpe(t: Type): Unit = t match {
      case a: Type.Apply => at(a, TYPE_GENERIC_CALL) { tpe(a.tpe); at(a.argClause, TYPE_ARGS)(a.argClause.values.foreach(tpe)) }
      // Only names, selections and applied types get a reference. Function, tuple, compound and
      // other types become an empty `SIMPLE_TYPE`, where the Scala plugin builds a dedicated type
      // element for each.
      case _: Type.Name | _: Type.Select => at(t, SIMPLE_TYPE)(at(t, REFERENCE)(()))
      case _ => at(t, SIMPLE_TYPE)(())
    }
    def params(clauses: List[Term.ParamClause], from: Int): Unit =
      node(clauses.headOption.fold(from)(_.pos.start), clauses.lastOption.fold(from)(_.pos.end), PARAM_CLAUSES)(clauses.foreach(clause =>
        at(clause, PARAM_CLAUSE)(clause.values.foreach(p => at(p, PARAM) { mods(p.mods, p); p.decltpe.foreach(t => at(t, PARAM_TYPE)(tpe(t))) }))))
    def definition(tree: Tree, elementType: IElementType, ms: List[Mod], templ: Template)(ctor: => Unit): Unit = at(tree, elementType) {
      mods(ms, tree)
      ctor
      at(templ, EXTENDS_BLOCK)(if (templ.body.pos.end > templ.body.pos.start) at(templ.body, TEMPLATE_BODY)(templ.body.stats.foreach(stat)))
    }
    def value(tree: Tree, ms: List[Mod], pats: List[Tree], decltpe: Option[Type], body: Option[Term]): Unit = at(tree, PATTERN_DEFINITION) {
      mods(ms, tree)
      pats.foreach(at(_, REFERENCE_PATTERN)(()))
      decltpe.foreach(tpe)
      body.foreach(at(_, EXPRESSION)(()))
    }
    def stat(tree: Tree): Unit = tree match {
      case p: Pkg => at(p, PACKAGING)(p.stats.foreach(stat))
      case c: Defn.Class => definition(c, CLASS_DEFINITION, c.mods, c.templ) {
        if (c.ctor.pos.end > c.ctor.pos.start) at(c.ctor, PRIMARY_CONSTRUCTOR) { mods(c.ctor.mods, c.ctor); params(c.ctor.paramClauses.toList, c.ctor.pos.end) }
      }
      case t: Defn.Trait => definition(t, TRAIT_DEFINITION, t.mods, t.templ)(())
      case o: Defn.Object => definition(o, OBJECT_DEFINITION, o.mods, o.templ)(())
      case d: Defn.Def => at(d, FUNCTION_DEFINITION) {
        mods(d.mods, d); params(d.paramClauses.toList, d.name.pos.end); d.decltpe.foreach(tpe); at(d.body, EXPRESSION)(())
      }
      case d: Decl.Def => at(d, FUNCTION_DEFINITION) { mods(d.mods, d); params(d.paramClauses.toList, d.name.pos.end); tpe(d.decltpe) }
      case v: Defn.Val => value(v, v.mods, v.pats, v.decltpe, Some(v.rhs))
      case v: Defn.Var => value(v, v.mods, v.pats, v.decltpe, Some(v.body))
      case v: Decl.Val => value(v, v.mods, v.pats, Some(v.decltpe), None)
      case v: Decl.Var => value(v, v.mods, v.pats, Some(v.decltpe), None)
      case _ =>
    }
    // Parsing uses the Scala 2.13 dialect only. Scala 3 syntax, such as indentation-based bodies,
    // fails to parse, and the file then stays flat tokens.
    dialects.Scala213(Input.String(builder.getOriginalText.toString)).parse[Source].toOption.foreach(_.stats.foreach(stat))
  }
}
