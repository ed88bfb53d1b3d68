// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.parser.util.LayeredParser): parses a text in layers of
// tokens. The layers are not split: the registered contents parser runs over all of the builder's tokens, its nodes remapped by its
// remapper, and the root holds the rest as it is.
package org.jetbrains.plugins.scala.lang.parser.util

import com.intellij.lang.{ASTNode, PsiBuilder, PsiParser, WhitespacesAndCommentsBinder}
import com.intellij.lang.impl.PsiBuilderAdapter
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
    // Only entries registered as contents parsers run here; ones registered with a plain PsiParser
    // are passed over. The end-of-file elements, conflict resolver and sub-root elements set above
    // are never read, whereas the plugin's parser feeds each registered parser its own layer of
    // tokens.
    infos.foreach {
      case info: LayeredParser.RegisteredContentsParserInfo => info.parser.parseContents(info.chameleon, new LayeredParser.RemappingBuilder(builder, info.remapper))
      case _ =>
    }
    while (!builder.eof()) builder.advanceLexer()
    marker.done(root)
    builder.getTreeBuilt
  }
}

object LayeredParser {
  /** Marks made through it are done with the remapped node type. */
  private class RemappingBuilder(delegate: PsiBuilder, remapper: AstElementRemapper) extends PsiBuilderAdapter(delegate) {
    override def mark(): PsiBuilder.Marker = new RemappingMarker(delegate.mark())

    private class RemappingMarker(val marker: PsiBuilder.Marker) extends PsiBuilder.Marker {
      private def remap(elementType: IElementType) = remapper.remap(elementType)

      private def inner(before: PsiBuilder.Marker) = before match {
        case m: RemappingMarker => m.marker
        case m => m
      }

      override def precede(): PsiBuilder.Marker = new RemappingMarker(marker.precede())
      override def drop(): Unit = marker.drop()
      override def rollbackTo(): Unit = marker.rollbackTo()
      override def done(elementType: IElementType): Unit = marker.done(remap(elementType))
      override def collapse(elementType: IElementType): Unit = marker.collapse(remap(elementType))
      override def doneBefore(elementType: IElementType, before: PsiBuilder.Marker): Unit = marker.doneBefore(remap(elementType), inner(before))
      override def doneBefore(elementType: IElementType, before: PsiBuilder.Marker, errorMessage: String): Unit =
        marker.doneBefore(remap(elementType), inner(before), errorMessage)
      override def error(message: String): Unit = marker.error(message)
      override def errorBefore(message: String, before: PsiBuilder.Marker): Unit = marker.errorBefore(message, inner(before))
      override def setCustomEdgeTokenBinders(left: WhitespacesAndCommentsBinder, right: WhitespacesAndCommentsBinder): Unit =
        marker.setCustomEdgeTokenBinders(left, right)
    }
  }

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
    /**
     * Set but never read in this stub, so a chooser does not change which tokens a parser sees.
     */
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
