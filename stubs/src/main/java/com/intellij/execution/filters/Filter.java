// Stand-in for the host IDE platform API (com.intellij.execution.filters.Filter): marks parts of console lines with colours and links.
package com.intellij.execution.filters;

import com.intellij.openapi.editor.markup.TextAttributes;

import java.util.List;

public interface Filter {
  Result applyFilter(String line, int entireLength);

  class ResultItem {
    private final int myStart;
    private final int myEnd;
    private final HyperlinkInfo myHyperlink;
    private final TextAttributes myAttributes;

    public ResultItem(int start, int end, HyperlinkInfo hyperlink, TextAttributes attributes) {
      myStart = start;
      myEnd = end;
      myHyperlink = hyperlink;
      myAttributes = attributes;
    }

    public int getHighlightStartOffset() {
      return myStart;
    }

    public int getHighlightEndOffset() {
      return myEnd;
    }

    public HyperlinkInfo getHyperlinkInfo() {
      return myHyperlink;
    }

    public TextAttributes getHighlightAttributes() {
      return myAttributes;
    }
  }

  class Result extends ResultItem {
    private final List<ResultItem> myItems;

    public Result(int start, int end, HyperlinkInfo hyperlink) {
      this(start, end, hyperlink, null);
    }

    public Result(int start, int end, HyperlinkInfo hyperlink, TextAttributes attributes) {
      super(start, end, hyperlink, attributes);
      myItems = List.of(this);
    }

    public Result(List<? extends ResultItem> items) {
      super(items.get(0).getHighlightStartOffset(), items.get(0).getHighlightEndOffset(), items.get(0).getHyperlinkInfo(), items.get(0).getHighlightAttributes());
      myItems = items.stream().flatMap(i -> i instanceof Result r ? r.getResultItems().stream() : java.util.stream.Stream.of(i)).toList();
    }

    public List<ResultItem> getResultItems() {
      return myItems;
    }
  }
}
