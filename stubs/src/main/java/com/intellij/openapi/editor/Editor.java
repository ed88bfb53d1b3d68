// Stand-in for the host IDE platform API (com.intellij.openapi.editor.Editor): a document with a caret and a selection.
package com.intellij.openapi.editor;

import com.intellij.openapi.project.Project;

public class Editor {
  private final Document myDocument;
  private final Project myProject;
  private int myCaret;
  private int mySelectionStart;
  private int mySelectionEnd;

  public Editor(Document document, Project project) {
    myDocument = document;
    myProject = project;
  }

  public Document getDocument() {
    return myDocument;
  }

  public Project getProject() {
    return myProject;
  }

  /**
   * The caret, settings and selection models are all this same object here, while the platform
   * keeps them as separate objects.
   */
  public Editor getCaretModel() {
    return this;
  }

  public Editor getSettings() {
    return this;
  }

  public boolean isVariableInplaceRenameEnabled() {
    return true;
  }

  public Editor getSelectionModel() {
    return this;
  }

  public int getOffset() {
    return myCaret;
  }

  public void moveToOffset(int offset) {
    myCaret = offset;
  }

  public void setSelection(int start, int end) {
    mySelectionStart = start;
    mySelectionEnd = end;
  }

  public int getSelectionStart() {
    return mySelectionStart;
  }

  public int getSelectionEnd() {
    return mySelectionEnd;
  }
}
