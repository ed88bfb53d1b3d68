// Stand-in for the host IDE platform API (com.intellij.psi.impl.PsiDirectoryImpl): a folder of the project as PSI.
package com.intellij.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.project.Project;
import com.intellij.psi.*;
import com.intellij.util.IncorrectOperationException;

import java.util.Arrays;
import java.util.Objects;

public class PsiDirectoryImpl extends UserDataHolderBase implements PsiDirectory {
  private final PsiManager myManager;
  private final VirtualFile myFile;

  public PsiDirectoryImpl(PsiManager manager, VirtualFile file) {
    myManager = manager;
    myFile = file;
  }

  @Override
  public ASTNode getNode() {
    return null;
  }

  @Override
  public Project getProject() {
    return myManager.getProject();
  }

  @Override
  public PsiFile getContainingFile() {
    return null;
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myFile;
  }

  @Override
  public String getName() {
    return myFile.getName();
  }

  @Override
  public String getText() {
    return "";
  }

  @Override
  public PsiElement setName(String name) {
    // Always throws here; the platform renames the folder on disk.
    throw new IncorrectOperationException("Folders are not renamed by the stand-in host");
  }

  @Override
  public PsiDirectory getParentDirectory() {
    return myFile.getParent() == null ? null : myManager.findDirectory(myFile.getParent());
  }

  @Override
  public PsiFile[] getFiles() {
    return Arrays.stream(myFile.getChildren()).filter(f -> !f.isDirectory()).map(myManager::findFile).filter(Objects::nonNull).toArray(PsiFile[]::new);
  }

  @Override
  public PsiElement[] getChildren() {
    return java.util.stream.Stream.concat(Arrays.stream(getSubdirectories()), Arrays.stream(getFiles())).toArray(PsiElement[]::new);
  }

  @Override
  public PsiDirectory[] getSubdirectories() {
    return Arrays.stream(myFile.getChildren()).filter(VirtualFile::isDirectory).map(myManager::findDirectory).toArray(PsiDirectory[]::new);
  }

  @Override
  public PsiFile findFile(String name) {
    VirtualFile child = myFile.findChild(name);
    return child == null || child.isDirectory() ? null : myManager.findFile(child);
  }

  @Override
  public PsiDirectory findSubdirectory(String name) {
    VirtualFile child = myFile.findChild(name);
    return child == null || !child.isDirectory() ? null : myManager.findDirectory(child);
  }

  @Override
  public void checkCreateFile(String name) {
    if (myFile.findChild(name) != null) throw new IncorrectOperationException("File exists: " + name);
  }

  @Override
  public PsiElement add(PsiElement element) {
    // Only a PsiFile is handled, and its text is written to a file of the same name; the platform
    // also adds folders and runs its add checks first.
    java.nio.file.Path path = myFile.toNioPath().resolve(((PsiFile) element).getName());
    try {
      // An existing file of that name is overwritten, where the platform's checks would refuse it.
      java.nio.file.Files.writeString(path, element.getText());
    }
    catch (java.io.IOException e) {
      throw new IncorrectOperationException(e.getMessage());
    }
    // As the host's index: the classes of the added file become known.
    PsiFile added = myManager.findFile(com.intellij.openapi.vfs.LocalFileSystem.getInstance().findFileByNioFile(path));
    org.jetbrains.plugins.scala.lang.psi.impl.ScalaPsiManager.instance(new org.jetbrains.plugins.scala.project.ProjectContext(getProject())).readFile(added);
    return added != null ? added : element;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PsiDirectoryImpl d && d.myFile.equals(myFile);
  }

  @Override
  public int hashCode() {
    return myFile.hashCode();
  }

  @Override
  public String toString() {
    return "PsiDirectory:" + myFile.getPath();
  }
}
