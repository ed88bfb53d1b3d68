/*
 * Reports lines of a Play routing file whose URL can be shadowed by an earlier line for the same
 * method. checkFile splits each line's path at slash tokens into segment strings and adds them,
 * with the method name text, to a PathsTree that is rebuilt for each check. addPath collects the
 * earlier nodes that hide each new segment and returns those where a route ends. The caller turns
 * any non-empty result into a problem on the path.
 */
package com.intellij.scala.play.language.inspections.routing

import com.intellij.codeInspection.{InspectionManager, LocalInspectionTool, ProblemDescriptor, ProblemHighlightType}
import com.intellij.lang.ASTNode
import com.intellij.psi.PsiFile
import com.intellij.psi.tree.TokenSet
import com.intellij.scala.play.Play2Bundle
import com.intellij.scala.play.language.lexer.Play2TemplateElementTypes
import com.intellij.scala.play.language.parser.tokens.Play2ASTTokens
import com.intellij.scala.play.language.psi.routing.Play2HtmlRoutingPsiFile

import scala.collection.mutable.ArrayBuffer
import scala.util.Failure
import scala.util.Success
import scala.util.Try

class RoutingURLClashInspection extends LocalInspectionTool {
  import RoutingURLClashInspection._

  override def isEnabledByDefault(): Boolean = true

  override def getDisplayName(): String = Play2Bundle.message("play2.routing.url.clash.inspection")

  override def getShortName(): String = "Play2RoutingUrlClashInspection"

  override def checkFile(file: PsiFile, manager: InspectionManager, isOnTheFly: Boolean): Array[ProblemDescriptor] = {
    file match {
      case routingFile: Play2HtmlRoutingPsiFile =>
        // The empty root makes each node's toString start with "/".
        val rootPath = new PathsTree("", None, exists = false, "")

        val problems = Array.newBuilder[ProblemDescriptor]
        routingFile.getNode.getChildren(TokenSet.create(Play2ASTTokens.PLAY_2_ROUTING_LINE)).foreach { line =>
          val path = line.findChildByType(Play2ASTTokens.PLAY_2_ROUTING_PATH)
          val methodName = line.findChildByType(Play2TemplateElementTypes.rHTML_METHOD_NAME)
          // A line lacking a path or a method name is never added to the tree, so it cannot clash
          // with later lines.
          if (path != null  && methodName != null) {
            // Each segment's tokens are joined back into text, e.g. children "/", "users", "/",
            // ":id" give ["users", ":id"].
            val urlPathParts: Array[String] = tokenizeUrl(path).toArray.map(_.map(_.getText).mkString(""))
            val clashes = rootPath.addPath(urlPathParts, methodName.getText)
            // A path with an empty text range gets no problem, but its route still stays in the
            // tree.
            if (clashes.nonEmpty && !path.getPsi.getTextRange.isEmpty) {
              problems += manager.createProblemDescriptor(path.getPsi, Play2Bundle.message("can.clash.with.urls", clashes.mkString("{", "; ", "}")),
                null.asInstanceOf[Array[com.intellij.codeInspection.LocalQuickFix]] ,ProblemHighlightType.GENERIC_ERROR_OR_WARNING, false)
            }
          }
        }
        problems.result()
      case _ =>
        Array.empty
    }
  }
}

object RoutingURLClashInspection {
  /**
   * A slash token opens a new segment, and any other token joins the last one, opening the first
   * if none exists. So a trailing slash yields an empty final segment, and "/" alone yields one
   * empty segment.
   */
  private def tokenizeUrl(urlNode: ASTNode): ArrayBuffer[ArrayBuffer[ASTNode]] = {
    urlNode.getChildren(null).foldLeft(new ArrayBuffer[ArrayBuffer[ASTNode]]) {
      case (r, node) if node.getElementType == Play2TemplateElementTypes.rPATH_SLASH => r += new ArrayBuffer[ASTNode]
      case (r, node) if r.isEmpty =>
        val l = new ArrayBuffer[ASTNode]; l += node; r += l
      case (r, node) =>
        r.last += node; r
    }
  }

  // Takes the pattern between '<' and the last character of the path element
  private def stripRegexp(regexpPathElement: String): String = regexpPathElement.substring(regexpPathElement.indexOf('<') + 1, regexpPathElement.length - 1)

  /**
   * A node is one segment text under one method. exists becomes true once some route ends here.
   */
  class PathsTree(val root: String, val parent: Option[PathsTree], var exists: Boolean, val htmlMethod: String) {
    private val isDynamic: Boolean = root.startsWith(":")
    private val isVarLength: Boolean = root.startsWith("*")
    private val isRegExp: Boolean = root.startsWith("$")
    private val isPlain: Boolean = !isDynamic && !isVarLength && !isRegExp

    private val children: ArrayBuffer[PathsTree] = new ArrayBuffer()

    def getChildren: ArrayBuffer[PathsTree] = children

    /**
     * True when the earlier sibling another matches every URL this segment matches. Cases are
     * tried in order, and only the last sees two plain segments. E.g. ":id" hides "users", and
     * "$id<[0-9]+>" hides "123"; a pattern that fails to compile hides nothing.
     */
    private def canBeHidedBy(another: PathsTree): Boolean = {
      if (htmlMethod != another.htmlMethod) return false

      (this, another) match {
        case (dynamic, anotherDynamic) if dynamic.isDynamic && anotherDynamic.isDynamic => true
        case (regexp, plain) if regexp.isRegExp && plain.isPlain => false
        case (plain, regexp) if regexp.isRegExp && plain.isPlain =>
          Try(plain.root.matches(stripRegexp(regexp.root))) match {
            case Success(v) => v
            case Failure(_) => false
          }
        case (plain, nonPlain) if plain.isPlain && !nonPlain.isPlain => true
        case (regexp, nonPlain) if regexp.isRegExp && !nonPlain.isPlain => false
        case (nonPlain, regexp) if regexp.isRegExp && !nonPlain.isPlain => false
        case (dynamic, varLength) if dynamic.isDynamic && varLength.isVarLength => true
        case (dynamic, plain) if dynamic.isDynamic && plain.isPlain => false
        case (varLength, plain) if varLength.isVarLength && plain.isPlain => false
        case (varLength, anotherVarLength) if varLength.isVarLength && anotherVarLength.isVarLength => true
        case (varLength, dynamic) if varLength.isVarLength && dynamic.isDynamic => false
        case (plain, anotherPlain) => plain.root == anotherPlain.root
      }
    }

    @inline private def canHide(another: PathsTree): Boolean = another.canBeHidedBy(this)

    private def addNewPathElement(element: String, isLeaf: Boolean, method: String): (PathsTree, ArrayBuffer[PathsTree]) = {
      // Children stay unique per (root, method), since a node is only created when this lookup
      // fails.
      children.find(child => child.root == element && child.htmlMethod == method) match {
        // A reused segment reports the siblings that hide it, as a new one does; every sibling
        // comes from an earlier route.
        case Some(child) => (child, children.filter(sibling => (sibling ne child) && sibling.canHide(child)))
        case None =>
          val newTree = new PathsTree(element, Some(this), isLeaf, method)
          val clashes = new ArrayBuffer[PathsTree]
          // Clashes are gathered before the new node is appended, so it is never compared with
          // itself.
          children.foreach { child => if (child.canHide(newTree)) clashes += child }
          children += newTree
          (newTree, clashes)
      }
    }

    /**
     * At each level, the clashes are the hiding siblings plus the children of the previous level's
     * clashes that hide the new node. E.g. after "/:id/edit", adding "/users/edit" finds ":id"
     * hiding "users", then its child "edit" hiding "edit".
     */
    def addPath(path: Array[String], method: String): ArrayBuffer[PathsTree] = {
      val (newTree, possibleClashes) = path.foldLeft((this, new ArrayBuffer[PathsTree])) {
        case ((parentTree, clashes), element) =>
          val (createdTree, possibleClashes) = parentTree.addNewPathElement(element, isLeaf = false, method)
          clashes foreach { _.children.filter(possibleClash => possibleClash.canHide(createdTree)).foreach(possibleClashes += _) }
          (createdTree, possibleClashes)
      }
      // A route already ending here is a duplicate and is reported as clashing with itself.
      if (newTree.exists) {
        possibleClashes.clear()
        possibleClashes += newTree
      } else {
        newTree.setExists(really = true)
        // Only clashing nodes where an earlier route ends are returned.
        possibleClashes.filter(_.exists)
      }
    }

    def setExists(really: Boolean) = exists = really

    /**
     * Adds "/" before each non-empty segment, e.g. root, "users", ":id" give "/users/:id"; the
     * root prints as "".
     */
    override def toString(): String = parent.map(_.toString + (if (root != "") "/" else "")).getOrElse("") + root
  }

}
