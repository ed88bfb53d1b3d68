// Stand-in for the host's sbt plugin API (org.jetbrains.sbt.project.template.wizard.kotlin_interop.ComboBoxKt_Wrapper).
package org.jetbrains.sbt.project.template.wizard.kotlin_interop

import com.intellij.ui.dsl.builder.Cell

import javax.swing.JComponent

object ComboBoxKt_Wrapper {
  def columns[T <: JComponent](cell: Cell[T], columns: Int): Cell[T] = cell
}
