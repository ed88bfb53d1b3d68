/*
 * Imports an existing Play 2 application as a module. commit first runs the external Play 2 module
 * creator on the chosen application folder. It then picks an iml file from the folder's
 * .idea_modules directory and loads it through the iml import mode. When that yields exactly one
 * module, library definitions from .idea/libraries go into the project library table, and the
 * module is post-processed and passed to TargetExcludeListener. The home path and SDK should be
 * set through their setters before commit, because both are handed to the creator.
 */
package com.intellij.scala.play.projectTemplate.forImport

import java.io.File
import javax.swing._

import com.intellij.ide.util.newProjectWizard.modes.ImportImlMode
import com.intellij.ide.util.projectWizard.{ModuleBuilder, ModuleImportBuilder}
import com.intellij.openapi.module.{ModifiableModuleModel, Module}
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.roots.libraries.LibraryTablesRegistrar
import com.intellij.openapi.roots.ui.configuration.ModulesProvider
import com.intellij.openapi.util.{InvalidDataException, JDOMUtil}
import com.intellij.openapi.vfs.StandardFileSystems.local
import com.intellij.packaging.artifacts.ModifiableArtifactModel
import com.intellij.scala.play.projectTemplate.Play2ModuleBuilder
import com.intellij.scala.play.projectTemplate.Play2ProjectTemplate.TargetExcludeListener
import com.intellij.scala.play.icons.Play2Icons

import com.intellij.util.concurrency.Semaphore
import org.jetbrains.plugins.scala.extensions

import scala.collection.JavaConversions._

class Play2ImportBuilder extends ModuleImportBuilder {
  private val MY_ICON: String = "play2_new"
  private val maxTextLength: Int = 75
  private val maxMessagesCount: Double = 100
  private[this] val externalModuleCreated: Semaphore = new Semaphore
  private var play2HomePath: String = null
  private var mySdk: Sdk = null

  def getHomePath: String = play2HomePath

  def setHomePath(path: String) {
    play2HomePath = path
  }

  def getSdk: Sdk = mySdk

  def setSdk(sdk: Sdk) {
    mySdk = sdk
  }

  override def getIcon(): Icon = Play2Icons.get(MY_ICON)

  override def getName(): String = "Play 2"

  override def commit(project: Project, model: ModifiableModuleModel, modulesProvider: ModulesProvider,
             artifactModel: ModifiableArtifactModel): java.util.List[Module] = {
    val appHome = new File(getFileToImport)
    Play2ModuleBuilder.runPlay2ModuleCreator(getHomePath, project, project, externalModuleCreated,
      maxTextLength, maxMessagesCount, appHome, getSdk, (message: String) => {
        // An error message from the creator becomes an InvalidDataException, which aborts the
        // import.
        throw new InvalidDataException(message)
      })
    (appHome listFiles) find (_.getName == ".idea_modules") flatMap {
      _.listFiles() match {
        // The shorter file name wins, and a tie keeps the first file; for example, app.iml and
        // app-build.iml give app.iml.
        case Array(first, second) => Option(if (first.getName.length > second.getName.length) second else first)
        // For any other count, the shortest name is chosen; an empty directory gives None and so
        // an empty result.
        case array => array.sortBy(_.getName.length).headOption
      }
    } map {
      imlFile =>
        // Refreshes the virtual file system so the newly generated iml file can be found before it
        // is loaded.
        local.refreshAndFindFileByPath(imlFile.getCanonicalPath)
        val modules = ImportImlMode.setUpLoader(imlFile.getCanonicalPath).asInstanceOf[ModuleBuilder].commit(project, model, modulesProvider)

        // Libraries and post-processing apply only when the iml yields a single module; otherwise
        // the modules are returned as loaded.
        if (modules.size == 1) {
          val module = modules.get(0)

          val libDir = new File(appHome, List(".idea", "libraries") mkString File.separator)

          if (libDir.exists()) {
            val modifiableModel = LibraryTablesRegistrar.getInstance().getLibraryTable(project).getModifiableModel
            // Each XML file is read on its own: if one fails, its stack trace is printed and the
            // loop goes on, and a library without a name attribute is created as "invalid".
            for (file <- libDir.listFiles() if file.getName.endsWith(".xml")) try {
              val doc = JDOMUtil.loadDocument(file)

              if (doc.hasRootElement) Option(doc.getRootElement.getChild("library")) map {
                child =>
                  val name = Option(child.getAttribute("name")) map (_.getValue) getOrElse "invalid"

                  modifiableModel.createLibrary(name).readExternal(child)
              }
            }
            catch {
              case e: Exception =>
                e.printStackTrace()
            }
            // All libraries created in the loop are committed together, inside a write action.
            extensions.inWriteAction{modifiableModel.commit()}
          }

          // Type-aware highlighting is turned off for the imported module.
          Play2ModuleBuilder.postprocessCreatedModule(module, project, isTypeAwareHighlightingEnabled = false)
          new TargetExcludeListener().moduleCreated(module)
        }

        modules
    } getOrElse java.util.Collections.emptyList()
  }
}
