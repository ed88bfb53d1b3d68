/*
 * Lets the IDE import an existing Play 2 app directory through one wizard step. canImport checks
 * the directory layout, and createSteps builds a step whose settings panel supplies the home path
 * and SDK. When the wizard calls updateDataModel, those values are copied into the
 * Play2ImportBuilder that was given to the superclass constructor.
 */
package com.intellij.scala.play.projectTemplate.forImport

import com.intellij.projectImport.ProjectImportProvider
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.project.Project
import com.intellij.ide.util.projectWizard.{ModuleWizardStep, WizardContext}

class Play2ImportProvider extends ProjectImportProvider(new Play2ImportBuilder) {
  
  /**
   * Only existing directories are imported; this provider offers no new-project path.
   */
  override def canCreateNewProject(): Boolean = false

  // A Play2 app has a "conf" directory with at least one *.conf file and a "project" directory
  override def canImport(fileOrDirectory: VirtualFile, project: Project): Boolean = {
    if (!fileOrDirectory.isDirectory) return false
    // Only the first child directory named conf is checked; no such directory yields false.
    val isConf = fileOrDirectory.getChildren.find(file => file.isDirectory && file.getName == "conf").
            map((conf: VirtualFile) => {
      conf.getChildren.exists(file => !file.isDirectory && file.getExtension == "conf")
    }).getOrElse(false)
    if (!isConf) return false
    fileOrDirectory.getChildren().exists(file => file.isDirectory && file.getName == "project")
  }

  override def createSteps(context: WizardContext) = {
    val settings = new Play2ImportSettings(context.getProject)
    val step = new ModuleWizardStep {
      def getComponent = settings.getMainPanel

      def updateDataModel() {
        // Any other builder type leaves the data model unchanged.
        getBuilder match {
          case x: Play2ImportBuilder => {
            x.setHomePath(settings.getHomePath)
            x.setSdk(settings.getSdk)
          }
          case _ =>
        }
      }
    }
    Array[ModuleWizardStep](step)
  }

  override def getPathToBeImported(file: VirtualFile): String = {
    file.getPath
  }

  override def getFileSample(): String = "Play2 app directory (with app dir)"
}
