// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.util.JdomExternalizerMigrationHelper): reads values written in the old <setting name= value=/> form, then drops them.
package org.jetbrains.plugins.scala.util

import org.jdom.Element

class JdomExternalizerMigrationHelper private (element: Element) {
  private def migrate[T](name: String, parse: String => T)(set: T => Unit): Unit = {
    val settings = element.getChildren("setting").toArray.collect { case e: Element if e.getAttributeValue("name") == name => e }
    settings.foreach { setting =>
      Option(setting.getAttributeValue("value")).foreach(v => set(parse(v)))
      element.removeContent(setting)
    }
  }

  def migrateBool(name: String)(set: Boolean => Unit): Unit = migrate(name, _.toBoolean)(set)
  def migrateString(name: String)(set: String => Unit): Unit = migrate(name, identity)(set)
  def migrateInt(name: String)(set: Int => Unit): Unit = migrate(name, _.toInt)(set)
}

object JdomExternalizerMigrationHelper {
  def apply(element: Element)(migrate: JdomExternalizerMigrationHelper => Unit): Unit = migrate(new JdomExternalizerMigrationHelper(element))
}
