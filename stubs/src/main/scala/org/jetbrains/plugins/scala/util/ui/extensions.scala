// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.util.ui.extensions): helpers on Swing components.
package org.jetbrains.plugins.scala.util.ui

import javax.swing.JComboBox

object extensions {
  implicit class JComboBoxOps[T](private val comboBox: JComboBox[T]) extends AnyVal {
    def setSelectedItemEnsuring(item: T): Unit = {
      comboBox.setSelectedItem(item)
      assert(comboBox.getSelectedItem == item, s"$item is not in the combo box")
    }
  }
}
