/*
 * Offers Play template completions only in files whose base language is the Play 2 template
 * language. The first two providers add fixed names: one set where the caret has no preceding ".",
 * another after a "." that depends on the qualifier's type. The third offers sub-packages of
 * resolved packages. The fourth runs the remaining contributors and filters what they return.
 * Typing '@' in a template also opens the popup.
 */
package com.intellij.scala.play.language.completion

import com.intellij.codeInsight.completion.{CompletionContributor, CompletionParameters, CompletionProvider, CompletionResult, CompletionResultSet, CompletionType}
import com.intellij.codeInsight.lookup.{LookupElement, LookupElementBuilder, LookupElementDecorator}
import com.intellij.patterns.PlatformPatterns
import com.intellij.psi.filters.position.{FilterPattern, LeftNeighbour}
import com.intellij.psi.filters.{NotFilter, TextFilter}
import com.intellij.psi.PsiElement
import com.intellij.scala.play.icons.Play2Icons
import com.intellij.scala.play.language.Play2TemplateLanguage.INSTANCE
import com.intellij.scala.play.language.psi.light.search.Play2TemplatePackageFinder
import com.intellij.util.{Consumer, ProcessingContext}
import org.jetbrains.plugins.scala.extensions._
import org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScExpression
import org.jetbrains.plugins.scala.lang.psi.impl.expr.ScReferenceExpressionImpl
import org.jetbrains.plugins.scala.lang.psi.light.PsiClassWrapper
import org.jetbrains.plugins.scala.lang.resolve.processor.ResolveProcessor
import org.jetbrains.plugins.scala.lang.resolve.ScalaResolveResult

import scala.jdk.CollectionConverters._

class Play2TemplateMagicCompletionContributor extends CompletionContributor {
  import Play2TemplateMagicCompletionContributor._
  
  extend(CompletionType.BASIC, NO_DOT_PSI_FILTER, new CompletionProvider[CompletionParameters] {
    override def addCompletions(parameters: CompletionParameters,
                                context: ProcessingContext,
                                result: CompletionResultSet): Unit = {
      // checkPlace compares the view provider's base language with the template language, so
      // nothing is added outside template files.
      if (!checkPlace(parameters.getPosition)) {
        return
      }
      
     // For example, typing at a position with no "." before it offers "defining" and "using", bold
     // with the Play icon.
     result.addAllElements(methodsAny.map(createTextElement(_)).asJava)
    }
  })

  extend(CompletionType.BASIC, DOT_PSI_FILTER, new CompletionProvider[CompletionParameters] {
    override def addCompletions(parameters: CompletionParameters,
                                context: ProcessingContext,
                                result: CompletionResultSet): Unit = {
      if (!checkPlace(parameters.getPosition)) {
        return
      }

      // Takes the type of the first expression child of the position's parent, such as the
      // qualifier before the dot. "_root_." is stripped, so "_root_.java.lang.String" becomes
      // "java.lang.String". This is None when the parent is not Scala PSI, has no expression
      // child, or its type fails.
      val maybeString = (parameters.getPosition.getParent match {
        case s: ScalaPsiElement =>
          s.firstChild.collect {
            case x: ScExpression => x
          }
        case _ => None
      }).flatMap {
        _.`type`().toOption
      }.map(_.canonicalText.stripPrefix("_root_."))

      // For example, after "name." where name is a String, "?:" and "when" are offered. A Date
      // adds "format", and any other type gets only "?:".
      result.addAllElements(
        (methodsAfterDot ++ (maybeString.collect {
          case "java.util.Date" => methodsAfterDate
          case "java.lang.String" => methodsAfterString
        }).getOrElse(Seq.empty)).map(createTextElement(_)).asJava
      )
    }
  })
  
  // This provider has no language check and only needs both positions to be non-null.
  extend(CompletionType.BASIC, PlatformPatterns.psiElement(), new CompletionProvider[CompletionParameters] {
    override def addCompletions(parameters: CompletionParameters, context: ProcessingContext,
                                result: CompletionResultSet): Unit = {
      if (parameters.getOriginalPosition == null || parameters.getPosition == null) {
        return
      }

      // Resolves the reference under the caret with completion kinds and its own name, yielding
      // its candidates, or nothing when the first child is not a reference expression.
      val resolved: Seq[ScalaResolveResult] = parameters.getPosition.getContext.getFirstChild match {
        case r: ScReferenceExpressionImpl =>
          val processor = new ResolveProcessor(r.getKinds(incomplete = false, completion = true), r, r.refName)
          r.doResolve(processor, false).toSeq
        case _ => Seq.empty
      }

      result.addAllElements(
        resolved
          .map(_.getElement)
          .flatMap {
            // Each resolved package is looked up as a template package by qualified name in the
            // original project. Its sub-packages become lookup elements that get the Play icon but
            // are not wrapped in MyLookupElement.
            case p: org.jetbrains.plugins.scala.lang.psi.api.ScPackage =>
              Play2TemplatePackageFinder.play2TemplatePackage(parameters.getOriginalPosition.getProject, p.getQualifiedName)
            case _ => None
          }.flatMap(_.getSubPackages)
          .map(LookupElementBuilder.create(_)).map(withBuilder(_))
          .asJava
      )
    }
  })

  extend(CompletionType.BASIC, PlatformPatterns.psiElement(), new CompletionProvider[CompletionParameters] {
    override def addCompletions(parameters: CompletionParameters, context: ProcessingContext,
                                result: CompletionResultSet): Unit = {
      if (!checkPlace(parameters.getPosition)) {
        return
      }

      excludeTemplateMagic(parameters, result)
    }
  })

  /**
   * Typing '@' inside a template file always triggers the popup. Anything else follows the default
   * behaviour.
   */
  override def invokeAutoPopup(position: PsiElement, typeChar: Char): Boolean = {
    if (typeChar == '@' && checkPlace(position)) true else super.invokeAutoPopup(position, typeChar)
  }

  // passes on the other contributors' results, except our own elements and non-implicit TemplateMagic members
  private def excludeTemplateMagic(parameters: CompletionParameters, result: CompletionResultSet): Unit = {
    result.runRemainingContributors(parameters, new Consumer[CompletionResult] {
      override def consume(t: CompletionResult): Unit = {
        // A non-implicit function with a containing class passes only if neither that class nor,
        // when it is a wrapper, its enclosing wrapper is named TemplateMagic. Implicit functions
        // and all other results pass unchanged.
        if (!t.getLookupElement.isInstanceOf[MyLookupElement]) t.getLookupElement.getPsiElement match {
          case function: org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunction
            if !function.hasModifierProperty("implicit") && function.containingClass != null =>
            if (function.containingClass.qualifiedName != EXCLUDE_FQN &&
              (!function.containingClass.getContainingClass.isInstanceOf[PsiClassWrapper] ||
                function.containingClass.getContainingClass.asInstanceOf[PsiClassWrapper].getQualifiedName != EXCLUDE_FQN))
              result.passResult(t)
          case _ =>
            result.passResult(t)
        }
      }
    })
  }

  private def checkPlace(psiElement: PsiElement): Boolean = psiElement.getContainingFile.getViewProvider.getBaseLanguage == INSTANCE
}

object Play2TemplateMagicCompletionContributor {
  /**
   * LeftNeighbour matches when the element before the position has the text ".", and the negation
   * below matches otherwise. At any position only one of the first two providers applies.
   */
  private val DOT_PSI_FILTER = PlatformPatterns.psiElement().and(new FilterPattern(new LeftNeighbour(new TextFilter("."))))
  private val NO_DOT_PSI_FILTER = PlatformPatterns.psiElement().and(new FilterPattern(new NotFilter(new LeftNeighbour(new TextFilter(".")))))

  private val EXCLUDE_FQN = "play.twirl.api.TemplateMagic"

  private val methodsAny = Seq("defining", "using")
  private val methodsAfterDot = Seq("?:")
  private val methodsAfterDate = Seq("format")
  private val methodsAfterString = Seq("when")
  
  /**
   * Marks elements created here, and excludeTemplateMagic drops results of this type.
   */
  class MyLookupElement(delegate: LookupElement) extends LookupElementDecorator[LookupElement](delegate) 

  /**
   * Builds a bold lookup element with the Play icon from the text and wraps it in the marker.
   */
  private def createTextElement(text: String) = new MyLookupElement(withBuilder(LookupElementBuilder.create(text)))
  private def withBuilder(builder: LookupElementBuilder) = 
    builder.withIcon(Play2Icons.PLAY2_ICON).bold() 
}
