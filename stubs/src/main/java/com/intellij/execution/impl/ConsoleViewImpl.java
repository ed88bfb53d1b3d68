// Stand-in for the host IDE platform API (com.intellij.execution.impl.ConsoleViewImpl): the Run console: keeps the printed text, and the colours and links its filters give each line.
package com.intellij.execution.impl;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import javax.swing.JPanel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConsoleViewImpl extends JPanel implements ConsoleView {
  private final List<Filter> myFilters = new ArrayList<>();
  private final StringBuilder myText = new StringBuilder();
  private final List<Filter.ResultItem> myHighlights = new ArrayList<>();
  private int myLineStart;

  public ConsoleViewImpl(Project project, boolean viewer) {
  }

  @Override
  public synchronized void print(String text, ConsoleViewContentType contentType) {
    // Text is stored and run through the filters at once, on the caller's thread, and contentType
    // is ignored, while the platform console buffers text, applies its filters later and colours
    // text by its content type.
    myText.append(text);
    int end;
    while ((end = myText.indexOf("\n", myLineStart)) >= 0) {
      String line = myText.substring(myLineStart, end + 1);
      myLineStart = end + 1;
      for (Filter filter : myFilters) {
        Filter.Result result = filter.applyFilter(line, myLineStart);
        if (result != null) myHighlights.addAll(result.getResultItems());
      }
    }
  }

  @Override
  public void addMessageFilter(Filter filter) {
    myFilters.add(filter);
  }

  @Override
  public void attachToProcess(ProcessHandler processHandler) {
    processHandler.addProcessListener(new ProcessListener() {
      @Override
      public void onTextAvailable(ProcessEvent event, Key outputType) {
        print(event.getText(), outputType == ProcessOutputTypes.STDERR ? ConsoleViewContentType.ERROR_OUTPUT
                               : outputType == ProcessOutputTypes.SYSTEM ? ConsoleViewContentType.SYSTEM_OUTPUT : ConsoleViewContentType.NORMAL_OUTPUT);
      }
    });
  }

  /**
   * Does nothing in this stub, while the platform console turns its automatic fold updates on or
   * off.
   */
  public void setUpdateFoldingsEnabled(boolean enabled) {
  }

  public synchronized String getText() {
    return myText.toString();
  }

  public synchronized List<Filter.ResultItem> getHighlights() {
    return new ArrayList<>(myHighlights);
  }

  /** The text with each coloured or linked range marked at its own offsets: {RED:[error]} or {link file:line:text}; at one offset ranges end before others start, longer ranges start first. */
  public synchronized String getMarkedText() {
    List<Filter.ResultItem> items = new ArrayList<>(myHighlights);
    items.sort((a, b) -> a.getHighlightStartOffset() != b.getHighlightStartOffset() ? a.getHighlightStartOffset() - b.getHighlightStartOffset()
                                                                                     : b.getHighlightEndOffset() - a.getHighlightEndOffset());
    String[] marks = new String[myText.length() + 1];
    Arrays.fill(marks, "");
    for (Filter.ResultItem item : items) marks[item.getHighlightEndOffset()] = "}" + marks[item.getHighlightEndOffset()];
    for (Filter.ResultItem item : items) {
      String mark = item.getHyperlinkInfo() != null ? "link " + item.getHyperlinkInfo() : String.valueOf(item.getHighlightAttributes().getForegroundColor());
      marks[item.getHighlightStartOffset()] += "{" + mark + ":";
    }
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < myText.length(); i++) out.append(marks[i]).append(myText.charAt(i));
    return out.append(marks[myText.length()]).toString();
  }
}
