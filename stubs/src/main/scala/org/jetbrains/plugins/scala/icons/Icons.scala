// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.icons.Icons): icons of Scala elements, blank here.
package org.jetbrains.plugins.scala.icons

import java.awt.image.BufferedImage
import javax.swing.{Icon, ImageIcon}

object Icons {
  val FUNCTION: Icon = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB))
  val OBJECT: Icon = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB))
}
