/*
 * Builds in-memory PSI classes, parsed from generated Scala or Java source text, that model a
 * package's reverse-routing `routes` class for a set of controllers. createRoutesForControllers
 * picks one text builder and reuses it for every class. It creates the top-level `routes` class
 * and the nested `javascript` and `ref` classes, and fills each with a `Reverse<Controller>`
 * mirror class, a field holding it, and an assets class. Mirror classes and the classes that hold
 * them are tagged with copyable user data, which isGeneratedMethod and isGeneratedField read back.
 * findFakeClass, the name lookups and isActionMethod query or judge these classes and controller
 * methods.
 */
package com.intellij.scala.play.language.psi.light.routes

import java.util

import com.intellij.ide.highlighter.JavaFileType
import com.intellij.openapi.module.{Module, ModuleManager}
import com.intellij.openapi.project.Project
import com.intellij.psi.impl.ResolveScopeManager
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.{PsiClass, PsiElement, _}
import com.intellij.scala.play.language.psi.routing.Play2HtmlRoutingPsiFile
import org.jetbrains.plugins.scala.extensions._
import org.jetbrains.plugins.scala.lang.psi.ElementScope
import org.jetbrains.plugins.scala.lang.psi.api.statements.{ScFunction, ScPatternDefinition}
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.{ScObject, ScTemplateDefinition}
import org.jetbrains.plugins.scala.lang.psi.impl.ScalaPsiElementFactory
import org.jetbrains.plugins.scala.lang.psi.types.{Context, ScType, ScalaType}
import org.jetbrains.plugins.scala.project.{ProjectContext, ScalaFeatures}

import scala.collection.mutable

object LightClassCreationUtil {
  /**
   * Return types written into generated signatures. `routes` uses Call, `javascript` uses
   * JavascriptReverseRoute and `ref` uses HandlerRef. EssentialAction and WebSocket are only
   * resolved to test controller methods.
   */
  private val ESSENTIAL_RETURN_TYPE = "play.api.mvc.EssentialAction"
  private val SOCKET_RETURN_TYPE = "play.api.mvc.WebSocket"
  private val RETURN_TYPE_NAME = "play.api.mvc.Call"
  private val JS_RETURN_TYPE_NAME = "play.core.Router.JavascriptReverseRoute"
  private val REF_RETURN_TYPE_NAME = "play.api.mvc.HandlerRef<?>"
  private val JS_INNER_CLASS_NAME = "javascript"
  private val REF_INNER_CLASS_NAME = "ref"
  private val REVERSE_PREFIX = "Reverse"
  private val DUMMY_FILE_NAME = "DummyRoutesFile.java"

  /**
   * Returns its argument unchanged, so every created class is used exactly as the builder produced
   * it.
   */
  private def createWrapperClass(delegate: PsiClass): PsiClass = delegate

  private val ASSETS_FQN = "controllers.Assets"
  private val ASSETS_BUILDER_FQN = "controllers.AssetsBuilder"
  @inline
  private def acceptClass(clazz: PsiClass): Boolean = {
    clazz match {
      case td: ScTemplateDefinition =>
        (td.qualifiedName != ASSETS_FQN || !td.supers.headOption.exists(_.getQualifiedName != ASSETS_BUILDER_FQN + '$')) && td.qualifiedName != ASSETS_BUILDER_FQN
      case _ => true
    }
  }

  @inline
  private def add2Clazz(parent: PsiClass, child: PsiElement): Unit = parent match {
    case td: ScTemplateDefinition =>
      td.extendsBlock.templateBody.map(body => body.addBefore(child, body.getLastChild))
    case _ => parent.addBefore(child, parent.getLastChild)
  }

  def getBaseReturnType(element: PsiElement): Option[ScType] = {
    // Empty when EssentialAction cannot be resolved from the element's scope, which callers treat
    // as "no Play on the classpath here".
    element.elementScope.getCachedClass(ESSENTIAL_RETURN_TYPE).map(ScalaType.designator)
  }

  def findFakeClass(qualifiedName: String, scope: GlobalSearchScope): Option[PsiClass] =
    // The routes class name is the package part of the name plus `routes`. For example,
    // `controllers.admin.Home` gives prefix `controllers.admin.` and looks up
    // `controllers.admin.routes`; a name without a dot looks up plain `routes`.
    if (!qualifiedName.startsWith("controllers")) None else {
      val project: Project = scope.getProject
      object LightClass {
        val prefix: String = qualifiedName.lastIndexOf('.') match {
          case -1 => ""
          case index => qualifiedName.substring(0, index + 1)
        }
        val fqn = s"${prefix}routes"
        val cache: Play2RoutesClassesCache = Play2RoutesClassesCache.getInstance(project)
        /**
         * Extractor that matches a module only when it is inside the search scope and the project
         * cache holds the routes class for it.
         */
        def unapply(module: Module): Option[PsiClass] = {
          if (scope.isSearchInModuleContent(module)) {
            cache.findLightClass(fqn, module)
          }else None
        }
      }
      // Modules are tried in ModuleManager order, and the first cache hit wins.
      ModuleManager.getInstance(project).getModules.collectFirst {case LightClass(clazz) => clazz}
    }

  def isActionMethod(method: PsiElement, isJava: Boolean): Boolean = {
    def maybeWebSocketClazz(elem: PsiElement): Option[PsiClass] =
      new ElementScope(elem.getProject,
        ResolveScopeManager.getElementResolveScope(elem)).getCachedClass(SOCKET_RETURN_TYPE)

    // False whenever EssentialAction cannot be resolved.
    getBaseReturnType(method).exists {
      referenceType =>
        val project = method.getProject
        val context: Context = Context(method)
        method match {
          case fun: ScFunction =>
            // A Scala function whose return type cannot be computed counts as an action, because
            // forall holds on None. Otherwise it must conform to EssentialAction or return a class
            // that is WebSocket or inherits from it.
            fun.returnType.toOption.forall(scType =>
              scType.conforms(referenceType)(context) ||
                scType.extractClass(context).zip(maybeWebSocketClazz(method)).exists {
                  case (left, right) => left.sameOrInheritor(right)
                }
            )
          // ScFunction is matched first, so this case sees only non-Scala methods. They qualify
          // only when isJava is set, they are static, and they have a valid return type conforming
          // to EssentialAction.
          case method: PsiMethod if isJava
            && method.hasModifierProperty("static")
            && method.isValid
            && method.getReturnType != null
            && method.getReturnType.isValid =>
            method.getReturnType.toScType()(ProjectContext.fromImplicitProject(project)).conforms(referenceType)(context)

          case _ => false
        }
    }

  }

  def isGeneratedMethod(method: PsiMethod): Boolean = {
    val cont = method.getContainingClass
    // Only mirror classes carry the original-controller key, so this is true just for methods
    // inside them.
    cont != null && cont.getCopyableUserData(Play2GoToControllerHandler.ORIGINAL_CONTROLLER_KEY) != null
  }

  def isGeneratedField(field: PsiField): Boolean = {
    val routes = field.getContainingClass
    // The routes-file key is set on the `routes`, `javascript` and `ref` classes, so this matches
    // the controller-instance and Assets fields inside them.
    routes != null && routes.getCopyableUserData(Play2GoToControllerHandler.ROUTES_FILE_KEY) != null
  }

  def getName(clazz: PsiClass): String = clazz match {
    // A Scala object's name is taken from `name` rather than getName.
    case o: ScObject => o.name
    case _           => clazz.getName
  }

  def getAllClassesByOriginalName(routesClass: PsiClass, originalName: String): Array[PsiClass] = {
    val result = mutable.ArrayBuilder.make[PsiClass]
    // For `Application` this collects every inner class named `ReverseApplication` directly in the
    // routes class, or one level down in its `ref` and `javascript` classes.
    val reverseName = REVERSE_PREFIX + originalName
    val innerClasses = routesClass match {
      // For a Scala object the inner classes are read from its companion class or fake companion.
      case o : ScObject => o.fakeCompanionClassOrCompanionClass.getInnerClasses
      case _ => routesClass.getInnerClasses
    }

    innerClasses.foreach {
      case pc if pc.getName == reverseName => result += pc
      case refOrJs if refOrJs.getName == REF_INNER_CLASS_NAME || refOrJs.getName == JS_INNER_CLASS_NAME =>
        refOrJs.getInnerClasses.foreach {
          case pc if pc.getName == reverseName => result += pc
          case _ =>
        }
      case _ =>
    }

    result.result()
  }

  def getAllFieldsByOriginalName(routesClass: PsiClass, originalName: String): Set[PsiMember] = {
    def matchingFields(clazz: PsiClass) = {

      val fields = clazz match {
        // In a Scala object the generated fields are `val` pattern definitions. A match is decided
        // by the first declared name, and the first binding is returned as the member.
        case o : ScObject => o.members.filter(_.isInstanceOf[ScPatternDefinition])
        case _ => clazz.getFields.toSeq
      }

      fields.toSet[PsiMember].collect {
        case p: ScPatternDefinition if p.declaredNames.headOption.contains(originalName) => p.bindings.head
        case p: PsiMember if p.getName == originalName => p
      }
    }
    // Searches the routes class itself plus its `ref` and `javascript` inner classes. Results are
    // merged into a set.
    matchingFields(routesClass) ++ routesClass.getInnerClasses
      .filter(inner => inner.getName == REF_INNER_CLASS_NAME || inner.getName == JS_INNER_CLASS_NAME)
      .flatMap(matchingFields)
  }

  private def createMirrorClassFor(controller: PsiClass,
                                   methodsMap: Map[String, Seq[(String, String)]],
                                   returnTpe: String,
                                   builder: MyTextBuilder): PsiClass = {
    // Methods of a Scala class live in its template body, so that body, possibly null, is scanned
    // instead of the class.
    val (className: String, methodContainer: PsiElement) = controller match {
      case td: ScTemplateDefinition =>
        (td.name, td.extendsBlock.templateBody.orNull)
      case clazz =>
        (clazz.getName, clazz)
    }

    // Clears the shared builder before starting the `Reverse<Name>` class, so this call must come
    // before any addMethod for it.
    builder.clear().setClassName(REVERSE_PREFIX + className, isTopLevel = false)

    val children = Option(methodContainer).toSeq.flatMap(_.getChildren.toSeq)
    // actions are mirrored only when the Play action type is resolvable here
    val isDefined = children.headOption.flatMap(getBaseReturnType).isDefined

    // Only children that are methods count, and only those whose name is a key of methodsMap get a
    // signature. For example, controller methods `index` and `show` with a map holding only `show`
    // produce a single `show` method.
    val actions = if (isDefined) children.collect {
      case method: PsiMethod =>
        method.getName
    } else Seq.empty

    actions.foreach { actionName =>
      methodsMap.get(actionName).foreach { parameters =>
        builder.addMethod(actionName, parameters, returnTpe)
      }
    }

    createWrapperClass(builder.create())
  }

  private def createRoutesAssetsClass(context: PsiClass, returnTpe: String, builder: MyTextBuilder): PsiClass = {

    // Every assets class gets the same two methods, `at` and `versioned`, each taking a `file:
    // String`.
    createWrapperClass(builder.clear().setClassName("ReverseAssets", isTopLevel = false)
      .addMethod("at", Seq(("file", "String")), returnTpe)
      .addMethod("versioned", Seq(("file", "String")), returnTpe).create())
  }

  def createRoutesForControllers(context: PsiClass,
                                 navigationFiles: Seq[Play2HtmlRoutingPsiFile],
                                 controllers: Map[PsiClass, Map[String, Seq[(String, String)]]],
                                 forScala: Option[Boolean] = None): PsiClass = {

    val dirService = JavaDirectoryService.getInstance()

    def createBuilder: MyTextBuilder = {
      // An explicit forScala wins. Otherwise Scala text is generated when at least one controller
      // is a Scala definition from a non-compiled file, and Java text in all other cases.
      forScala.getOrElse {
        controllers.keySet exists {
          case td: ScTemplateDefinition => !td.containingScalaFile.exists(_.isCompiled)
          case _ => false
        }
      } match {
        case true => new MyScalaBuilder(context)
        case _    => new MyJavaBuilder(context)
      }
    }

    val builder: MyTextBuilder = createBuilder

    def insertAllToClass(clazz: PsiClass, returnTpe: String): Unit = {
      // Tags the class with the navigation files so isGeneratedField and navigation can recognise
      // it.
      clazz.putCopyableUserData(Play2GoToControllerHandler.ROUTES_FILE_KEY, navigationFiles)
      controllers.foreach { case (controller, methodsMap) =>
        if (acceptClass(controller)) {
          val mirrorClass = createMirrorClassFor(controller, methodsMap, returnTpe, builder)
          val mirrorName = mirrorClass.getName
          // The field is named after the controller and typed by its mirror. For example,
          // `ReverseHome` yields a field `Home` of type `ReverseHome`.
          val mirrorControllerInstance = builder.createFieldWithContext(mirrorName.stripPrefix(REVERSE_PREFIX), mirrorName, clazz)
          mirrorControllerInstance.putCopyableUserData(Play2GoToControllerHandler.ORIGINAL_CONTROLLER_KEY, controller)
          mirrorClass.putCopyableUserData(Play2GoToControllerHandler.ORIGINAL_CONTROLLER_KEY, controller)
          add2Clazz(clazz, mirrorClass)
          add2Clazz(clazz, mirrorControllerInstance)
        }
      }

      // Created after the controller mirrors because it reuses and clears the same builder.
      val assetsClass = createRoutesAssetsClass(context, returnTpe, builder)
      val assetsInstance = builder.createFieldWithContext("Assets", "ReverseAssets", clazz)

      add2Clazz(clazz, assetsClass)
      add2Clazz(clazz, assetsInstance)
    }

    // Null when the context file has no directory. The `return null` inside the lambda is a
    // non-local return, so a directory without a package also makes the whole method return null.
    Option(context.getContainingFile.getContainingDirectory).map { dir =>
      val pack = dirService.getPackage(dir)
      if (pack == null) return null
      val packageName = pack.getQualifiedName

      // The class name must be set before the package, because setClassName clears the buffer and
      // setPackageName prepends to it.
      builder.setClassName("routes", isTopLevel = true)
      if (packageName.nonEmpty) {
        builder.setPackageName(packageName)
      }

      val routesLightClass = createWrapperClass(builder.create())

      // The routes class is built and parsed before being filled, since filling reuses the builder
      // for the mirror classes.
      insertAllToClass(routesLightClass, RETURN_TYPE_NAME)

      // The `javascript` and `ref` classes are each filled with their own fresh mirror classes, so
      // every controller is mirrored three times with different return types.
      val javascriptClass = createWrapperClass(builder.setClassName(JS_INNER_CLASS_NAME, isTopLevel = false).create())

      val refClass = createWrapperClass(builder.setClassName(REF_INNER_CLASS_NAME, isTopLevel = false).create())

      insertAllToClass(javascriptClass, JS_RETURN_TYPE_NAME)
      insertAllToClass(refClass, REF_RETURN_TYPE_NAME)

      add2Clazz(routesLightClass, javascriptClass)
      add2Clazz(routesLightClass, refClass)

      routesLightClass
    }.orNull
  }

  /**
   * Stateful text buffer shared for one class at a time. setClassName or clear starts a class,
   * addMethod and addField append to it, and create parses it. createFieldWithContext builds a
   * standalone member without touching the buffer.
   */
  private trait MyTextBuilder {
    def addMethod(name: String, params: Seq[(String, String)], returnTpe: String): MyTextBuilder
    def addField(name: String, tpe: String): MyTextBuilder
    def setClassName(name: String, isTopLevel: Boolean): MyTextBuilder
    def setPackageName(name: String): MyTextBuilder
    def createFieldWithContext(name: String, tpe: String, context: PsiElement): PsiMember
    def create(): PsiClass
    def clear(): MyTextBuilder
  }

  private class MyScalaBuilder(context: PsiElement) extends MyTextBuilder {
    private val builder = new StringBuilder

    override def setClassName(name: String, isTopLevel: Boolean): MyScalaBuilder = {
      builder.clear()
      // Top-level classes become objects and nested ones plain classes.
      val prefix = if (isTopLevel) "object" else "class"
      builder.append(s"$prefix $name {\n")
      this
    }

    override def setPackageName(name: String): MyScalaBuilder = {
      builder.insert(0, s"package $name\n")
      this
    }

    override def addMethod(name: String, params: Seq[(String, String)], returnTpe: String): MyScalaBuilder = {
      val signatureString = params.map {
        // A trailing `?` marks an optional parameter, which becomes a `null` default. For example,
        // `("page", "Int?")` gives `page: Int = null`.
        case (pname, tpe) if tpe.endsWith("?") => s"$pname: ${tpe.stripSuffix("?")} = null"
        case (pname, tpe) => s"$pname: $tpe"
      }.mkString("(", ",", ")")

      builder.append(s"def $name $signatureString : $returnTpe = ???\n")
      this
    }

    override def addField(name: String, tpe: String): MyScalaBuilder = {
      builder.append(s"val $name: $tpe = ???\n")
      this
    }

    override def createFieldWithContext(name: String, tpe: String, context: PsiElement): PsiMember = {
      ScalaPsiElementFactory.createDefinitionWithContext(s"val $name: $tpe = null", context, context)
    }

    override def create(): PsiClass = {
      // The closing brace is appended only to the parsed string, so the buffer is not changed. If
      // the text yields no class as a file, it is parsed as a bare template definition instead.
      ScalaPsiElementFactory.createScalaFileFromText(builder.toString + "}",
        ScalaFeatures.forPsiOrDefault(context))(ProjectContext.fromManager(context.getManager))
        .getClasses.headOption.getOrElse {
          ScalaPsiElementFactory.createTemplateDefinitionFromText(builder.toString + "}", context, context)
        }
    }

    override def clear(): MyScalaBuilder = {
      builder.clear()
      this
    }
  }

  private class MyJavaBuilder(context: PsiElement) extends MyTextBuilder {
    private val project = context.getProject
    private val builder = new StringBuilder

    override def setClassName(name: String, isTopLevel: Boolean): MyJavaBuilder = {
      clear()
      // Nested classes are emitted as `public static class`.
      builder.append(s"public ${if (!isTopLevel) "static" else ""} class $name {\n")
      this
    }

    override def setPackageName(name: String): MyJavaBuilder = {
      builder.insert(0, s"package $name\n")
      this
    }

    override def addMethod(name: String, params: Seq[(String, String)], returnTpe: String): MyJavaBuilder = {
      val signatures = new util.ArrayList[Seq[(String, String)]]()
      // The first overload keeps every parameter, with the optional `?` markers stripped.
      signatures.add(params.map { case (pName, pTpe) => (pName, pTpe.stripSuffix("?")) })

      // Each optional parameter doubles the overloads by copying every existing signature without
      // it. For example, optional `a` and `b` give (a,b), (b), (a), (). The size check runs before
      // each parameter, so the last doubling can pass 25.
      for ((pName, pTpe) <- params if signatures.size() < 25) { // limits the number of generated overloads
        if (pTpe.endsWith("?")) {
          // The range is fixed at the size before this parameter, so newly added copies are not
          // copied again.
          for (i <- 0 until signatures.size()) {
            signatures.add(signatures.get(i).filter(_._1 != pName))
          }
        }
      }

      for (i <- 0 until signatures.size()) {
        val signatureString = signatures.get(i).map { case (p, tpe) => s"$tpe $p" }.mkString("(", ",", ")")
        builder.append(s"public $returnTpe $name ")
        builder.append(signatureString)
        builder.append(s" {\n return ${createTpeStub(returnTpe)};\n }\n")
      }

      this
    }

    override def addField(name: String, tpe: String): MyJavaBuilder = {
      builder.append(s"public static final $tpe $name = ${createTpeStub(tpe)};\n")
      this
    }

    override def createFieldWithContext(name: String, tpe: String, context: PsiElement): PsiMember = {
      PsiElementFactory.getInstance(project).createFieldFromText(s"public static final $tpe $name = ${createTpeStub(tpe)};\n", context)
    }

    override def create(): PsiClass = {
      // Unlike the Scala builder, this appends the brace to the buffer itself, so a class must be
      // started afresh before calling create again.
      builder.append("\n}")
      PsiFileFactory.getInstance(project).createFileFromText(DUMMY_FILE_NAME, JavaFileType.INSTANCE, builder.toString)
        .asInstanceOf[PsiJavaFile].getClasses.apply(0)
    }

    override def clear(): MyJavaBuilder = {
      builder.clear()
      this
    }

    /**
     * Returns a literal for primitive names and a no-argument constructor call for any other type
     * name.
     */
    private def createTpeStub(tpeName: String): String = tpeName match {
      case "double" | "float" => "1.0"
      case "int" | "byte" | "char" | "long" | "short" => "1"
      case "boolean" => "false"
      case _ => s"new $tpeName()"
    }
  }
}
