/*
 * Builds new Play projects for the project wizard by extracting a bundled seed archive and filling
 * its placeholders with the user's choices. The companion object holds the language and version
 * types, the supported version bounds and the mutable Selections holder. The builder keeps a
 * private copy of the selections, which its wizard Step writes the chosen sbt, Scala and Play
 * versions into in updateDataModel. processExtractedArchive later substitutes those values into
 * build.sbt, build.properties and plugins.sbt. createModule registers a listener that adds and
 * selects a Play run configuration, and setupModule passes the source-download flags to the
 * external sbt project settings.
 */
package com.intellij.scala.play.projectTemplate.sbtintegr

import java.io.File
import java.net.URL

import com.intellij.execution.RunManagerEx
import com.intellij.execution.configurations.ConfigurationTypeUtil
import com.intellij.ide.util.projectWizard.{ModuleWizardStep, SettingsStep}
import com.intellij.openapi.module.{Module, ModifiableModuleModel}
import com.intellij.openapi.options.ConfigurationException
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.scala.play.projectTemplate.sbtintegr.Play2SbtProjectBuilder._
import com.intellij.scala.play.Play2Bundle
import com.intellij.scala.play.icons.Play2Icons
import com.intellij.scala.play.projectTemplate.PlayProjectWizardStepLike
import com.intellij.scala.play.runConfigurations.{Play2RunConfigurationFactory, Play2RunConfigurationType}
import javax.swing.Icon
import org.jetbrains.annotations.TestOnly
import org.jetbrains.plugins.scala.ScalaVersion
import org.jetbrains.plugins.scala.lang.refactoring.ScalaNamesValidator
import org.jetbrains.plugins.scala.project.{Version, Versions}
import org.jetbrains.plugins.scala.util.ui.extensions._
import org.jetbrains.sbt.project.template.{AbstractArchivedSbtProjectBuilder, DefaultModuleContentEntryFolders, ScalaSettingsStepBase}
import org.jetbrains.sbt.{SbtBundle, SbtVersion}

import scala.math.Ordered.orderingToOrdered

object Play2SbtProjectBuilder {
  sealed abstract class Play2PrimaryLanguage(val name: String) {
    override def toString: String = name
  }

  object Play2PrimaryLanguage {
    object Scala extends Play2PrimaryLanguage("Scala")
    object Java  extends Play2PrimaryLanguage("Java")
  }

  final case class PlayVersion(value: Version)

  object PlayVersion {
    def apply(value: String): PlayVersion = PlayVersion(new Version(value))
  }

  /**
   * @param downloadSbtSources whether to download sources for sbt and plugins
   * @param downloadScalaSdkSources whether to download sources for Scala SDK (compiler + libraries)
   */
  final class Selections(
    var templateLanguage: Play2PrimaryLanguage,
    var sbtVersion: SbtVersion,
    var scalaVersion: ScalaVersion,
    var play2Version: PlayVersion,
    var downloadSbtSources: Boolean,
    var downloadScalaSdkSources: Boolean
  ) {
    /**
     * Builds a new instance from the current field values, so later writes to either object's vars
     * leave the other unchanged.
     */
    def copy(): Selections = new Selections(
      templateLanguage, sbtVersion, scalaVersion, play2Version, downloadSbtSources, downloadScalaSdkSources
    )
  }

  object Selections {
    /**
     * A def, so each call yields a fresh instance that callers can mutate freely: Scala template,
     * the latest supported versions, Scala SDK sources on and sbt sources off.
     */
    def default: Selections = new Selections(
      templateLanguage = Play2PrimaryLanguage.Scala,
      sbtVersion = LatestSupportedSbtVersion,
      scalaVersion = LatestSupportedScalaVersion,
      play2Version = LatestSupportedPlayVersion,
      downloadSbtSources = false,
      downloadScalaSdkSources = true
    )
  }

  val LatestSupportedScalaVersion: ScalaVersion = ScalaVersion.Latest.Scala_2_13
  val LatestSupportedSbtVersion: SbtVersion = SbtVersion(Versions.SBT.LatestSbtVersion)
  val LatestSupportedPlayVersion: PlayVersion = PlayVersion("2.8.13")

  val MinimumSupportedPlayVersion: PlayVersion = PlayVersion("2.8.0")
  val MinimumSupportedScalaVersion: ScalaVersion = ScalaVersion.Latest.Scala_2_12.withMinor(0)
  val MinimumSupportedSbtVersion: SbtVersion = SbtVersion("1.5.0")
}

/**
 * @param _selections user selections, can be changed in any moment by user (e.g. going back and forth in project wizard)
 */
final class Play2SbtProjectBuilder(_selections: Selections) extends AbstractArchivedSbtProjectBuilder {
  /**
   * Copied so that the Step's writes in updateDataModel stay inside this builder and the caller's
   * later changes to its instance never reach it.
   */
  private val selections = _selections.copy() // hide mutability and don't allow to change selections

  private def Play28_Scala_TemplateUrl: URL = resource("projectTemplates/play-28-scala-seed.zip")
  private def Play28_Java_TemplateUrl: URL  = resource("projectTemplates/play-28-java-seed.zip")

  private def resource(path: String): URL = getClass.getClassLoader.getResource(path)

  override protected def archiveURL: URL = {
    // Any language other than Scala falls to the Java seed, and both seeds are the Play 2.8 ones
    // whatever play2Version holds.
    val result = selections.templateLanguage match {
      case Play2PrimaryLanguage.Scala => Play28_Scala_TemplateUrl
      case _                          => Play28_Java_TemplateUrl
    }
    // The assertion only reports a missing bundled resource; the value, possibly null, is still
    // returned.
    Log.assertTrue(result != null, "Can't find template archive")
    result
  }

  override def getGroupName(): String = "Scala"

  override def getBuilderId(): String = "Play2SbtProjectBuilderId"

  override def getPresentableName(): String = Play2Bundle.message("play.2.for.scala")

  override def getNodeIcon(): Icon = Play2Icons.PLAY2_ICON

  override def createModule(moduleModel: ModifiableModuleModel): Module = {
    // The listener is added before super.createModule, so it is in place when the module is built.
    addListener(creatPlay2RunConfiguration(_))
    super.createModule(moduleModel)
  }

  override def setupModule(module: Module): Unit = {
    // Tags the module through its user data with the string "this" under MODULE_TO_PROCESS.
    module.putUserData(Play2SbtIntUtil.MODULE_TO_PROCESS, "this")

    val settings = getExternalProjectSettings
    // Classifier resolution is set on the settings before super.setupModule, so the parent
    // continues with them already applied.
    settings.setResolveClassifiers(selections.downloadScalaSdkSources)
    settings.setResolveSbtClassifiers(selections.downloadSbtSources)

    super.setupModule(module)
  }

  /**
   * Reuses the registered Play2RunConfigurationType when one exists, else makes a new one, then
   * creates a "Play2Run" configuration, adds it and makes it the selected one. A null run manager
   * or configuration skips everything silently.
   */
  private def creatPlay2RunConfiguration(play2Module: Module): Unit = {
    val runManagerEx = RunManagerEx.getInstanceEx(play2Module.getProject)
    if (runManagerEx != null) {
      val play2Config = {
        val configType: Play2RunConfigurationType = {
          val existingType = ConfigurationTypeUtil.findConfigurationType(classOf[Play2RunConfigurationType])
          if (existingType != null) existingType
          else new Play2RunConfigurationType
        }
        runManagerEx.createConfiguration("Play2Run", new Play2RunConfigurationFactory(configType))
      }
      if (play2Config != null) {
        runManagerEx.addConfiguration(play2Config, false)
        runManagerEx.setSelectedConfiguration(play2Config)
      }
    }
  }

  /** Generate project structure and get folders for generation */
  override protected def createProjectTemplateIn(root: File): Option[DefaultModuleContentEntryFolders] = {
    // The parent does the generation; its own result is ignored and replaced by Play's fixed
    // folder layout.
    super.createProjectTemplateIn(root)

    // The five lists name app, test, conf with public, nothing, and the two target folders.
    Some(DefaultModuleContentEntryFolders(
      Seq("app"),
      Seq("test"),
      Seq("conf", "public"),
      Seq.empty,
      Seq("target", "project/target")
    ))
  }

  /** Amend imported project template */
  override protected def processExtractedArchive(root: File): Unit = {
    // Each map key is a literal placeholder in the seed file, replaced by the selected Scala
    // version's minor string and the name from getName.
    replaceInFile2(root, "build.sbt", Map(
      "%%SCALA_VERSION%%" -> selections.scalaVersion.minor,
      "%%PROJECT_NAME%%"  -> getName
    ))
    replaceInFile2(root, "project/build.properties", Map(
      "%%SBT_VERSION%%" -> selections.sbtVersion.value.presentation
    ))
    replaceInFile2(root, "project/plugins.sbt", Map(
      "%%PLAY_VERSION%%" -> selections.play2Version.value.presentation
    ))

    // Uses the Ordered comparison imported above: sbt 1.7.2 skips the patch, while 1.7.3 or 1.8.0
    // get it.
    if (selections.sbtVersion >= SbtVersion("1.7.3")) {
      modifyFileContent(root, "project/plugins.sbt") { fileContent =>
        // Trims the existing content, then adds a blank line and the scala-xml version-scheme
        // setting with a trailing newline. Carriage returns are stripped, so the patched file ends
        // up with LF-only line breaks.
        val contentPatched =
          s"""${fileContent.trim}
             |
             |ThisBuild / libraryDependencySchemes += "org.scala-lang.modules" %% "scala-xml" % VersionScheme.Always
             |""".stripMargin.replace("\r", "")
        // Right tells modifyFileContent that the new content should be written.
        Right(contentPatched)
      }
    }
  }

  override def modifySettingsStep(settingsStep: SettingsStep): ModuleWizardStep =
    new Step(settingsStep)

  final class Step(settingsStep: SettingsStep)
    extends ScalaSettingsStepBase(settingsStep, this) with PlayProjectWizardStepLike {

    /**
     * Copies the wizard's choices into the builder's private selections and sets the JDK on the
     * wizard context. A combo box with no selection stores null through orNull.
     */
    override def updateDataModel(): Unit = {
      settingsStep.getContext.setProjectJdk(myJdkComboBox.getSelectedJdk)
      selections.sbtVersion = sbtVersionComboBox.getSelectedItemTyped.orNull
      selections.scalaVersion = scalaVersionComboBox.getSelectedItemTyped.orNull
      selections.play2Version = playVersionComboBox.getSelectedItemTyped.orNull
    }

    override def validate(): Boolean = {
      val context = settingsStep.getContext
      // The project name is checked only when creating a new project and only when it is non-null.
      // The module name must be non-null and a Scala identifier, so a name like "my-app" fails on
      // its hyphen. Failures throw a ConfigurationException, so this method never returns false.
      if (context.isCreatingNewProject && !ScalaNamesValidator.isIdentifier(context.getProjectName) && (null != context.getProjectName)) {
        throw projectNameError
      }
      settingsStep.getModuleNameLocationSettings.getModuleName match {
        case name if (null != name) && ScalaNamesValidator.isIdentifier(name) => true
        case _ => throw projectNameError
      }
    }

    private def projectNameError =
      new ConfigurationException(
        Play2Bundle.message("sbt.project.name.must.be.a.valid.scala.identifier"), Play2Bundle.message("error.title")
      )

    /**
     * SDK selection is ignored here.
     */
    override def onSdkSelected(sdk: Sdk): Unit = ()

    @TestOnly
    def setScalaVersion(scalaVersion: String): Unit = {
      // Unparsable text throws an AssertionError instead of returning quietly.
      val version = ScalaVersion
        .fromString(scalaVersion)
        .getOrElse(throw new AssertionError(s"invalid scala version: $scalaVersion"))
      setScalaVersion(version)
    }

    @TestOnly
    def setScalaVersion(scalaVersion: ScalaVersion): Unit = {
      scalaVersionComboBox.setSelectedItemEnsuring(scalaVersion)
    }

    @TestOnly
    def setSbtVersion(sbtVersion: SbtVersion): Unit = {
      sbtVersionComboBox.setSelectedItemEnsuring(sbtVersion)
    }

    @TestOnly
    def setPlayVersion(playVersion: String): Unit =
      // Wraps the string in a Version through PlayVersion.apply before selecting it.
      playVersionComboBox.setSelectedItemEnsuring(PlayVersion(playVersion))

    @TestOnly
    def setPlayVersion(playVersion: PlayVersion): Unit = {
      playVersionComboBox.setSelectedItemEnsuring(playVersion)
    }

    // Runs once the Step is constructed and adds the sbt, Scala and Play combo boxes to the
    // wizard's settings panel in that order.
    settingsStep.addSettingsField(SbtBundle.message("sbt.settings.sbt"), sbtVersionComboBox)
    settingsStep.addSettingsField(SbtBundle.message("sbt.settings.scala"), scalaVersionComboBox)
    settingsStep.addSettingsField(Play2Bundle.message("play.version.combo.box.label"), playVersionComboBox)
  }
}
