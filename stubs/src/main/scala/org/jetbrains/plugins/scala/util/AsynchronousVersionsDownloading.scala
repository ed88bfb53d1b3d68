// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.util.AsynchronousVersionsDownloading): version downloads for wizard combo
// boxes. This host has one thread, so a download runs at once; a failed download gives no versions.
package org.jetbrains.plugins.scala.util

import com.intellij.openapi.Disposable
import com.intellij.openapi.progress.ProgressIndicator
import org.jetbrains.sbt.project.template.SComboBox

import java.util.concurrent.atomic.AtomicBoolean
import scala.reflect.ClassTag
import scala.util.control.NonFatal

trait AsynchronousVersionsDownloading {
  protected def downloadVersionsAsynchronously[T](isLoading: AtomicBoolean, disposable: Disposable,
                                                  downloadVersions: ProgressIndicator => Seq[T], versionType: String)
                                                 (onDownloaded: Seq[T] => Unit): Unit = {
    isLoading.set(true)
    val versions = try downloadVersions(new ProgressIndicator {}) catch {
      case NonFatal(_) => Seq.empty
    } finally isLoading.set(false)
    onDownloaded(versions)
  }

  protected def createSComboBoxWithSearchingListRenderer[T: ClassTag](items: Iterable[T], text: Option[T => String],
                                                                      isLoading: AtomicBoolean): SComboBox[T] = {
    val comboBox = new SComboBox[T]
    comboBox.updateComboBoxModel(items.toArray, None)
    comboBox
  }
}
