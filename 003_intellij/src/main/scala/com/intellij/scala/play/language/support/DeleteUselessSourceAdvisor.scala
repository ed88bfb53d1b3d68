package com.intellij.scala.play.language.support

import com.intellij.notification.{Notification, NotificationAction, NotificationType}
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components._
import com.intellij.openapi.module.{Module, ModuleManager}
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.util.Comparing
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.scala.play.util.Play2Util
import org.jetbrains.annotations.Nls
import org.jetbrains.plugins.scala.NlsString
import org.jetbrains.plugins.scala.extensions._
import org.jetbrains.plugins.scala.project.ModuleExt
import org.jetbrains.plugins.scala.startup.ProjectActivity

// The offer flag is kept in the project file, so a dismissed offer stays dismissed on reopening.
@State(name = "DeleteUselessSourceAdvisor", storages = Array(new Storage("$PROJECT_FILE$")))
class DeleteUselessSourceAdvisor(project: Project) extends PersistentStateComponent[DeleteUselessSourceSettings] {

  private def message(main: VirtualFile, target: VirtualFile): String =
    s"""You have useless source roots which may corrupt resolve for play 2 framework in your project:
       |<ul>
       |  <li>${main.getPresentableUrl}</li>
       |  <li>${target.getPresentableUrl}</li>
       |</ul>
       |""".stripMargin

  /**
   * Replaced wholesale by loadState; the notification actions write to whichever instance is
   * current when the notification is shown.
   */
  private var mySettings = new DeleteUselessSourceSettings()

  @Nls
  private val title: NlsString = NlsString.force("Play2: ")

  private def init(): Unit = {
    val shouldDoSomething = mySettings.SHOULD_OFFER_DELETE_SOURCES && !ApplicationManager.getApplication.isUnitTestMode && project.isOpen && Play2Util.isInstalled(project)
    if (shouldDoSomething) {
      val modules = ModuleManager.getInstance(project).getModules
      // Yields at most one pair per module, because getTargetRootsPair stops at the first match.
      val moduleTargetRoots = for (module <- modules; pair <- getTargetRootsPair(module)) yield (module, pair)
      moduleTargetRoots.foreach {
        // Roots whose files no longer exist are skipped without a message.
        case (module, (main, target)) if main.isValid && target.isValid =>
          // The notification is posted later on the UI thread. The project may have closed in the
          // meantime, hence the second isOpen check.
          invokeLater {
            if (project.isOpen) {
              showMessage(title, message(main, target), main, target, module)
            }
          }
        case _ =>
      }
    }
  }

  // Looks for a target/scala*/src_managed/main source root that holds generated views and controllers
  private def getTargetRootsPair(module: Module): Option[(VirtualFile, VirtualFile)] = {
    // Walks the module's roots in order, for example main under .../target/scala-2.13/src_managed,
    // holding viewsFoo and controllers. That root matches, and the pair is (main, target).
    for (root <- ModuleRootManager.getInstance(module).getSourceRoots) {
      root.getName match {
        case "main" if Option(root.getParent).exists(_.getName == "src_managed") =>
          root.getParent match {
            case parent if Option(parent.getParent).exists(_.getName.startsWith("scala")) && Option(parent.getParent.getParent).exists(_.getName == "target") =>
              val children = root.getChildren
              if (children.exists(_.getName.startsWith("views")) && children.exists(_.getName.startsWith("controllers")))
                // The second element is the target directory, the grandparent of src_managed, not
                // the src_managed folder itself.
                return Some(root, parent.getParent.getParent)
            case _ =>
          }
        case _ =>
      }
    }
    None
  }

  override def getState: DeleteUselessSourceSettings = mySettings

  override def loadState(state: DeleteUselessSourceSettings) {
    this.mySettings = state
  }

  private def showMessage(@Nls title: String, @Nls message: String, main: VirtualFile, target: VirtualFile, module: Module) {
    Play2Util.Play2GeneralNotificationGroup.createNotification(title, message, NotificationType.ERROR)
      .addAction(new DeleteUselessSourceAdvisor.DeleteRootsAction(mySettings, main, target, module))
      .addAction(new DeleteUselessSourceAdvisor.IgnoreRootsAction(mySettings))
      .notify(project)
  }
}

object DeleteUselessSourceAdvisor {
  def getInstance(project: Project) = project.getService(classOf[DeleteUselessSourceAdvisor])

  private class DeleteRootsAction(settings: DeleteUselessSourceSettings,
                                  main: VirtualFile, target: VirtualFile, module: Module)
    extends NotificationAction("Delete") {
    override def actionPerformed(e: AnActionEvent, notification: Notification): Unit = {
      try {
        // Changes are made on a copy of the module model and take effect only when it is
        // committed.
        val modifiableModel = module.modifiableModel
        for {
          entry <- modifiableModel.getContentEntries
          folder <- entry.getSourceFolders
          entryUrl = entry.getUrl
          folderUrl = folder.getUrl
        } {
          // The folder is matched by its file and must sit under its content entry's URL. Only
          // that entry gets the exclude for target.
          if (Comparing.equal(folder.getFile, main) && FileUtil.isAncestor(entryUrl, folderUrl, false)) {
            entry.removeSourceFolder(folder)
            entry.addExcludeFolder(target)
          }
        }
        // The model commit has to run inside a write action.
        inWriteAction(modifiableModel.commit())
      } finally {
        settings.SHOULD_OFFER_DELETE_SOURCES = false
        notification.expire()
      }
    }
  }

  private class IgnoreRootsAction(settings: DeleteUselessSourceSettings)
    extends NotificationAction("Ignore") {
    override def actionPerformed(e: AnActionEvent, notification: Notification): Unit = {
      // Ignoring leaves the roots in place and only suppresses future offers.
      settings.SHOULD_OFFER_DELETE_SOURCES = false
      notification.expire()
    }
  }

  class Startup extends ProjectActivity {
    override def execute(project: Project): Unit = {
      getInstance(project).init()
    }
  }
}
