// Stand-in for the host IDE platform API (com.intellij.psi.tree.ICompositeElementType): an element type that creates its own node.
package com.intellij.psi.tree;

import com.intellij.lang.ASTNode;

public interface ICompositeElementType {
  ASTNode createCompositeNode();
}
