// Stand-in for the host's sbt plugin API (org.jetbrains.sbt.project.template.SComboBox): a typed combo box.
package org.jetbrains.sbt.project.template

import javax.swing.{DefaultComboBoxModel, JComboBox}

class SComboBox[T] extends JComboBox[T] {
  def getSelectedItemTyped: Option[T] = Option(getSelectedItem.asInstanceOf[T])

  /** Puts in the items and selects the one given, else the first. */
  def updateComboBoxModel(items: Array[T], selected: Option[T]): Unit = {
    val model = new DefaultComboBoxModel[T]()
    items.foreach(model.addElement)
    setModel(model)
    selected.orElse(items.headOption).foreach(setSelectedItem)
  }
}
