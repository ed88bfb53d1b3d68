/*
 * Ranks code-completion suggestions in Play 2 template files by returning a weight that the
 * completion framework compares when it orders the lookup list. Outside template files it returns
 * null. Inside them it checks the kind of lookup element first, then the PSI element behind it.
 * Last, it checks whether that element sits in the edited file or under an import prefix from
 * ProjectLanguageImportsUtil.
 */
package com.intellij.scala.play.language.completion

import com.intellij.codeInsight.completion.{CompletionLocation, CompletionWeigher}
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.lang.Language
import com.intellij.psi.PsiElement
import com.intellij.scala.play.language.Play2TemplateLanguage
import com.intellij.scala.play.language.psi.light.search.Play2TemplatePackageFinder.Play2TemplatePackage
import com.intellij.scala.play.util.ProjectLanguageImportsUtil
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunction
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.{ScMember, ScTemplateDefinition}

class Play2TemplateCompletionWeigher extends CompletionWeigher {
  /**
   * Enumeration values compare by declaration order, so VERY_HIGH outranks HIGH, NORMAL and LOW;
   * weigh never returns LOW.
   */
  object Play2TemplateLookupWeight extends Enumeration {
    val LOW, NORMAL, HIGH, VERY_HIGH = Value
  }
  import Play2TemplateLookupWeight._

  override def weigh(element: LookupElement, location: CompletionLocation): Comparable[_] = {
    val originalFile = location.getCompletionParameters.getOriginalFile
    val baseLanguage: Language = originalFile.getViewProvider.getBaseLanguage
    baseLanguage match {
      case Play2TemplateLanguage.INSTANCE => //go on
      case _ => return null
    }

    element match {
      case _: Play2TemplateMagicCompletionContributor.MyLookupElement => VERY_HIGH
      case element => {
        element.getPsiElement match {
          // This case is checked before the file and import cases, so an implicit function
          // declared in the edited file still gets NORMAL, not HIGH.
          case function: ScFunction if function.hasModifierProperty("implicit") => NORMAL
          case _: Play2TemplatePackage => VERY_HIGH
          case suggestion => {
            // Compare by containing file
            // Files are not the same when it is a scala standard library component, e.g. type Failure
            suggestion match {
              case x: PsiElement if x.getContainingFile == originalFile => HIGH
              case _ =>
                suggestion match {
                  // A member's containing class counts as imported when its qualified name starts
                  // with any import name; for example, import "play.api" matches
                  // "play.api.mvc.Results".
                  case x: ScMember if ProjectLanguageImportsUtil.allImportNames().exists { importName =>
                    Option(x.containingClass).exists { (x: ScTemplateDefinition) =>
                      val classFQN = x.qualifiedName
                      classFQN != null && classFQN.startsWith(importName)
                    }
                  } =>
                    HIGH
                  case x: ScTemplateDefinition => {
                    x.qualifiedName match {
                      // The String type pattern fails on a null qualified name, which then falls
                      // to NORMAL.
                      case classFQN: String if ProjectLanguageImportsUtil.allImportNames().exists { importName =>
                        classFQN.startsWith(importName)
                      } =>
                        HIGH
                      case _ => NORMAL
                    }
                  }
                  case _ => NORMAL
                }
            }
          }
        }
      }
    }
  }
}
