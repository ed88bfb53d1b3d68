// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.resolve): resolve results and processors; Scala resolve is not rebuilt.
package org.jetbrains.plugins.scala.lang.resolve

import com.intellij.psi.{PsiElement, ResolveResult}

trait ResolvableReferenceExpression

/** The kinds of element a reference may resolve to. */
object ResolveTargets extends Enumeration {
  val PACKAGE, CLASS, OBJECT, METHOD, VAR, VAL = Value
}

/** An extension supplying classes that no source declares. */
trait SyntheticClassProducer {
  def findClasses(fqn: String, scope: com.intellij.psi.search.GlobalSearchScope): Array[com.intellij.psi.PsiClass]
}

class ScalaResolveResult(val element: PsiElement) extends ResolveResult {
  override def getElement: PsiElement = element

  def getActualElement: PsiElement = element
}

package processor {
  import com.intellij.psi.ResolveState
  import com.intellij.psi.scope.PsiScopeProcessor

  trait BaseProcessor extends PsiScopeProcessor {
    override def execute(element: PsiElement, state: ResolveState): Boolean = true
  }

  /** Collects the elements of the kinds asked for that carry the name. */
  class ResolveProcessor(val kinds: Set[org.jetbrains.plugins.scala.lang.resolve.ResolveTargets.Value], val ref: PsiElement, val name: String) extends BaseProcessor

  class MethodResolveProcessor(place: PsiElement, refName: String, argumentClauses: List[Seq[org.jetbrains.plugins.scala.lang.psi.types.Compatibility.Expression]],
                               typeArgElements: Seq[PsiElement], prevTypeInfo: Seq[PsiElement]) extends BaseProcessor {
    def processType(tpe: org.jetbrains.plugins.scala.lang.psi.types.ScType, place: PsiElement): Boolean = true

    def rrcandidates: Array[ResolveResult] = ResolveResult.EMPTY_ARRAY
  }
}
