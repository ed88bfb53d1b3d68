/*
 * Holds the Play 2 compiler settings in the build's project model and gives builders a way to read
 * them. The serializer parses the option elements when the project loads and stores a settings
 * element under a private role. getAdditionalSettings reads that element back, or gives defaults
 * when nothing was stored.
 */
package com.intellij.scala.play.jpsSupport

import org.jdom.Element
import org.jetbrains.jps.model.JpsProject
import org.jetbrains.jps.model.ex.{JpsElementBase, JpsElementChildRoleBase}
import org.jetbrains.jps.model.serialization.{JpsModelSerializerExtension, JpsProjectExtensionSerializer}

import scala.jdk.CollectionConverters._

/**
 * Loads the Play 2 compiler settings of a project (component "Play2CompilerSettings" of play2_compiler.xml) into the build's model.
 */
class JpsPlay2ModelSerializerExtension extends JpsModelSerializerExtension {
  import JpsPlay2ModelSerializerExtension._

  override def getProjectExtensionSerializers: java.util.List[_ <: JpsProjectExtensionSerializer] =
    java.util.List.of(new JpsProjectExtensionSerializer("play2_compiler.xml", "Play2CompilerSettings") {
      override def loadExtension(project: JpsProject, componentTag: Element): Unit = {
        val settings = new Play2AdditionalSettings
        // Takes the value of the first option element named SBT_OPTIONS and ignores the other
        // options; with no such option the field stays null.
        settings.SBT_OPTIONS = componentTag.getChildren("option").asScala.collectFirst {
          case option: Element if option.getAttributeValue("name") == "SBT_OPTIONS" => option.getAttributeValue("value")
        }.orNull
        // Stored under Role, the key that getAdditionalSettings later uses to find it.
        project.getContainer.setChild(Role, settings)
      }
    })
}

object JpsPlay2ModelSerializerExtension {
  class Play2AdditionalSettings extends JpsElementBase[Play2AdditionalSettings] {
    /** JVM options for sbt, merged over the defaults; null when not set. */
    var SBT_OPTIONS: String = _

    /**
     * SBT_OPTIONS is the only field, so copying it is enough for a copy to keep the sbt options.
     */
    override def createCopy(): Play2AdditionalSettings = {
      val copy = new Play2AdditionalSettings
      copy.SBT_OPTIONS = SBT_OPTIONS
      copy
    }

    override def applyChanges(modified: Play2AdditionalSettings): Unit = SBT_OPTIONS = modified.SBT_OPTIONS
  }

  private val Role = JpsElementChildRoleBase.create[Play2AdditionalSettings]("Play 2 additional settings")

  def getAdditionalSettings(project: JpsProject): Play2AdditionalSettings =
    // Without stored settings this gives a fresh element with null options, which is not attached
    // to the project.
    Option(project.getContainer.getChild(Role)).getOrElse(new Play2AdditionalSettings)
}
