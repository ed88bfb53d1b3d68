/*
 * Fills the sbt, Scala and Play version combo boxes of a project wizard step, first with hardcoded
 * fallback lists and then with lists downloaded in the background. Calling runDownloadingVersions
 * attaches listeners that record a manual pick, then starts the three downloads. Each download
 * result drops versions below the supported minimum, is sorted newest first, and replaces the
 * combo box contents only when non-empty. Per-version AtomicBooleans are shared between each combo
 * box and its download to track loading, and a second set tracks whether the user changed the
 * selection.
 */
package com.intellij.scala.play.projectTemplate

import com.intellij.openapi.Disposable
import com.intellij.scala.play.Play2Bundle
import com.intellij.scala.play.projectTemplate.sbtintegr.{Play2RepositoryUtil, Play2SbtProjectBuilder}
import com.intellij.ui.components.JBCheckBox
import org.jetbrains.annotations.TestOnly
import org.jetbrains.plugins.scala.ScalaVersion
import org.jetbrains.plugins.scala.project.Versions
import org.jetbrains.plugins.scala.util.AsynchronousVersionsDownloading
import org.jetbrains.sbt.{SbtBundle, SbtVersion}
import org.jetbrains.sbt.project.template.SComboBox

import java.awt.event.ActionEvent
import java.util.concurrent.atomic.AtomicBoolean
import scala.collection.immutable.ListSet
import scala.reflect.ClassTag
import org.jetbrains.plugins.scala.extensions

private[projectTemplate] trait PlayProjectWizardStepLike extends AsynchronousVersionsDownloading {

  import Play2SbtProjectBuilder._
  import extensions._

  protected val languages: Seq[Play2PrimaryLanguage] =
    Seq(Play2PrimaryLanguage.Scala, Play2PrimaryLanguage.Java)

  // Fallback values for combo boxes
  protected val defaultScalaVersionsList: ListSet[ScalaVersion] = {
    // If the hardcoded strings fail to parse (toOption yields None) or parse to nothing, the list
    // falls back to the single latest supported Scala version.
    val versionsList = Versions.scala2HardcodedVersions
      .flatMap(ScalaVersion.fromString)
      .toOption
      .filter(_.nonEmpty)
      .getOrElse(Seq(LatestSupportedScalaVersion))

    // Versions below the minimum are dropped and the order is reversed; ListSet keeps that order
    // and removes duplicates.
    versionsList
      .filter(MinimumSupportedScalaVersion <= _)
      .reverse.to(ListSet)
  }

  protected val defaultSbtVersionList: ListSet[SbtVersion] = {
    val versionsList = Versions.sbt1HardcodedVersions
      .map(value => SbtVersion.apply(value))
      .toOption
      .filter(_.nonEmpty)
      .getOrElse(Seq(LatestSupportedSbtVersion))

    // Sorting with sbtVersionOrdering and then reversing puts the highest sbt version first.
    versionsList
      .filter(MinimumSupportedSbtVersion.value <= _.value)
      .sortBy(identity)(SbtVersion.sbtVersionOrdering).reverse.to(ListSet)
  }

  /**
   * With only one element, the sort and reverse leave it unchanged; they matter only if more
   * versions are added here.
   */
  protected val defaultSupportedPlayVersionList: ListSet[PlayVersion] = {
    Seq(LatestSupportedPlayVersion)
      .sortBy(_.value)
      .reverse.to(ListSet)
  }

  /**
   * Each loading flag is passed both to its combo box and to downloadVersionsAsynchronously, so
   * both see the same loading state.
   */
  private val isSbtLoading = new AtomicBoolean(false)
  private val isScalaLoading = new AtomicBoolean(false)
  private val isPlayLoading = new AtomicBoolean(false)

  /**
   * These boxes are lazy, so they are built on first use, after the fallback lists and loading
   * flags above exist.
   */
  lazy protected val sbtVersionComboBox: SComboBox[SbtVersion] = createSComboBoxWithSearchingListRenderer[SbtVersion](
    defaultSbtVersionList, Some(_.value.presentation), isSbtLoading)

  lazy protected val scalaVersionComboBox: SComboBox[ScalaVersion] = createSComboBoxWithSearchingListRenderer[ScalaVersion](
    defaultScalaVersionsList, Some(_.minor), isScalaLoading)

  lazy protected val playVersionComboBox: SComboBox[PlayVersion] = createSComboBoxWithSearchingListRenderer[PlayVersion](
    defaultSupportedPlayVersionList, Some(_.value.presentation), isPlayLoading)

  protected val downloadSbtSourcesCheckbox: JBCheckBox = new JBCheckBox(SbtBundle.message("sbt.module.step.download.sources"))
  protected val downloadScalaSourcesCheckbox: JBCheckBox = new JBCheckBox(SbtBundle.message("sbt.module.step.download.sources"))

  /**
   * Set to true by the combo box action listener and never reset. They decide whether a downloaded
   * list keeps the current selection.
   */
  private val isSbtVersionManuallySelected = new AtomicBoolean(false)
  private val isScalaVersionManuallySelected = new AtomicBoolean(false)
  private val isPlayVersionManuallySelected = new AtomicBoolean(false)

  downloadSbtSourcesCheckbox.setToolTipText(SbtBundle.message("sbt.download.sbt.sources"))
  downloadScalaSourcesCheckbox.setToolTipText(SbtBundle.message("sbt.download.scala.standard.library.sources"))

  protected val sbtLabelText: String = SbtBundle.message("sbt.settings.sbt")
  protected val scalaLabelText: String = SbtBundle.message("sbt.settings.scala")
  protected val playLabelText: String = Play2Bundle.message("play.version.combo.box.label")
  protected val playSdkIncompatibleError: String = Play2Bundle.message("play.sdk.incompatible.error")


  protected def runDownloadingVersions(disposable: Disposable): Unit = {
    // Listeners are attached before the downloads start, so a pick made while versions are still
    // loading is recorded.
    addComboBoxesListeners()

    // Are run asynchronously already [[see AsynchronousVersionsDownloading.downloadVersionsAsynchronously]]
    downloadSbtVersionsTask(disposable)
    downloadScalaVersionsTask(disposable)
    downloadPlayVersionsTask(disposable)
  }

  /**
   * Passed to every loader, letting the download be cancelled through its progress indicator.
   */
  private val canDownloadProcessBeCanceled: Boolean = true

  private def downloadSbtVersionsTask(disposable: Disposable): Unit = {
    val versionType = "sbt"

    // The loader runs inside the background task and receives its progress indicator, which is
    // wrapped as an Option.
    val versions = (indicator: com.intellij.openapi.progress.ProgressIndicator) => Versions
      .loadSbt1Versions(canDownloadProcessBeCanceled, indicator.toOption)
      .map(v => new SbtVersion(v))

    downloadVersionsAsynchronously(isSbtLoading, disposable, versions, versionType) { result =>
      val sortedVersions = result
        .filter(MinimumSupportedSbtVersion.value <= _.value)
        .sortBy(identity)(SbtVersion.sbtVersionOrdering)
        .reverse
      // An empty or fully filtered result leaves the fallback list in place.
      if (sortedVersions.nonEmpty) {
        updateVersionsAfterDownloading(isModified = isSbtVersionManuallySelected, sbtVersionComboBox, sortedVersions)
      }
    }
  }

  private def downloadScalaVersionsTask(disposable: Disposable): Unit = {
    val versionType = "scala"

    val downloadVersions = (indicator: com.intellij.openapi.progress.ProgressIndicator) => Versions
      .loadScala2Versions(canDownloadProcessBeCanceled, indicator.toOption)
      .flatMap(v => ScalaVersion.fromString(v.presentation))

    downloadVersionsAsynchronously(isScalaLoading, disposable, downloadVersions, versionType) { result =>
      // Besides the minimum, isScala2 drops any non-Scala-2 versions the loader returns.
      val sortedVersions = result
        .filter(version => MinimumSupportedScalaVersion <= version && version.isScala2)
        .sortBy(v => v)
        .reverse
      if (sortedVersions.nonEmpty) {
        updateVersionsAfterDownloading(isModified = isScalaVersionManuallySelected, scalaVersionComboBox, sortedVersions)
      }
    }
  }

  private def downloadPlayVersionsTask(disposable: Disposable): Unit = {
    val versionType = "play"

    val downloadVersions = (indicator: com.intellij.openapi.progress.ProgressIndicator) =>
      // Play versions are always looked up against the latest Scala 2.13, whatever Scala version
      // is selected.
      Play2RepositoryUtil.downloadPlayVersionsLists(ScalaVersion.Latest.Scala_2_13, canDownloadProcessBeCanceled, indicator.toOption)

    downloadVersionsAsynchronously(isPlayLoading, disposable, downloadVersions, versionType) { result =>
      val sortedVersions = result
        .filter(_.value >= MinimumSupportedPlayVersion.value)
        .sortBy(_.value)
        .reverse
      if (sortedVersions.nonEmpty) {
        updateVersionsAfterDownloading(isModified = isPlayVersionManuallySelected, playVersionComboBox, sortedVersions)
      }
    }
  }

  /**
   * If the user changed the box, its current item is passed as the selection to keep. Otherwise
   * None lets the model pick its own default. For example, with a manual pick of sbt 1.8.0,
   * downloading [1.9.0, 1.8.0] keeps 1.8.0 selected.
   */
  private def updateVersionsAfterDownloading[T <: Object: ClassTag](
    isModified: AtomicBoolean, comboBox: SComboBox[T], elements: Seq[T]
  ): Unit = {
    if (isModified.get()) {
      comboBox.updateComboBoxModel(elements.toArray, comboBox.getSelectedItemTyped)
    } else {
      comboBox.updateComboBoxModel(elements.toArray, None)
    }
  }

  private def addComboBoxesListeners(): Unit = {
    List(
      (sbtVersionComboBox, isSbtVersionManuallySelected),
      (scalaVersionComboBox, isScalaVersionManuallySelected),
      (playVersionComboBox, isPlayVersionManuallySelected)).foreach {
      // Each listener sets only its own box's flag, on any action event from that box.
      case (comboBox, isModified) => comboBox.addActionListener((_: ActionEvent) => isModified.set(true))
    }
  }

  @TestOnly
  def isPlayVersionsLoading: Boolean = isPlayLoading.get

  @TestOnly
  def runDownloadPlayVersionsTask(): Unit = {
    // To be able to run this method in tests we use this temporary disposable object
    val tempDisposable: Disposable = new Disposable {
      override def dispose(): Unit = {}
    }
    downloadPlayVersionsTask(tempDisposable)
  }
}
