/*
 * Supplies the Scala language kit for cloud code completion by plugging Scala-specific enrichment,
 * import fixing, enclosure, string-literal and multiline helpers into the shared kit base. The
 * default settings store a collector name, and getContextCollector later resolves a collector from
 * the current settings, with Iou as the fallback in both places. The isScala3 flag reaches only
 * the enclosure supporter. The isDialect flag only decides whether the kit is hidden in settings.
 * Each helper is created lazily on first access.
 */
package com.intellij.ml.llm.scala.completion.cloud

import com.intellij.ml.inline.completion.features.autoimport.ImportFixer
import com.intellij.ml.inline.completion.features.correctness.SuggestionEnricher
import com.intellij.ml.inline.completion.impl.kit.MLCompletionEnclosuresSupporter
import com.intellij.ml.inline.completion.impl.kit.MLCompletionMultilineSupporter
import com.intellij.ml.inline.completion.impl.kit.MLCompletionStringLiteralSupporter
import com.intellij.ml.inline.completion.scala.ScalaEnclosuresSupporter
import com.intellij.ml.inline.completion.scala.ScalaImportFixer
import com.intellij.ml.inline.completion.scala.ScalaMultilineSupporter
import com.intellij.ml.inline.completion.scala.ScalaStringLiteralSupporter
import com.intellij.ml.inline.completion.scala.correctness.ScalaSuggestionEnricher
import com.intellij.ml.llm.completion.cloud.context.mainEditor.ContextCollector
import com.intellij.ml.llm.completion.cloud.context.mainEditor.ContextCollectorUtils
import com.intellij.ml.llm.completion.cloud.kit.CloudCompletionKitSettings
import com.intellij.ml.llm.completion.cloud.kit.CloudCompletionLanguageKitBase
import com.intellij.ml.llm.scala.completion.cloud.codeEngine.ScalaCollector
import org.jetbrains.plugins.scala.ScalaLanguage

internal abstract class ScalaCloudCompletionKitBase(private val isScala3: Boolean, private val isDialect: Boolean) : CloudCompletionLanguageKitBase() {

  override val displayName: String = "Scala"

  override fun getDefaultLanguageSettings(): CloudCompletionKitSettings = CloudCompletionKitSettings(
    language = ScalaLanguage.INSTANCE,
    isCustom = true,
    // a value set in the registry takes precedence over the default collector
    contextCollectionStrategyName = ContextCollectorUtils.selectWithOverrides("completion.cloud.context.strategy.scala",
                                                                              defaultCollector).id
  )


  /**
   * Looks up the collector named in the current language settings through ContextCollectorUtils,
   * passing Iou as the default.
   */
  override fun getContextCollector(): ContextCollector = with(ContextCollectorUtils) {
    languageSettings.findForNameOrDefault(defaultCollector)
  }
  override val hideInSettings: Boolean get() = isDialect
  /**
   * This is a getter, so the enum constant is read on each access and never stored in a field.
   */
  private val defaultCollector: ScalaCollector get() = ScalaCollector.Iou

  override val suggestionEnricher: SuggestionEnricher by lazy { ScalaSuggestionEnricher() }

  override val importFixer: ImportFixer by lazy { ScalaImportFixer() }

  override val enclosures: MLCompletionEnclosuresSupporter by lazy { ScalaEnclosuresSupporter(isScala3) }

  override val stringLiteralSupporter: MLCompletionStringLiteralSupporter by lazy { ScalaStringLiteralSupporter() }

  /**
   * Reading enclosures here forces the enclosure supporter to be built first, with the same
   * isScala3 flag, so both helpers share one definition.
   */
  override val multilineSupporter: MLCompletionMultilineSupporter by lazy { ScalaMultilineSupporter(enclosures.getDefinition()) }
}
