// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.scaladoc): ScalaDoc comments.
package org.jetbrains.plugins.scala.lang.scaladoc

package parser {
  import com.intellij.psi.tree.IElementType
  import org.jetbrains.plugins.scala.ScalaLanguage

  object ScalaDocElementTypes {
    /**
     * A plain element type here; the Scala plugin's doc comment type parses its contents lazily.
     */
    val SCALA_DOC_COMMENT: IElementType = new IElementType("SCALA_DOC_COMMENT", ScalaLanguage.INSTANCE)
  }
}

package lexer {
  import com.intellij.psi.tree.IElementType
  import org.jetbrains.plugins.scala.ScalaLanguage

  object ScalaDocTokenType {
    val DOC_COMMENT_BAD_CHARACTER: IElementType = new IElementType("DOC_COMMENT_BAD_CHARACTER", ScalaLanguage.INSTANCE)
  }
}

package psi.api {
  import com.intellij.psi.PsiComment

  trait ScDocComment extends PsiComment
}
