// Stand-in for the host IDE platform API (com.intellij.openapi.project.Project): an opened folder with its modules, libraries, services and message bus.
package com.intellij.openapi.project;

import com.intellij.openapi.extensions.PluginRegistry;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.messages.MessageBus;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class Project extends UserDataHolderBase {
  private final String myName;
  private final Path myBasePath;
  private final MessageBus myMessageBus = new MessageBus();
  private final List<Module> myModules = new ArrayList<>();
  private final List<Library> myLibraries = new ArrayList<>();

  public Project(String name, Path basePath) {
    myName = name;
    myBasePath = basePath.toAbsolutePath().normalize();
  }

  public String getName() {
    return myName;
  }

  /**
   * Uses the OS separator here; the platform gives a path with forward slashes.
   */
  public String getBasePath() {
    return myBasePath.toString();
  }

  public VirtualFile getBaseDir() {
    return LocalFileSystem.getInstance().findFileByNioFile(myBasePath);
  }

  public MessageBus getMessageBus() {
    return myMessageBus;
  }

  public <T> T getService(Class<T> serviceClass) {
    return PluginRegistry.service(this, "projectService", serviceClass);
  }

  /**
   * Fixed here; a platform project can be disposed, closed, or the default project.
   */
  public boolean isDisposed() {
    return false;
  }

  public boolean isOpen() {
    return true;
  }

  public boolean isDefault() {
    return false;
  }

  public List<Module> getModuleList() {
    return myModules;
  }

  public List<Library> getLibraryList() {
    return myLibraries;
  }

  @Override
  public String toString() {
    return "Project " + myName;
  }
}
