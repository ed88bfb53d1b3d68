package com.intellij.scala.play.jpsSupport

import org.jetbrains.jps.incremental.{BuilderService, ModuleLevelBuilder}

/** Gives the build process the Play template builder. */
class Play2BuilderService extends BuilderService {
  override def createModuleLevelBuilders(): java.util.List[_ <: ModuleLevelBuilder] = java.util.List.of(new Play2TemplateJpsBuilder)
}
