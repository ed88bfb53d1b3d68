/*
 * Collects the settings for a new Play project built with sbt and then creates that project. Each
 * user choice lives in a graph property. setupUI binds those properties to a language selector, a
 * JDK combo box and rows for the sbt, Scala and Play versions, and a check warns when the chosen
 * JDK does not suit the Play version. setupProject later reads the properties once and passes them
 * to Play2SbtProjectBuilder. setupUI also starts the version download, so it runs before the
 * user's final choices exist.
 */
package com.intellij.scala.play.projectTemplate

import com.intellij.ide.JavaUiBundle
import com.intellij.ide.wizard.{AbstractNewProjectWizardStep, NewProjectWizardBaseData, NewProjectWizardStep}
import com.intellij.openapi.externalSystem.service.project.manage.ExternalProjectsManagerImpl
import com.intellij.openapi.module.StdModuleTypes
import com.intellij.openapi.observable.properties.{GraphProperty, GraphPropertyImpl, ObservableProperty}
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.impl.DependentSdkType
import com.intellij.openapi.projectRoots.{JavaSdkType, JavaSdkVersion, Sdk, SdkTypeId}
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.openapi.ui.validation.DialogValidationRequestor.WithParameter
import com.intellij.openapi.ui.validation.{DialogValidation, DialogValidationRequestor}
import com.intellij.scala.play.projectTemplate.sbtintegr.Play2SbtProjectBuilder
import com.intellij.scala.play.projectTemplate.sbtintegr.Play2SbtProjectBuilder.Play2PrimaryLanguage
import com.intellij.ui.UIBundle
import com.intellij.ui.dsl.builder.{Panel, Row, RowLayout, SegmentedButton}
import com.intellij.ui.dsl.gridLayout.HorizontalAlign
import com.intellij.uiDesigner.core.Spacer
import org.jetbrains.annotations.TestOnly
import org.jetbrains.plugins.scala.project.Version
import org.jetbrains.plugins.scala.extensions._
import org.jetbrains.plugins.scala.ScalaVersion
import org.jetbrains.sbt.project.template.wizard.kotlin_interop._
import org.jetbrains.sbt.SbtVersion

import scala.jdk.CollectionConverters._
import scala.math.Ordered.orderingToOrdered

final class PlayNewProjectWizardStep(parent: NewProjectWizardStep with NewProjectWizardBaseData)
  extends AbstractNewProjectWizardStep(parent)
    with PlayNewProjectWizardStepData with PlayProjectWizardStepLike {

  // Registers this step under KEY in the wizard's shared user data as soon as it is constructed,
  // so code holding that data can reach the step's settings.
  getData.putUserData(PlayNewProjectWizardStepData.KEY, this)

  /**
   * Ties every property to the step's property graph, so bound widgets and validation requestors
   * see each change; the default is passed as a Kotlin function.
   */
  private def graphProperty[T](defaultValue: kotlin.jvm.functions.Function0[T]): GraphProperty[T] =
    new GraphPropertyImpl(getPropertyGraph, defaultValue)

  /**
   * The module name is never bound to a widget here, so it keeps the parent step's name.
   */
  private val moduleNameProperty = graphProperty[String](() => parent.getName)

  /**
   * A null SDK means no JDK is chosen: playSdkValidation then passes, and setupProject hands null
   * to setModuleJdk.
   */
  private val sdkProperty = graphProperty[Sdk](() => null)

  /**
   * Each default takes the head of its list, so languages and the default version lists must not
   * be empty, or reading the default throws.
   */
  private val languageProperty = graphProperty[Play2PrimaryLanguage](() => languages.head)
  @TestOnly private[projectTemplate]
  override def setLanguage(language: Play2PrimaryLanguage): Unit = languageProperty.set(language)

  private val scalaVersionProperty = graphProperty[ScalaVersion](() => defaultScalaVersionsList.head)
  @TestOnly private[projectTemplate]
  override def setScalaVersion(version: ScalaVersion): Unit = scalaVersionProperty.set(version)

  private val sbtVersionProperty = graphProperty[SbtVersion](() => defaultSbtVersionList.head)
  @TestOnly private[projectTemplate]
  override def setSbtVersion(version: SbtVersion): Unit = sbtVersionProperty.set(version)

  private val playVersionProperty = graphProperty[Play2SbtProjectBuilder.PlayVersion](() => defaultSupportedPlayVersionList.head)
  @TestOnly private[projectTemplate]
  override def setPlayVersion(version: Play2SbtProjectBuilder.PlayVersion): Unit = playVersionProperty.set(version)

  /**
   * sbt sources are off by default and Scala sources are on.
   */
  private val downloadSbtSourcesProperty = graphProperty[Boolean](() => false)

  private val downloadScalaSourcesProperty = graphProperty[Boolean](() => true)

  /**
   * Kotlin callbacks must return kotlin.Unit, so the value is returned explicitly; each segment is
   * labelled with the language's name.
   */
  private def renderer(presentation: SegmentedButton.ItemPresentation, lang: Play2PrimaryLanguage): kotlin.Unit = {
    presentation.setText(lang.name)
    kotlin.Unit.INSTANCE
  }

  override def setupUI(panel: Panel): Unit = {
    panel.row(UIBundle.message("label.project.wizard.new.project.language"), (row: Row) => {
      row.segmentedButton(languages.asJava, (presentation: SegmentedButton.ItemPresentation, lang: Play2PrimaryLanguage) => renderer(presentation, lang))
        .bind(languageProperty)
      kotlin.Unit.INSTANCE
    })

    panel.row(JavaUiBundle.message("label.project.wizard.new.project.jdk"), (row: Row) => {
      // Keeps Java SDK types but drops dependent SDK types, which rely on another SDK.
      val javaSdkFilter: kotlin.jvm.functions.Function1[SdkTypeId, java.lang.Boolean] =
        (it: SdkTypeId) => it.isInstanceOf[JavaSdkType] && !it.is[DependentSdkType]
      // The four trailing nulls are the optional parameters that the Kotlin interop function
      // exposes as plain arguments.
      val sdkComboBox = JdkComboBoxKt_Interop.sdkComboBox(
        row,
        getContext,
        sdkProperty,
        StdModuleTypes.JAVA.getId,
        javaSdkFilter,
        null,
        null,
        null,
        null,
      )
      ComboBoxKt_Wrapper.columns(sdkComboBox, 25)
      kotlin.Unit.INSTANCE
    })

    panel.row(sbtLabelText, (row: Row) => {
      // With PARENT_GRID the sbt, Scala and Play rows share column widths, so their combo boxes
      // line up.
      row.layout(RowLayout.PARENT_GRID)

      val sbtVersionComboBoxCell = row.cell(sbtVersionComboBox)
        .horizontalAlign(HorizontalAlign.FILL)
      val downloadSbtSourcesCheckboxCell = row.cell(downloadSbtSourcesCheckbox)

      KotlinInteropUtils.bindItem(sbtVersionComboBoxCell, sbtVersionProperty)
      KotlinInteropUtils.bind(downloadSbtSourcesCheckboxCell, downloadSbtSourcesProperty)
      kotlin.Unit.INSTANCE
    })

    panel.row(scalaLabelText, (row: Row) => {
      row.layout(RowLayout.PARENT_GRID)

      val scalaVersionComboBoxCell = row.cell(scalaVersionComboBox)
        .horizontalAlign(HorizontalAlign.FILL)
      val downloadScalaSourcesCheckboxCell = row.cell(downloadScalaSourcesCheckbox)

      KotlinInteropUtils.bindItem(scalaVersionComboBoxCell, scalaVersionProperty)
      KotlinInteropUtils.bind(downloadScalaSourcesCheckboxCell, downloadScalaSourcesProperty)
      kotlin.Unit.INSTANCE
    })

    panel.row(playLabelText, (row: Row) => {
      row.layout(RowLayout.PARENT_GRID)

      val playVersionComboBoxCell = row.cell(playVersionComboBox)
        .horizontalAlign(HorizontalAlign.FILL)

      // Fills the column the checkbox uses in the other rows, so the Play combo box keeps the same
      // width.
      row.cell(new Spacer)

      // Validation runs on input and again whenever the JDK or the Play version changes, because
      // the check depends on both.
      playVersionComboBoxCell
        .validationRequestor(afterPropertyChange(sdkProperty))
        .validationRequestor(afterPropertyChange(playVersionProperty))
        .validationOnInput((() => playSdkValidation()): DialogValidation)

      KotlinInteropUtils.bindItem(playVersionComboBoxCell, playVersionProperty)
      kotlin.Unit.INSTANCE
    })

    // The download is tied to the wizard context's disposable.
    runDownloadingVersions(getContext.getDisposable)
  }

  /**
   * Turns a property into a requestor. Once registered with a disposable, each later change of the
   * property calls validateAndGet, and the listener lives as long as that disposable.
   */
  private def afterPropertyChange[T](property: GraphProperty[T]): DialogValidationRequestor = {
    new WithParameter[ObservableProperty[T]] {
      override def invoke(parameter: ObservableProperty[T]): DialogValidationRequestor =
        (disposable, validateAndGet) => parameter.afterChange(disposable, (_: T) => validateAndGet.invoke())
    }.invoke(property)
  }

  // Play versions before 2.9.0 only run on JDK 8 to 11
  private def playSdkValidation(): ValidationInfo = {
    // The check depends on both the JDK and the Play version. For example, Play 2.8.x with JDK 17
    // fails the JDK 8 to 11 range and gets a warning, while any version from 2.9.0 passes whatever
    // the JDK is. Without a JDK of a known version there is nothing to check.
    val jdkVersion = Option(sdkProperty.get).map(sdk => JavaSdkVersion.fromVersionString(sdk.getVersionString)).orNull

    // Any Play version from 2.9.0 passes. Below that, JDK 11 passes and JDK 17 fails, because both
    // bounds are inclusive.
    val validationResult = jdkVersion == null || playVersionProperty.get.value >= new Version("2.9.0") ||
      (JavaSdkVersion.JDK_1_8 <= jdkVersion && jdkVersion <= JavaSdkVersion.JDK_11)

    // A null ValidationInfo means there is nothing to report.
    if (validationResult)
      null
    else
      // Reported as a warning rather than an error and attached to the Play combo box.
      new ValidationInfo(playSdkIncompatibleError, playVersionComboBox)
        .asWarning()
  }

  /**
   * Reads every property once, so the project uses the values as they stand when the wizard
   * finishes.
   */
  override def setupProject(project: Project): Unit = {
    val moduleName = moduleNameProperty.get
    val sdk = sdkProperty.get
    val language = languageProperty.get
    val sbtVersion = sbtVersionProperty.get
    val scalaVersion = scalaVersionProperty.get
    val playVersion = playVersionProperty.get
    val downloadSbtSources = downloadSbtSourcesProperty.get
    val downloadScalaSources = downloadScalaSourcesProperty.get

    // If any of the four selections is null, no project content is set up and nothing is reported.
    // The SDK and the module name are not checked.
    if ((language ne null) && (sbtVersion ne null) && (scalaVersion ne null) && (playVersion ne null)) {
      val selections = new Play2SbtProjectBuilder.Selections(
        language,
        sbtVersion,
        scalaVersion,
        playVersion,
        downloadSbtSources,
        downloadScalaSources
      )

      val builder = new Play2SbtProjectBuilder(selections)
      builder.setName(moduleName)
      // The module's content root is the wizard's project directory, given as an absolute path.
      builder.setContentEntryPath(getContext.getProjectDirectory.toAbsolutePath.toString)
      builder.setModuleJdk(sdk)

      // The created project is registered with the external projects manager before the builder
      // commits into it.
      ExternalProjectsManagerImpl.setupCreatedProject(project)
      builder.commit(project)
    }
  }
}
