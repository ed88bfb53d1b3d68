/*
 * Project conversion that rewrites modules of the legacy type Play2SbtProjectBuilderId to
 * JAVA_MODULE. The project-level check scans every module path and asks for conversion if any
 * module still has the old type. The per-module processor then tests each module's settings on its
 * own and changes the type only where it matches.
 */
package com.intellij.scala.play.projectTemplate.sbtintegr

import com.intellij.conversion.{ConversionContext, ConversionProcessor, ConverterProvider, ModuleSettings, ProjectConverter}
import com.intellij.scala.play.Play2Bundle

import scala.jdk.CollectionConverters._

class Play2ModuleTypeConverterProvider extends ConverterProvider {

  override def createConverter(context: ConversionContext): ProjectConverter = new ProjectConverter {

    override def isConversionNeeded: Boolean = try {
      context.getModulePaths.asScala.exists { mPath =>
        context.getModuleSettings(mPath).getModuleType == "Play2SbtProjectBuilderId"
      }
    } catch {
      // Any exception while reading module paths or settings is reported as no conversion needed
      // rather than propagated.
      case _: Exception => false
    }

    override def createModuleFileConverter(): ConversionProcessor[ModuleSettings] =
      new ConversionProcessor[ModuleSettings] {
        override def process(settings: ModuleSettings): Unit = settings.setModuleType("JAVA_MODULE")

        override def isConversionNeeded(settings: ModuleSettings): Boolean = settings.getModuleType == "Play2SbtProjectBuilderId"
      }
  }

  override def getConversionDescription(): String = Play2Bundle.message("converts.old.play.2.module.type.to.the.new.one")

}
