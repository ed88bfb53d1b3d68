// Stand-in for the host IDE platform API (com.intellij.openapi.editor.EditorFactory): the editors open on documents.
package com.intellij.openapi.editor;

import java.util.ArrayList;
import java.util.List;

public class EditorFactory {
  private static final EditorFactory INSTANCE = new EditorFactory();
  private final List<Editor> myEditors = new ArrayList<>();

  public static EditorFactory getInstance() {
    return INSTANCE;
  }

  /**
   * Editors stay in the list for good here, but the platform's factory drops an editor when it is
   * passed to releaseEditor.
   */
  public Editor createEditor(Document document, com.intellij.openapi.project.Project project) {
    Editor editor = new Editor(document, project);
    myEditors.add(editor);
    return editor;
  }

  public Editor[] getEditors(Document document) {
    return myEditors.stream().filter(e -> e.getDocument() == document).toArray(Editor[]::new);
  }
}
