/*
 * A project service that counts changes to sbt build files, so code that compares modification
 * counts can tell when build definitions changed. On construction it registers a PSI tree listener
 * and a VFS listener. Both send the changed virtual file to handleChange, which increments the
 * count only for files named like the sbt build file.
 */
package com.intellij.packageChecker.extension.sbt

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.Service.Level
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.SimpleModificationTracker
import com.intellij.openapi.vfs.impl.BulkVirtualFileListenerAdapter
import com.intellij.openapi.vfs._
import com.intellij.psi.{PsiFile, PsiManager, PsiTreeAnyChangeAbstractAdapter}
import org.jetbrains.sbt.Sbt

@Service(Array(Level.PROJECT))
class SbtFilesModificationTracker(val project: Project) extends SimpleModificationTracker with Disposable {

  // Listeners are registered during construction, so the tracker counts changes as soon as the
  // service exists.
  init()

  def init(): Unit = {
    // This service is the parent disposable, so the listener is removed when the service is
    // disposed.
    PsiManager.getInstance(project).addPsiTreeChangeListener(
      new PsiTreeAnyChangeAbstractAdapter {
        override protected def onChange(file: PsiFile): Unit = {
          if (file != null) {
            val virtualFile = file.getVirtualFile
            if (virtualFile != null)
              handleChange(virtualFile)
          }
        }
      }, this)
    // The bus connection is tied to this service and disconnects on dispose.
    val messageBus = project.getMessageBus.connect(this)
    messageBus.subscribe(VirtualFileManager.VFS_CHANGES, new BulkVirtualFileListenerAdapter(new VirtualFileListener() {
      override def propertyChanged(event: VirtualFilePropertyEvent): Unit =
        handleChange(event.getFile)

      override def contentsChanged(event: VirtualFileEvent): Unit =
        handleChange(event.getFile)

      override def fileCreated(event: VirtualFileEvent): Unit =
        handleChange(event.getFile)

      // Reacting before deletion means the file is still available to check its name.
      override def beforeFileDeletion(event: VirtualFileEvent): Unit =
        handleChange(event.getFile)

      override def fileMoved(event: VirtualFileMoveEvent): Unit =
        handleChange(event.getFile)

      override def fileCopied(event: VirtualFileCopyEvent): Unit =
        handleChange(event.getFile)
    }))
  }

  private def handleChange(virtualFile: VirtualFile): Unit =
    // Only the file name is compared, so build files of any module count. All other files leave
    // the count unchanged.
    if (Sbt.BuildFile == virtualFile.getName)
      incModificationCount()

  /**
   * Nothing to release here, because both listeners are removed through their parent disposable.
   */
  override def dispose(): Unit = {}
}
