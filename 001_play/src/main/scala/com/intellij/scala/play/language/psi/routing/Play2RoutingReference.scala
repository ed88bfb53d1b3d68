/*
 * Resolves names in a Play routes file by trying several sources in turn. First come the dynamic
 * path parts or regex names of the enclosing route whose text matches this reference. Next is the
 * Scala plugin's normal resolution. If that also finds nothing, a context-based fallback is used:
 * a synthesized typed parameter pattern, a class looked up by its full text, or a member found on
 * the qualifier's class. Path-part results are cached per matching mode, while the parameter
 * pattern is built lazily once per element.
 */
package com.intellij.scala.play.language.psi.routing

import com.intellij.lang.{ASTNode, Language}
import com.intellij.psi
import psi.{ContributedReferenceHost, PsiClass, PsiElement, PsiNamedElement, PsiReference}
import com.intellij.scala.play.language.inspections.routing.Play2RoutingVisitor
import com.intellij.scala.play.language.lexer.Play2TemplateElementTypes.{rMANUALLY_MANAGED_AT, rPATH_REGEX_NAME}
import com.intellij.scala.play.language.parser.tokens.Play2ASTTokens._
import com.intellij.scala.play.language.psi.routing.scalaStubs.{MyScAssignment, MyScTypedExpression}
import com.intellij.scala.play.language.psi.util.Play2PsiElementFactory
import com.intellij.scala.play.language.routing.Play2HtmlRoutingLanguage
import com.intellij.scala.play.util.Play2CachesUtil
import org.jetbrains.plugins.scala.caches.CachesUtil
import org.jetbrains.plugins.scala.extensions._
import org.jetbrains.plugins.scala.lang.parser.ScalaElementType
import org.jetbrains.plugins.scala.lang.psi.api.base.ScReference
import org.jetbrains.plugins.scala.lang.psi.api.base.patterns.ScPattern
import org.jetbrains.plugins.scala.lang.psi.api.expr._
import org.jetbrains.plugins.scala.lang.psi.impl.expr.ScReferenceExpressionImpl
import org.jetbrains.plugins.scala.lang.psi.impl.{ScalaPsiElementFactory, ScalaPsiManager}
import org.jetbrains.plugins.scala.lang.psi.types.{Compatibility, ScalaType}
import org.jetbrains.plugins.scala.lang.refactoring.util.ScalaNamesUtil
import org.jetbrains.plugins.scala.lang.resolve.processor.MethodResolveProcessor
import org.jetbrains.plugins.scala.lang.resolve.{ResolvableReferenceExpression, ScalaResolveResult}

class Play2RoutingReference(node: ASTNode) extends ScReferenceExpressionImpl(node) with ContributedReferenceHost {

  /**
   * Routing visitors get a dedicated callback, while any other visitor treats this as an ordinary
   * Scala reference expression.
   */
  override def accept(visitor: psi.PsiElementVisitor) {
    visitor match {
      case play2Visitor: Play2RoutingVisitor => play2Visitor.visitGeneratorReference(this)
      case _ => super.accept(visitor)
    }
  }

  override def getLanguage(): Language = Play2HtmlRoutingLanguage.instance

  /**
   * Cached per element and matching mode, and dropped on any PSI modification, so stale path parts
   * are never returned after an edit.
   */
  private[this] def resolveToUrl(incomplete: Boolean): Array[psi.ResolveResult] = {
    // collects the dynamic path parts of the route that match this reference's text
    def resolveBuilder(ref: Play2RoutingReference): Array[psi.ResolveResult] = ref.getElement.parents.find{x =>
      x.isInstanceOf[ScArgumentExprList] || x.isInstanceOf[ScAssignment]
    }.map(args => {
      val node = args.getParent.getParent.getNode.findChildByType(PLAY_2_ROUTING_PATH)
      // A route with no path child resolves to nothing, as does a reference without such an
      // ancestor.
      if (node != null) {
        node.getChildren(psi.tree.TokenSet.create(PLAY_2_ROUTING_DYNAMIC_PATH_PART, rPATH_REGEX_NAME)).withFilter(child => {
          // Incomplete mode matches by prefix, so the text "i" matches a path part "id", while
          // complete mode needs the exact text.
          if (incomplete)
            child.getText.startsWith(getText)
          else
            child.getText == getText
        }).map(child => new ScalaResolveResult(child.getPsi.asInstanceOf[PsiNamedElement]).asInstanceOf[psi.ResolveResult])
      } else {
        psi.ResolveResult.EMPTY_ARRAY
      }
    }).getOrElse(psi.ResolveResult.EMPTY_ARRAY)

    // Each mode has its own cache key, and the provider recomputes whenever the global PSI
    // modification count changes.
    Play2CachesUtil.cache.get(this, if (incomplete) Play2CachesUtil.ROUTING_REF_EXPRESSION_INCOMPLETE_KEY else Play2CachesUtil.ROUTING_REF_EXPRESSION_KEY,
      new CachesUtil.MyProvider(this, resolveBuilder(_: Play2RoutingReference))(psi.util.PsiModificationTracker.MODIFICATION_COUNT))
  }

  private[this] def genericResolve(incomplete: Boolean)(scalaResolve: => Array[psi.ResolveResult]): Array[psi.ResolveResult] = {
    // True when the element directly follows the manually managed @ token.
    def isAfterManagedAt(el: PsiElement): Boolean = el.getPrevSibling != null && el.getPrevSibling.getNode.getElementType == rMANUALLY_MANAGED_AT

    // Builds the argument expressions from the call, or none when no call is given, and looks the
    // name up as a method on the class the qualifier resolves to; a missing qualifier or a
    // non-class target yields no results.
    def resolveToNonStaticMember(call: ScMethodCall = null): Array[psi.ResolveResult] = {
      val args = Option(call).map(_.args.exprs.map(expr => new Compatibility.Expression(expr))).getOrElse(Seq.empty)
      qualifier match {
        case Some(ref: PsiReference) =>
          ref.resolve match {
            case target: PsiClass =>
              // todo exprs
              val tpe = ScalaType.designator(target)
              val processor = new MethodResolveProcessor(this, refName, List(args), Seq.empty, Seq.empty)
              processor.processType(tpe, this)
              processor.rrcandidates
            case _ => Array.empty[psi.ResolveResult]
          }
        case _ => Array.empty[psi.ResolveResult]
      }
    }

    // Route path parts take priority, so a name that is also a Scala symbol resolves to the path
    // part.
    resolveToUrl(incomplete) match {
      case x if x.length != 0 => x
      case _ =>
        // resolve using core plugin
        scalaResolve match {
          case x if x.length != 0 => x
          case scalaResult =>
            getContext match {
              // In an argument, typed expression or assignment, an otherwise unresolved name is
              // taken as a parameter declaration and resolves to the synthesized pattern, when one
              // could be built.
              case _: ScArgumentExprList | _: MyScTypedExpression | _: MyScAssignment =>
                if (myFakeParameterSymbol != null) Array(new ScalaResolveResult(myFakeParameterSymbol)) else Array.empty[psi.ResolveResult]
              case call: ScMethodCall if isAfterManagedAt(call) => resolveToNonStaticMember(call)
              // A package-qualified reference after @, either directly or as the callee of such a
              // call, is looked up as a class by its whole text across all project scope, falling
              // back to the empty Scala result.
              case ref: ScReferenceExpression if qualifier.exists {
                case x: ScReferenceExpression => x.resolve().isInstanceOf[psi.PsiPackage]
                case _ => false
              } && (isAfterManagedAt(ref) ||
                (ref.getParent match {
                  case call: ScMethodCall if isAfterManagedAt(call) => true
                  case _ => false
                })) =>
                val resolved = ScalaPsiManager.instance(getProject).getCachedClass(psi.search.ProjectScope.getAllScope(getProject), getText).orNull
                if (resolved != null) Array(new ScalaResolveResult(resolved)) else scalaResult
              case _ =>
                // A bare reference right after @ is resolved as a member with no arguments.
                val prev = getPrevSibling
                if (prev != null && prev.getNode.getElementType == rMANUALLY_MANAGED_AT) {
                  // non static member
                  resolveToNonStaticMember()
                } else scalaResult
            }
        }
    }
  }

  override def doResolve(ref: ResolvableReferenceExpression,
                         processor: org.jetbrains.plugins.scala.lang.resolve.processor.BaseProcessor,
                         accessibilityCheck: Boolean): Array[psi.ResolveResult] =
    // Always uses prefix matching for path parts and always disables the accessibility check in
    // the Scala resolve, whatever the caller passes.
    genericResolve(incomplete = true) {
      super.doResolve(ref, processor, false)
    }

  override def multiResolve(incomplete: Boolean): Array[psi.ResolveResult] = genericResolve(incomplete) {super.multiResolve(incomplete)}

  override def getReferences(): Array[PsiReference] = {
    // Contributed references are appended after the element's own references.
    Array.concat(super.getReferences, psi.PsiReferenceService.getService.getContributedReferences(this))
  }

  override protected def safeBindToElement[T <: ScReference](qualName: String, referenceCreator: (String, Boolean) => T)
                                                                   (simpleImport: => PsiElement) = {
    // Rebinding swaps this whole element for a new routing reference built from the qualified
    // name.
    replace(Play2PsiElementFactory.createRoutingReference(this, qualName))
  }

  /**
   * Built once per element; for text "id" inside a typed expression "id: Long" it parses the
   * pattern "id : Long", and when no type can be found it uses String.
   */
  private lazy val myFakeParameterSymbol: ScPattern with PsiNamedElement = {
    val paramName = ScalaNamesUtil.changeKeyword(getText)
    val typeText = getContext match {
      case s: MyScTypedExpression => s.typeElement.flatMap(_.`type`().toOption).map(_.canonicalText).getOrElse("String")
      case s: MyScAssignment =>
        val lastTypeElement = s.findLastChildByType(psi.tree.TokenSet.create(ScalaElementType.SIMPLE_TYPE, ScalaElementType.TYPE_GENERIC_CALL))
        if (lastTypeElement == null) "String" else lastTypeElement.getText

      case _ => "String"
    }

    // todo performance?!
    util.Try(ScalaPsiElementFactory.createPatternFromText(paramName + " : " + typeText)(projectContext)).getOrElse({
      ScalaPsiElementFactory.createPatternFromText(paramName + " : String")(projectContext)
    }) match {
      case x: ScPattern with PsiNamedElement => x
      case _ => null
    }
  }

}
