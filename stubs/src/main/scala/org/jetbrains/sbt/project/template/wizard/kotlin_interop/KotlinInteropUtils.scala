// Stand-in for the host's sbt plugin API (org.jetbrains.sbt.project.template.wizard.kotlin_interop.KotlinInteropUtils): binds fields to properties both ways.
package org.jetbrains.sbt.project.template.wizard.kotlin_interop

import com.intellij.openapi.observable.properties.GraphProperty
import com.intellij.ui.dsl.builder.Cell
import org.jetbrains.sbt.project.template.SComboBox

import javax.swing.JCheckBox

object KotlinInteropUtils {
  def bindItem[T](cell: Cell[SComboBox[T]], property: GraphProperty[T]): Cell[SComboBox[T]] = {
    val comboBox = cell.getComponent
    comboBox.setSelectedItem(property.get)
    comboBox.addActionListener { _ =>
      val item = comboBox.getSelectedItem.asInstanceOf[T]
      if (item != property.get) property.set(item)
    }
    property.afterChange(() => (), (value: T) => {
      if (comboBox.getSelectedItem != value) comboBox.setSelectedItem(value)
      kotlin.Unit.INSTANCE
    })
    cell
  }

  def bind[T <: JCheckBox](cell: Cell[T], property: GraphProperty[Boolean]): Cell[T] = {
    val checkBox = cell.getComponent
    checkBox.setSelected(property.get)
    checkBox.addItemListener(_ => property.set(checkBox.isSelected))
    cell
  }
}
