/*
 * Upgrades modules whose stored type is the old Play 2 sbt builder id to the plain Java module
 * type. The project converter first reports whether any module still has the old id, and the
 * per-module processor then rewrites only those modules, leaving every other type untouched.
 */
package com.intellij.scala.play.projectTemplate.sbtintegr

import com.intellij.conversion._
import com.intellij.scala.play.Play2Bundle

import scala.jdk.CollectionConverters._

class Play2ModuleTypeConverterProvider extends ConverterProvider {

  override def createConverter(context: ConversionContext): ProjectConverter = new ProjectConverter {

    override def isConversionNeeded: Boolean =
      try {
        context.getModulePaths.asScala.exists { mPath =>
          val moduleType = context.getModuleSettings(mPath).getModuleType
          moduleType == "Play2SbtProjectBuilderId"
        }
      } catch {
        // Any failure while reading module settings counts as nothing to convert, so a broken
        // module file never starts a conversion.
        case _: Exception => false
      }

    override def createModuleFileConverter(): ConversionProcessor[ModuleSettings] = new ConversionProcessor[ModuleSettings] {

      override def process(settings: ModuleSettings): Unit =
        settings.setModuleType("JAVA_MODULE")

      override def isConversionNeeded(settings: ModuleSettings): Boolean =
        settings.getModuleType == "Play2SbtProjectBuilderId"
    }
  }

  override def getConversionDescription: String = Play2Bundle.message("converts.old.play.2.module.type.to.the.new.one")
}
