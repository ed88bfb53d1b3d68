/*
 * Vetoes conversion of pasted code only when Java is pasted into a Scala file and the registry
 * flag is off. Any other pair of languages returns false and is left to other vetoers.
 */
package com.intellij.ml.llm.scala.intentions.conversion

import com.intellij.ml.llm.intentions.conversion.PasteConvertVetoer
import com.intellij.ml.llm.intentions.conversion.language.JavaLang
import com.intellij.ml.llm.intentions.conversion.language.PasteConvertLanguage
import com.intellij.ml.llm.intentions.conversion.language.ScalaLang
import com.intellij.openapi.util.registry.Registry

class JavaToScalaPasteConvertVetoer : PasteConvertVetoer {
  override fun isConversionProhibited(pastedLanguage: PasteConvertLanguage, fileLanguage: PasteConvertLanguage): Boolean {
    return when {
      pastedLanguage != JavaLang -> false
      fileLanguage != ScalaLang -> false
      // With the flag on, Java-to-Scala conversion is not prohibited.
      !Registry.`is`("llm.action.convertPaste.java2scala") -> true
      else -> false
    }
  }
}
