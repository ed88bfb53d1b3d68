// Stand-in for the host IDE platform API (com.intellij.ide.actions.CreateFileFromTemplateDialog): the "new file" dialog, as its builder.
package com.intellij.ide.actions;

import com.intellij.openapi.ui.InputValidator;

import javax.swing.Icon;
import java.util.LinkedHashMap;
import java.util.Map;

public class CreateFileFromTemplateDialog {
  public interface Builder {
    Builder setTitle(String title);

    Builder addKind(String kind, Icon icon, String templateName);

    Builder setValidator(InputValidator validator);
  }

  /** A builder that keeps what the action set. */
  public static class Recorder implements Builder {
    public String title;
    public final Map<String, String> kinds = new LinkedHashMap<>();
    public InputValidator validator;

    @Override
    public Builder setTitle(String title) {
      this.title = title;
      return this;
    }

    @Override
    public Builder addKind(String kind, Icon icon, String templateName) {
      kinds.put(kind, templateName);
      return this;
    }

    @Override
    public Builder setValidator(InputValidator validator) {
      this.validator = validator;
      return this;
    }
  }
}
