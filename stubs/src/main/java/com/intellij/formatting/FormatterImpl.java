// Stand-in for the host IDE's formatter engine (com.intellij.formatting.FormatterImpl): rewrites the whitespace between the leaf
// blocks of a formatting model from the Spacing their parents give and the blocks' alignments; it knows no indent or wrap.
package com.intellij.formatting;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FormatterImpl {
  private FormatterImpl() {
  }

  /** Formats the model's document in place. */
  public static void format(FormattingModel model) {
    Document document = model.getDocumentModel().getDocument();
    String text = document.getText();
    List<Block> leaves = new ArrayList<>();
    Map<Block, Block> parents = new IdentityHashMap<>();
    Map<Alignment, List<Integer>> aligned = new LinkedHashMap<>();
    collect(model.getRootBlock(), null, leaves, parents, aligned);
    if (leaves.isEmpty()) return;
    int n = leaves.size();
    // gaps[i] is the whitespace before leaf i; a fixed gap is not touched.
    String[] gaps = new String[n];
    boolean[] fixed = new boolean[n];
    gaps[0] = text.substring(0, leaves.get(0).getTextRange().getStartOffset());
    fixed[0] = true;
    for (int i = 1; i < n; i++) {
      String old = text.substring(leaves.get(i - 1).getTextRange().getEndOffset(), leaves.get(i).getTextRange().getStartOffset());
      Spacing spacing = spacing(leaves.get(i - 1), leaves.get(i), parents);
      fixed[i] = spacing == null || spacing.readOnly || !old.isBlank();
      if (fixed[i]) {
        gaps[i] = old;
        continue;
      }
      int lineFeeds = (int) old.chars().filter(c -> c == '\n').count();
      int lines = Math.max(spacing.minLineFeeds, spacing.keepLineBreaks ? Math.min(lineFeeds, spacing.keepBlankLines + 1) : 0);
      gaps[i] = lines > 0 ? "\n".repeat(lines) : " ".repeat(Math.max(spacing.minSpaces, Math.min(spacing.maxSpaces, old.length())));
    }
    // Of the blocks of one alignment on one line only the first is aligned.
    int[] lines = new int[n];
    for (int i = 1; i < n; i++) lines[i] = lines[i - 1] + (int) (leaves.get(i - 1).getTextRange().substring(text) + gaps[i]).chars().filter(c -> c == '\n').count();
    for (List<Integer> group : aligned.values()) for (int k = group.size() - 1; k > 0; k--) if (lines[group.get(k)] == lines[group.get(k - 1)]) group.remove(k);
    // Blocks of one alignment move right to the rightmost of their columns, until no column changes; each pass sets at least one
    // more alignment for good unless alignments cross on their lines, so the passes end after one per alignment.
    int passes = 0;
    for (boolean changed = true; changed && passes++ <= aligned.size(); ) {
      changed = false;
      for (List<Integer> group : aligned.values()) {
        int[] columns = columns(text, leaves, gaps);
        int target = group.stream().mapToInt(i -> columns[i]).max().orElse(0);
        for (int i : group) {
          if (columns[i] < target && !fixed[i]) {
            gaps[i] += " ".repeat(target - columns[i]);
            changed = true;
          }
        }
      }
    }
    StringBuilder result = new StringBuilder();
    for (int i = 0; i < n; i++) result.append(gaps[i]).append(leaves.get(i).getTextRange().substring(text));
    result.append(text.substring(leaves.get(n - 1).getTextRange().getEndOffset()));
    document.replaceString(0, document.getTextLength(), result);
  }

  private static void collect(Block block, Block parent, List<Block> leaves, Map<Block, Block> parents, Map<Alignment, List<Integer>> aligned) {
    if (block.getTextRange().isEmpty()) return;
    parents.put(block, parent);
    if (block.getAlignment() != null) aligned.computeIfAbsent(block.getAlignment(), a -> new ArrayList<>()).add(leaves.size());
    List<Block> children = block.isLeaf() ? List.of() : block.getSubBlocks();
    if (children.isEmpty()) leaves.add(block);
    for (Block child : children) collect(child, block, leaves, parents, aligned);
  }

  /** The spacing that the nearest common parent of two adjacent leaves gives between its children holding them. */
  private static Spacing spacing(Block left, Block right, Map<Block, Block> parents) {
    List<Block> leftChain = new ArrayList<>();
    for (Block b = left; b != null; b = parents.get(b)) leftChain.add(b);
    for (Block child = right, parent = parents.get(right); parent != null; child = parent, parent = parents.get(parent)) {
      int at = leftChain.indexOf(parent);
      if (at > 0) return parent.getSpacing(leftChain.get(at - 1), child);
    }
    return null;
  }

  private static int[] columns(String text, List<Block> leaves, String[] gaps) {
    int[] columns = new int[leaves.size()];
    int column = 0;
    for (int i = 0; i < leaves.size(); i++) {
      column = advance(column, gaps[i]);
      columns[i] = column;
      TextRange range = leaves.get(i).getTextRange();
      column = advance(column, text.substring(range.getStartOffset(), range.getEndOffset()));
    }
    return columns;
  }

  private static int advance(int column, String text) {
    int lineFeed = text.lastIndexOf('\n');
    return lineFeed < 0 ? column + text.length() : text.length() - lineFeed - 1;
  }
}
