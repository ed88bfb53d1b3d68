/*
 * Builds the context for generating tests for Scala code: it picks a supported Scala function or
 * type definition at the caret, suggests a test directory, and fills prompt variables for a source
 * or a test file. PSI is read inside readAction blocks, and selecting the directory switches to
 * the EDT. findRelatedDeclarations gathers the project classes used in a member's parameter and
 * return types, plus their super classes. It passes them through createCopy, strips them with
 * deleteIrrelevantContent, and renders them as code snippets with createElementDescription.
 */
package com.intellij.ml.llm.scala.testGeneration

import com.intellij.lang.Language
import com.intellij.ml.llm.codeGeneration.testGeneration.TestSubject
import com.intellij.ml.llm.core.chat.context.collapseBlankLines
import com.intellij.ml.llm.core.chat.context.getTextWithoutComments
import com.intellij.ml.llm.core.chat.promptLibrary.AICustomizablePrompt
import com.intellij.ml.llm.core.promptlog.CodeSnippet
import com.intellij.ml.llm.core.promptlog.CodeSnippetFormatting
import com.intellij.ml.llm.java.generate.test.JavaContextCollector
import com.intellij.ml.llm.java.generate.test.JvmContextCollector
import com.intellij.ml.llm.java.generate.test.JvmSuperClassCollector
import com.intellij.ml.llm.privacy.PSString
import com.intellij.ml.llm.privacy.PSStringConvertible
import com.intellij.ml.llm.privacy.extensions.getPrivacySafe
import com.intellij.ml.llm.privacy.orEmpty
import com.intellij.ml.llm.privacy.trustedStringBuilders.EMPTY
import com.intellij.ml.llm.privacy.trustedStringBuilders.getPrivacyConst
import com.intellij.ml.llm.scala.Interop
import com.intellij.ml.llm.scala.LLMScalaBundle
import com.intellij.ml.llm.scala.privacy.extensions.getPrivacySafeScala
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.readAction
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.parents
import com.intellij.psi.util.parentsOfType
import com.intellij.testIntegration.createTest.CreateTestAction
import com.intellij.testIntegration.createTest.CreateTestUtils
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.concurrency.annotations.RequiresReadLock
import java.nio.file.Path
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.plugins.scala.kotlin.util.asJava
import org.jetbrains.plugins.scala.kotlin.util.orNull
import org.jetbrains.plugins.scala.lang.psi.api.ScalaFile
import org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScExpression
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScCommentOwner
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunction
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunctionDefinition
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScParameterOwner
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScEnum
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScMember
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScObject
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTrait
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTypeDefinition
import org.jetbrains.plugins.scala.lang.psi.types.api.ParameterizedType

/**
 * The object holds no state, so every call works only on the PSI it is given.
 */
@Suppress("UnstableApiUsage")
object ScalaContextCollector : JvmContextCollector {
  /**
   * Each branch builds its variables inside a single readAction, so every PSI read in the helpers
   * runs under the read lock.
   */
  override suspend fun collectPromptParameters(
    testFilePath: Path,
    elementForTests: PsiElement,
    customizablePrompt: AICustomizablePrompt,
    userDescription: PSString?
  ): Map<String, PSStringConvertible> {
    val isTestFile = isTestFile(elementForTests)
    // Test-file variables are used only when the element is in a test file and a user description
    // exists. For example, a test file with a null description still gets the source variables.
    return if (!isTestFile || userDescription == null) {
      readAction {
        getSourceContextVariables(elementForTests, testFilePath, customizablePrompt)
      }
    } else {
      readAction {
        getTestContextVariables(elementForTests, testFilePath, customizablePrompt, userDescription)
      }
    }
  }

  override suspend fun findMethodOrClassToTest(elementAtCaret: PsiElement): TestSubject {
    val elementToTest = readAction {
      elementAtCaret.parents(withSelf = true).firstOrNull {
        // The search goes upward from the caret, including the caret element itself. A private
        // function is skipped, so its enclosing class can still match. Any other ScMember, such as
        // a val, ends the search with null rather than falling back to an outer class.
        when (it) {
          is ScFunction -> isMethodSupported(it)
          is ScTypeDefinition -> isClassSupported(it) && getAvailableMethods(it).isNotEmpty()
          is ScMember -> return@readAction null
          else -> false
        }
      }
    }

    return if (elementToTest != null) TestSubject.Element(elementToTest) else TestSubject.NotFound(
      LLMScalaBundle.message("llm.scala.test.generation.no.supported.class.or.method")
    )
  }

  override suspend fun suggestTestDirectory(elementToTest: PsiElement): PsiDirectory? {
    // Without a module there is nowhere to suggest, so the result is null.
    val module = readAction { ModuleUtilCore.findModuleForPsiElement(elementToTest) } ?: return null
    val testModule = readAction { CreateTestAction.suggestModuleForTests(elementToTest.project, module) }
    // A non-Scala file or a file with no packaging clause yields the empty package name.
    val packageName = readAction {
      (elementToTest.containingFile as? ScalaFile)?.firstPackaging()?.orNull()?.fullPackageName()
    } ?: ""
    // Directory selection may show UI, so it runs on the EDT
    return withContext(Dispatchers.EDT) {
      CreateTestUtils.selectTargetDirectory(packageName, elementToTest.project, testModule)
    }
  }

  /**
   * Falls back to the file name up to its first dot, so "Foo.test.scala" gives "Foo".
   */
  override fun assumeContainingClassName(element: PsiElement): String {
    return element.parentsOfType<ScTypeDefinition>(withSelf = true).firstOrNull()?.name()
      ?: element.containingFile.name.substringBefore('.')
  }

  override fun createElementDescription(element: PsiElement): CodeSnippet {
    // Comments are stripped and blank runs collapsed before the text goes into the snippet, with
    // the language's display name for backtick formatting.
    val snippet = element.getTextWithoutComments().collapseBlankLines()
    val language = getElementLanguage(element).getPrivacySafe().displayName
    return CodeSnippet(snippet, language = language, formatting = CodeSnippetFormatting.TRIM_AND_ADD_BACKTICKS_LANGUAGE)
  }

  @RequiresReadLock
  internal fun getElementLanguage(element: PsiElement): Language {
    ThreadingAssertions.assertReadAccess()
    // For Scala PSI elements, the language is taken from the containing file rather than from the
    // element itself.
    return when (element) {
      is ScalaPsiElement -> element.containingFile.language
      else -> element.language
    }
  }

  @RequiresReadLock
  internal fun findRelatedDeclarations(element: ScMember, depth: Int = 3): List<CodeSnippet> {
    ThreadingAssertions.assertReadAccess()
    // Only parameter owners contribute parameter types and only functions contribute a return
    // type. A missing return type becomes null and is dropped by the next line's mapNotNull.
    val parameterTypes = if (element is ScParameterOwner) element.parameters().asJava().map { it.`type`() } else emptyList()
    val returnType = (element as? ScFunction)?.returnType()
    val declaredTypes = (parameterTypes + returnType).mapNotNull { it.orNull() }
    // Only one level of type arguments is unwrapped. List[Foo] adds Foo, but Map[String,
    // List[Bar]] adds String and List[Bar], not Bar.
    val genericTypes = declaredTypes.filterIsInstance<ParameterizedType>().flatMap { it.typeArguments().asJava() }
    val declaredClasses = (declaredTypes + genericTypes).mapNotNull(Interop::extractClass).distinct().filter(::isInProjectContent)
    // Different types can share super classes, so the list is deduplicated again after expansion
    // up to depth levels.
    val declaredClassesWithSuperClasses = declaredClasses
      .flatMap { JvmSuperClassCollector.collect(it, depth) }
      .distinct()
    // Only physical classes are kept, and any class for which createCopy returns null is dropped.
    // deleteIrrelevantContent then edits what createCopy returned.
    val relatedDeclarations =
      declaredClassesWithSuperClasses.filter { it.isPhysical }.mapNotNull(::createCopy)
    val ownSnippets = relatedDeclarations.filterIsInstance<PsiClass>()
      .onEach(::deleteIrrelevantContent)
      .map(::createElementDescription)
    // The recursion goes one level only: the methods are ScFunction, never ScTypeDefinition, so
    // their own calls do not descend further.
    val availableChildMethodsSnippets = if (element is ScTypeDefinition) {
      getAvailableMethods(element)
        .flatMap { findRelatedDeclarations(it, depth) }
    } else emptyList()

    // Methods of one class often use the same types, so the combined snippets are deduplicated.
    return (ownSnippets + availableChildMethodsSnippets).distinct()
  }

  @RequiresReadLock
  private fun isMethodSupported(method: ScFunction): Boolean {
    ThreadingAssertions.assertReadAccess()
    // Constructors and private methods are excluded, while protected ones stay eligible.
    return !method.isConstructor && !method.hasModifierPropertyScala("private")
  }

  @RequiresReadLock
  private fun isClassSupported(cls: ScTypeDefinition): Boolean {
    ThreadingAssertions.assertReadAccess()
    // A type definition is supported only when it is neither private nor protected.
    return !cls.hasModifierPropertyScala("private") && !cls.hasModifierProperty("protected")
  }

  @RequiresReadLock
  private fun getAvailableMethods(cls: ScTypeDefinition): List<ScFunction> {
    ThreadingAssertions.assertReadAccess()
    // Only ScFunction entries from members() are kept, and then only those isMethodSupported
    // accepts.
    return cls.members().asJava()
      .filterIsInstance<ScFunction>()
      .filter(::isMethodSupported)
  }

  /**
   * Removes all comments attached to the element
   */
  private fun removeComments(element: ScCommentOwner) {
    element.allComments().foreach { it.delete() }
  }

  private fun deleteIrrelevantContent(element: PsiElement, keepMethodBodies: Boolean = false) {
    // Scala type definitions are handled first; other PsiClass instances are delegated to the Java
    // collector with method bodies dropped.
    if (element is ScTypeDefinition) {
      removeComments(element)
      element.members().asJava().forEach { member ->
        if (member.hasModifierPropertyScala("private") && member.annotations().isEmpty()) {
          member.delete()
        } else {
          (member as? ScCommentOwner)?.let { removeComments(it) }
          if (member is ScFunctionDefinition && keepMethodBodies.not()) {
            // With keepMethodBodies false, a definition keeps its signature and loses its body
            // expression.
            val exprWithBlock: ScExpression? = member.body().orNull()
            exprWithBlock?.delete()
          }
          if (member is ScTypeDefinition) {
            deleteIrrelevantContent(member, keepMethodBodies)
          }
        }
      }
    } else if (element is PsiClass) {
      JavaContextCollector.deleteIrrelevantContent(element, false)
    }
  }

  private fun getSourceContextVariables(
    elementForTests: PsiElement,
    testFilePath: Path,
    customizablePrompt: AICustomizablePrompt
  ): Map<String, PSStringConvertible> {
    // A function maps to its containing class, which may be null. Any other element type throws,
    // because findMethodOrClassToTest only returns these two kinds.
    val (classToTest, methodToTest) = when (elementForTests) {
      is ScFunction -> Pair(elementForTests.containingClass(), elementForTests)
      is ScTypeDefinition -> Pair(elementForTests, null)
      else -> throw IllegalStateException("Expected ScFunction or ScTypeDefinition as elementForTests. See findMethodOrClassToTest")
    }
    val file = elementForTests.containingFile
    val project = file.project
    val sourceFileDescription = createFileDescription(file)
    // The test class name is the file name without its extension, so FooTest.scala gives FooTest.
    val testClass = testFilePath.getPrivacySafe().nameWithoutExtension
    val classToTestPs = classToTest?.getPrivacySafeScala()?.scName.orEmpty()
    val methodToTestPs = methodToTest?.getPrivacySafeScala()?.scName.orEmpty()
    val sourceFilePs = sourceFileDescription.format()
    // No test framework is suggested for Scala, so an empty privacy-safe value is passed.
    val suggestedFramework = EMPTY

    return getClassContextVariables(
      project,
      testFilePath,
      suggestedFramework,
      customizablePrompt,
      classToTestPs,
      methodToTestPs,
      testClass,
      sourceFilePs
    ).toMutableMap().apply {
      // CLASS_KIND is set only when there is a class to test. put replaces any value already
      // present under that key, and enum is checked before trait, object and the plain class
      // default.
      classToTest?.run {
        put("CLASS_KIND",
          when (this) {
            is ScEnum -> getPrivacyConst("enum")
            is ScTrait -> getPrivacyConst("trait")
            is ScObject -> getPrivacyConst("object")
            else -> getPrivacyConst("class")
          }
        )
      }
    }
  }
}
