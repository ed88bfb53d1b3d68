// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.parser.util.LayeredParser): parses a text in layers of
// tokens. The layered Scala/HTML parse is not rebuilt: the registrations are kept and the root holds the tokens as they are.
package org.jetbrains.plugins.scala.lang.parser.util

import com.intellij.lang.{ASTNode, PsiBuilder, PsiParser}
import com.intellij.psi.tree.{IElementType, TokenSet}

import scala.collection.mutable.ArrayBuffer

class LayeredParser {
  private val infos = ArrayBuffer.empty[LayeredParser.RegisteredInfo[_]]
  private var eofExtendedElements: Array[IElementType] = Array.empty
  private var conflictResolver: (IElementType, IElementType, IElementType, String) => Boolean = (_, _, _, _) => true
  private var subRootElements: java.util.List[IElementType] = java.util.Collections.emptyList()

  def register(info: LayeredParser.RegisteredInfo[_]): Unit = infos += info

  def setEofExtendedElements(elements: Array[IElementType]): Unit = eofExtendedElements = elements

  def setConflictResolver(resolver: (IElementType, IElementType, IElementType, String) => Boolean): Unit = conflictResolver = resolver

  def setSubRootElements(elements: java.util.List[IElementType]): Unit = subRootElements = elements

  def parse(root: IElementType, builder: PsiBuilder): ASTNode = {
    val marker = builder.mark()
    while (!builder.eof()) builder.advanceLexer()
    marker.done(root)
    builder.getTreeBuilt
  }
}

object LayeredParser {
  trait AstElementRemapper {
    def remap(elementType: IElementType): IElementType
  }

  trait CustomTokenChooser {
    def shouldSelectForeignToken(tokenType: IElementType): Boolean

    def shouldRejectOwnToken(tokenType: IElementType): Boolean

    def processToken(tokenType: IElementType): Unit
  }

  trait ContentsParser {
    def parseContents(chameleon: ASTNode, builder: PsiBuilder): Unit
  }

  abstract class RegisteredInfo[T](val layeredParser: LayeredParser, val parser: T, val tokenClasses: java.util.List[_ <: Class[_]],
                                   val myLanguage: AnyRef, val chameleon: ASTNode, val rootElements: TokenSet, val remapper: AstElementRemapper) {
    private var tokenChooser: CustomTokenChooser = _

    def setTokenChooser(chooser: CustomTokenChooser): RegisteredInfo[T] = {
      tokenChooser = chooser
      this
    }
  }

  class RegisteredParserInfo(parent: LayeredParser, parser: PsiParser, tokenClasses: java.util.List[_ <: Class[_]], language: AnyRef,
                             chameleon: ASTNode, rootElements: TokenSet, remapper: AstElementRemapper)
    extends RegisteredInfo[PsiParser](parent, parser, tokenClasses, language, chameleon, rootElements, remapper)

  class RegisteredContentsParserInfo(parent: LayeredParser, parser: ContentsParser, tokenClasses: java.util.List[_ <: Class[_]], language: AnyRef,
                                     chameleon: ASTNode, rootElements: TokenSet, remapper: AstElementRemapper)
    extends RegisteredInfo[ContentsParser](parent, parser, tokenClasses, language, chameleon, rootElements, remapper)
}
