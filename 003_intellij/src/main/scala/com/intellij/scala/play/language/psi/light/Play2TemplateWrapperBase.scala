/*
 * Presents a Play 2 template file as a synthetic Scala class. It does this as a mixin over a type
 * definition, and most of the class's identity (name id, modifiers, extends block, name) is
 * delegated to the helper returned by getPsiHelper. The only supertype is a template class looked
 * up by a fixed qualified name. Besides its own methods, the class offers synthetic apply and
 * render methods: their source text is built from the parameters of the root "@" function, then
 * parsed in this class's context, with AST loading forced for the file.
 * processSignatureDeclarations feeds top-level imports and imports inside function bodies to
 * resolve processors.
 */
package com.intellij.scala.play.language.psi.light

import com.intellij.openapi.util.ThrowableComputable
import com.intellij.psi._
import com.intellij.psi.scope.PsiScopeProcessor
import com.intellij.scala.play.language.parser.tokens.Play2ASTTokens
import com.intellij.scala.play.language.psi.Play2ScalaFile
import com.intellij.scala.play.language.psi.scalaPsiExtension.Play2ScFunctionDefinition
import com.intellij.util.AstLoadingFilter
import org.jetbrains.plugins.scala.extensions.PsiMemberExt
import org.jetbrains.plugins.scala.lang.psi.ScImportsHolder
import org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement
import org.jetbrains.plugins.scala.lang.psi.api.base.ScModifierList
import org.jetbrains.plugins.scala.lang.psi.api.statements.params.ScParameters
import org.jetbrains.plugins.scala.lang.psi.api.statements.{ScFunction, ScFunctionDefinition}
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.templates.ScExtendsBlock
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTemplateDefinition
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.imports.ScImportStmt
import org.jetbrains.plugins.scala.lang.psi.impl.toplevel.typedef.ScTypeDefinitionImpl
import org.jetbrains.plugins.scala.lang.psi.impl.{ScalaPsiElementFactory, ScalaPsiManager}
import org.jetbrains.plugins.scala.lang.psi.types.{ScType, ScalaType}

import scala.util.Try

trait Play2TemplateWrapperBase[T <: ScTemplateDefinition] extends ScalaPsiElement {
  // The self-type limits this trait to ScTypeDefinitionImpl[T], whose members it overrides and
  // calls.
  this: ScTypeDefinitionImpl[T] =>

  protected def getPsiHelper: Play2DummyPsiHelper

  override def qualifiedName: String

  /**
   * Play modifies templates to be "public" "final" classes
   * @param name of the property to check
   * @return whether it is pubic / final or not
   */
  override def hasModifierProperty(name: String): Boolean = name match {
    case "public" => true
    case "final" => true
    case _ => false
  }

  /**
   * Offset 0 puts the class's text position at the start of the template file.
   */
  override def getTextOffset(): Int = 0

  override def isAnnotationType = false

  override def extendsBlock: ScExtendsBlock = getPsiHelper.syntheticExtends

  /**
   * Navigating to the class opens the whole template file rather than any element inside it.
   */
  override def getNavigationElement(): PsiFile = getContainingFile

  override def nameId: PsiElement = getPsiHelper.syntheticId

  override def getModifierList: ScModifierList = getPsiHelper.myModifiersList

  override def nameInner: String = getPsiHelper.getName

  override def setName(name: String): PsiElement = {
    getPsiHelper.setName(name)
    this
  }

  override def processDeclarationsForTemplateBody(processor: PsiScopeProcessor,
                                                  state: ResolveState,
                                                  lastParent: PsiElement,
                                                  place: PsiElement): Boolean = {
    // Declarations in the template body are resolved through the same processDeclarations call as
    // the definition as a whole.
    processDeclarations(processor, state, lastParent, place)
  }

  /**
   * A "$" is appended, so nameInner "index" gives getName "index$", while the qualified name below
   * uses plain "index".
   */
  override def getName: String = nameInner + "$"

  override protected def qualifiedName(separator: String, forJvmRepresentation: Boolean)
                                      (nameTransformer: String => String): String = {
    // For a file whose getPathByDirectory is Seq("admin"), nameInner "index" and separator ".",
    // this yields "views.html.admin.index".
    val parts = getTemplatePackageName.toList :+ nameInner
    parts.mkString(separator)
  }

  override def syntheticMethods: Seq[ScFunction] = getSyntheticPlayMethods

  // own methods plus any inherited "render"
  override def psiMethods: Array[PsiMethod] =
    // Keeps methods whose containing class is this wrapper, plus any method named render,
    // whichever class declares it.
    getAllMethods.filter { m =>
      val pc = m.containingClass
      (pc == this) || (m.getName == "render")
    }

  override def superTypes: List[ScType] = 
    // Yields an empty list when the template class is not found in the resolve scope.
    getTemplateSuperClazz map {c:PsiClass => List(ScalaType.designator(c))} getOrElse Nil

  override def supers: Seq[PsiClass] = getTemplateSuperClazz match {
    case Some(clazz) => Seq(clazz)
    case _ => Seq()
  }

  protected def getTemplateSuperClazz: Option[PsiClass] =
    ScalaPsiManager.instance(getProject).getCachedClass(getResolveScope, Play2ObjectWrapper.TEMPLATE_FQN)

  def getTemplatePackageName: Iterable[String] =
      getParent match {
        case file: Play2ScalaFile =>
          // Any parent other than a Play2ScalaFile gives an empty package path.
          Seq("views", "html") ++ file.getPathByDirectory
        case _ => Seq.empty
      }

  // the top-level template function is named "@"
  def rootTemplateFunction: Option[Play2ScFunctionDefinition] = {
    // Only the first PLAY_2_FUN_DEF child is checked, so if that one is not named "@" the result
    // is None.
    val fun: Option[Play2ScFunctionDefinition] = findFirstChildByTypeScala(Play2ASTTokens.PLAY_2_FUN_DEF)
    fun.filter(_.nameId.textMatches("@"))
  }

  private def getSyntheticPlayMethods: Seq[ScFunction] = {
    syntheticMethodsText match {
      case (methodsTexts: Seq[String], topLevelTemplateFunctionDefinition) =>
        methodsTexts flatMap { methodText =>
          // Text that fails to parse is dropped by Try and flatMap, so the result may hold fewer
          // than two methods.
          val fun = Try(ScalaPsiElementFactory.createMethodWithContext(methodText, this, this)).toOption
          fun foreach { f =>
            // originalParametersOwner is set only when a root function exists; otherwise
            // navigation falls back to the wrapper itself.
            f.syntheticNavigationElement = topLevelTemplateFunctionDefinition.getOrElse(this)
            topLevelTemplateFunctionDefinition foreach { x =>
              f.originalParametersOwner = x
            }
          }
          fun
        }
    }
  }

  protected def processSignatureDeclarations(processor: PsiScopeProcessor,
                                             state: ResolveState,
                                             lastParent: PsiElement,
                                             place: PsiElement) {
    // Only direct children are scanned, and body imports count only when the body is an
    // ScImportsHolder.
    for (element <- getChildren) {
      element match {
        case f: ScFunctionDefinition =>
          f.body foreach {
            case holder: ScImportsHolder =>
              holder.getImportStatements foreach { importSt =>
                importSt.processDeclarations(processor, state, lastParent, place)
              }
            case _ =>
          }
        case t: ScImportStmt =>
          t.processDeclarations(processor, state, lastParent, place)
        case _ =>
      }
    }
  }

  private def syntheticMethodsText: (Seq[String], Option[Play2ScFunctionDefinition]) =
    // compute reads parameter text from the tree, so tree loading is explicitly allowed for this
    // file.
    AstLoadingFilter.forceAllowTreeLoading(getContainingFile.getVirtualFile, syntheticMethodsTextImpl)

  // texts of the synthetic "apply" and "render" methods, with the root template function
  private def syntheticMethodsTextImpl: ThrowableComputable[(Seq[String], Option[Play2ScFunctionDefinition]), Exception] =
    new ThrowableComputable[(Seq[String], Option[Play2ScFunctionDefinition]), Exception] {
      override def compute() = {
        val rootTemplateFunction = Play2TemplateWrapperBase.this.rootTemplateFunction
        val templateParameters: Option[ScParameters] = rootTemplateFunction map {
          _.paramClauses
        }
        // For a root "@(title: String)(implicit req: Request)", apply keeps both clauses as
        // written, while render merges them into "(title: String, req: Request)". With no root,
        // both get "()".
        val originalParametersText = templateParameters map {
          _.getText
        } getOrElse "()"
        val parameterClauses = templateParameters map {
          _.clauses
        } getOrElse Seq.empty
        val mergedEffectiveParameters = parameterClauses flatMap {
          _.effectiveParameters
        }
        val mergedEffectiveParametersText: String = mergedEffectiveParameters.map {
          _.getText
        }.mkString("(", ", ", ")")
        // Both methods get a ??? body and return the Play HTML type for this project.
        val returnType = Play2ObjectWrapper.getPlay2HtmlReturnType(getProject)
        Seq(s"def apply$originalParametersText : $returnType = ???",
          s"def render$mergedEffectiveParametersText : $returnType = ???"
        ) -> rootTemplateFunction
      }
    }
}
