/*
 * Template file PSI whose Scala content is read through a template wrapper that sits as the file's
 * first child. Resolution first runs the normal Scala file declarations. It then feeds the
 * template's own import statements, the project's dynamic imports and its static imports to the
 * same processor. findFirstValidChild is the shared entry point: import lookup, type definitions
 * and package naming all start from the first child. When the Scala package is empty, the package
 * name falls back to the wrapper's template package.
 */
package com.intellij.scala.play.language.psi

import com.intellij.openapi.application.ApplicationManager
import com.intellij.psi._
import com.intellij.psi.scope.PsiScopeProcessor
import com.intellij.scala.play.language.lexer.Play2TemplateElementTypes
import com.intellij.scala.play.language.psi.light.Play2TemplateWrapperBase
import com.intellij.scala.play.language.psi.scalaPsiExtension.{Play2ScBlockExpr, Play2ScFunctionDefinition, Play2TemplateImportHolder}
import com.intellij.scala.play.util.ProjectLanguageImportsUtil
import org.jetbrains.plugins.scala.lang.parser.ScalaElementType
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.imports.ScImportStmt
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.{ScObject, ScTypeDefinition}
import org.jetbrains.plugins.scala.lang.psi.api.{FileDeclarationsHolder, ScFile, ScalaElementVisitor, ScalaFile, ScalaPsiElement}
import org.jetbrains.plugins.scala.lang.psi.impl.ScalaFileImpl
import org.jetbrains.plugins.scala.lang.resolve.processor.BaseProcessor

class Play2ScalaFile(viewProvider: FileViewProvider)
        extends ScalaFileImpl(viewProvider) with ScalaFile with FileDeclarationsHolder with Play2TemplateImportHolder {
    init(Play2TemplateElementTypes.TEMPLATE_EXPR, Play2TemplateElementTypes.SCALA_DATA)

    /**
     * Collects import statements written in the template. It takes them directly from the wrapper,
     * or, when the wrapper's last child is a function definition, from that definition and its
     * trailing block body.
     */
    private def extractDeclaredImports(): Seq[PsiElement] = {
        def fromFunDef(funDef: Play2ScFunctionDefinition) = {
            // Imports among the definition's own children come first, then imports in its
            // last-child block; a definition whose last child is not a block adds no body imports.
            funDef.findChildrenByType(ScalaElementType.ImportStatement) ++ (
                    funDef.getLastChild match {
                        case blockExpr: Play2ScBlockExpr => blockExpr.findChildrenByType(ScalaElementType.ImportStatement)
                        case _ => Seq.empty
                    })
        }
        
        findFirstValidChild() match {
            case Some(fileWrapper: Play2TemplateWrapperBase[_]) => fileWrapper.getLastChild match {
                case expr: Play2ScFunctionDefinition => fromFunDef(expr)
                case _ => fileWrapper.findChildrenByType(ScalaElementType.ImportStatement)
            }
            case Some(funDef: Play2ScFunctionDefinition) => fromFunDef(funDef)
            case Some(block: Play2ScBlockExpr) => block.findChildrenByType(ScalaElementType.ImportStatement)
            case _ => Seq.empty
        } 
    }
    
    private def extractImplicitImportStatements(): Set[ScImportStmt] = (ProjectLanguageImportsUtil getInstance getProject).getStaticStatements
    
    override def processDeclarations(
            processor: PsiScopeProcessor,
            state: ResolveState,
            lastParent: PsiElement,
            place: PsiElement): Boolean = {
        // Template imports are searched even when the Scala pass already returned false, and their
        // outcome is discarded; only this flag goes back to the caller.
        val isScalaProcessed = super[FileDeclarationsHolder].processDeclarations(processor, state, lastParent, place)
        processPlay2SpecificDeclarations(processor, state, lastParent, place)
        
        isScalaProcessed
    }

    override def typeDefinitions: Seq[ScTypeDefinition] = {
        (findFirstValidChild() match {
            // An ScObject in first-child position is listed before the types found in packagings.
            case Some(o: ScObject) => Seq(o)
            case _ => Seq.empty
        }) ++ packagings.flatMap(_.typeDefinitions)
    } 
    
    override def getPackageName(): String = {
        val name = super.getPackageName
        // An empty or null Scala package falls back to the wrapper's template package segments
        // joined with dots, e.g. Seq("views", "html") gives "views.html"; with no wrapper the
        // result is "".
        if (name == "" || name == null) {
            findFirstValidChild() match {
                case Some(wrapper: Play2TemplateWrapperBase[_]) => wrapper.getTemplatePackageName mkString "."
                case _ => ""
            }
        } else name
    }
    
    /**
      * Package path of the template: taken from the package of its directory,
      * or else from the directory path after the `views` segment.
      */
    def getPathByDirectory: Iterable[String] = {
        // Starts from the parent directory of the file's virtual file; a file with no virtual file
        // or no parent yields an empty result.
        ScFile.ScFileExt(this).findVirtualFile flatMap {
            vf => Option(vf.getParent)
        } match {
            case Some(directory) =>
                directory.getCanonicalPath match {
                    case null => Nil
                    // Without a directory package, the canonical path is split on '/' and the
                    // segments after the first views segment are kept: /p/app/views/a/b gives
                    // List(a, b), and a path with no views segment gives Nil.
                    case path =>
                        (Option(getManager findDirectory directory) flatMap {
                            psiDirectory =>
                                Option(ApplicationManager.getApplication.getService(classOf[JavaDirectoryService]).getPackage(psiDirectory))
                        } map {
                            // A qualified name of views or app.views maps to no segments;
                            // app.views.admin loses app. then views. and becomes List(admin); a
                            // single-segment name gives Nil.
                            _.getQualifiedName match {
                                case "views" | "app.views" => Nil
                                case s if s.contains(".") => s.stripPrefix("app.").stripPrefix("views.").split('.').toList
                                case _ => Nil
                            }
                        }) getOrElse path.split('/').dropWhile(_ != "views").drop(1).toList
                }
            case _ => Seq.empty
        }
    } 

    // resolves through the template's own imports, then the project's dynamic and static imports
    private def processPlay2SpecificDeclarations(processor: PsiScopeProcessor, state: ResolveState, lastParent: PsiElement, place: PsiElement): Unit = processor match {
        // Each stage runs only if the previous one let resolution continue, because forall and &&
        // stop at the first processDeclarations call that returns false; lastParent reaches only
        // the template's own imports, while the project statements get null.
        case baseProcessor: BaseProcessor => extractDeclaredImports().forall(_.processDeclarations(baseProcessor, state, lastParent, place)) &&
                (ProjectLanguageImportsUtil getInstance getProject).getDynamicStatements.forall(_.processDeclarations(baseProcessor, state, null, place)) &&
                extractImplicitImportStatements().forall(_.processDeclarations(baseProcessor, state, null, place))
        // Processors that are not a BaseProcessor get no template-specific declarations.
        case _ => /* Do nothing. */
    }

    /**
     * Only a template wrapper in first-child position counts; any other first child, or none,
     * gives None.
     */
    def findFirstValidChild(): Option[PsiElement] = {
        getFirstChild match {
            case wrapper: Play2TemplateWrapperBase[_] => Some(wrapper)
            case _ => None 
        }
    }
    
    /**
     * A SCALA_DATA first child exposes only its ScalaPsiElement children to the visitor, a wrapper
     * delegates to its own acceptChildren, and anything else uses the standard Scala file
     * traversal.
     */
    override def acceptChildren(visitor: ScalaElementVisitor) {
        getFirstChild match {
            case x if x != null && x.getNode.getElementType == Play2TemplateElementTypes.SCALA_DATA =>
                x.getChildren.foreach {
                    case elem: ScalaPsiElement =>
                        elem.accept(visitor)
                    case _ =>
                }
            case fileWrapper: Play2TemplateWrapperBase[_] =>
                fileWrapper.acceptChildren(visitor)
            case _ =>
                super.acceptChildren(visitor)
        }
    } 
}
