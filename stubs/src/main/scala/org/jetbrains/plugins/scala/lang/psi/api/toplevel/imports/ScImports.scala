// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi.api.toplevel.imports): imports of Scala code.
package org.jetbrains.plugins.scala.lang.psi.api.toplevel.imports

import org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement

trait ScImportOrExportStmt extends ScalaPsiElement

trait ScImportStmt extends ScImportOrExportStmt

trait ScImportExpr extends ScalaPsiElement

trait ScImportSelector extends ScalaPsiElement
