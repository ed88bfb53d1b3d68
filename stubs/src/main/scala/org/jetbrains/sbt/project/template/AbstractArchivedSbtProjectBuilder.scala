// Stand-in for the host's sbt plugin API (org.jetbrains.sbt.project.template.AbstractArchivedSbtProjectBuilder): a module builder that unpacks a
// project archive into the module's folder, lets the subclass amend it, and sets up the module's folders and sbt import settings.
package org.jetbrains.sbt.project.template

import com.intellij.ide.util.projectWizard.ModuleBuilder
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.roots.ModifiableRootModel
import org.jetbrains.sbt.project.settings.SbtProjectSettings

import java.io.File
import java.net.URL
import java.nio.file.{Files, StandardCopyOption}
import java.util.zip.ZipInputStream
import scala.util.Using

abstract class AbstractArchivedSbtProjectBuilder extends ModuleBuilder {
  protected val Log: Logger = Logger.getInstance(getClass)

  private val externalProjectSettings = new SbtProjectSettings

  def getExternalProjectSettings: SbtProjectSettings = externalProjectSettings

  protected def archiveURL: URL

  protected def processExtractedArchive(root: File): Unit = ()

  protected def createProjectTemplateIn(root: File): Option[DefaultModuleContentEntryFolders] = {
    Using.resource(new ZipInputStream(archiveURL.openStream())) { zip =>
      Iterator.continually(zip.getNextEntry).takeWhile(_ != null).filterNot(_.isDirectory).foreach { entry =>
        val target = root.toPath.resolve(entry.getName).normalize
        require(target.startsWith(root.toPath), s"Archive entry outside the project: ${entry.getName}")
        Files.createDirectories(target.getParent)
        Files.copy(zip, target, StandardCopyOption.REPLACE_EXISTING)
      }
    }
    processExtractedArchive(root)
    None
  }

  override def setupRootModel(model: ModifiableRootModel): Unit = {
    val root = new File(getContentEntryPath)
    def url(path: String) = "file://" + new File(root, path).getPath.replace(File.separatorChar, '/')
    val folders = createProjectTemplateIn(root)
    val entry = model.addContentEntry(url(""))
    folders.foreach { f =>
      for ((paths, rootType) <- Seq(f.sources -> "source", f.testSources -> "test", f.resources -> "resource", f.testResources -> "test resource"))
        paths.foreach(path => entry.addSourceFolder(url(path), rootType))
      f.excluded.foreach(path => entry.addExcludeFolder(url(path)))
    }
    externalProjectSettings.setExternalProjectPath(root.getPath)
  }

  protected def replaceInFile2(root: File, relativePath: String, replacements: Map[String, String]): Unit =
    modifyFileContent(root, relativePath) { text =>
      Right(replacements.foldLeft(text) { case (result, (from, to)) => result.replace(from, to) })
    }

  protected def modifyFileContent(root: File, relativePath: String)(modify: String => Either[String, String]): Unit = {
    val file = new File(root, relativePath).toPath
    if (Files.isRegularFile(file)) modify(Files.readString(file)) match {
      case Right(text) => Files.writeString(file, text)
      case Left(error) => Log.assertTrue(false, s"$relativePath: $error")
    }
  }
}
