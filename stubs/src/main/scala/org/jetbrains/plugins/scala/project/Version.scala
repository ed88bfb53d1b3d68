// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.project.Version): a dotted version compared number by number.
package org.jetbrains.plugins.scala.project

final case class Version(presentation: String) extends Ordered[Version] {
  private def numbers: Seq[Long] = presentation.split("[.-]").toSeq.map(_.takeWhile(_.isDigit)).map(n => if (n.isEmpty) 0L else n.toLong)

  override def compare(that: Version): Int =
    numbers.zipAll(that.numbers, 0L, 0L).map { case (a, b) => a.compare(b) }.find(_ != 0).getOrElse(0)
}
