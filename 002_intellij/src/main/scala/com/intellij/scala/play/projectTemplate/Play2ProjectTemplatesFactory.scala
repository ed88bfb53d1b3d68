/*
 * Supplies the Play project template to the Scala project templates factory, but only for groups
 * it knows and only while a new project is being created.
 */
package com.intellij.scala.play.projectTemplate

import com.intellij.ide.util.projectWizard.{ModuleBuilder, WizardContext}
import com.intellij.platform.ProjectTemplate
import org.jetbrains.plugins.scala.project.template.ScalaProjectTemplatesFactoryBase

import scala.jdk.CollectionConverters._

final class Play2ProjectTemplatesFactory extends ScalaProjectTemplatesFactoryBase {

  override def createTemplates(group: String, context: WizardContext): Array[ProjectTemplate] = {
    if (!getGroups.contains(group) || !context.isCreatingNewProject) Array.empty
    else Array(new Play2ProjectTemplate)
  }

  /**
   * The weight follows builder order: the first builder whose group name matches gives the builder
   * count minus its index, so index 1 of 5 gives 4. No match gives 0.
   */
  override def getGroupWeight(group: String): Int = {
    val builders = ModuleBuilder.getAllBuilders.asScala.zipWithIndex
    builders.collectFirst {
      case (builder, i) if group == builder.getGroupName => builders.size - i
    }.getOrElse(0)
  }
}
