/*
 * Tests the inspection that warns about a route hidden by an earlier one. One test runs the whole
 * inspection on a routes file. The others add paths to a PathsTree in order, where `addPath`
 * returns the earlier paths that already cover the new one.
 */
package com.intellij.scala.play.language.inspections.routing

import com.intellij.codeInspection.InspectionEngine
import com.intellij.scala.play.language.routing.RoutesProject
import org.junit.jupiter.api.Assertions.{assertEquals, assertFalse, assertTrue}
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

import java.nio.file.Path
import scala.jdk.CollectionConverters._

class RoutingURLClashInspectionTest {
  @Test
  def aRouteHiddenByAnEarlierOneIsWarned(@TempDir dir: Path): Unit = {
    val text = "GET /items/:id c.A.a\nGET /items/new c.A.b\nPOST /items/new c.A.c\n"
    // Only problems at WARNING level are kept, each as (level, start offset, text, description).
    val problems = InspectionEngine.inspect(RoutesProject.open(dir, text)).asScala.toList.map { case (p, level) =>
      (level, p.getPsiElement.getTextRange.getStartOffset, p.getPsiElement.getText, p.getDescriptionTemplate)
    }.filter(_._1 == "WARNING")
    // GET /items/new is hidden by the earlier GET /items/:id, while POST /items/new is not,
    // because its method differs.
    assertEquals(List(("WARNING", text.indexOf("/items/new"), "/items/new", "An earlier route hides this one: {/items/:id}")), problems)
  }

  /**
   * The earlier path is always added as GET. Paths lose their leading "/" and are split with limit
   * -1, so trailing empty segments are kept; a non-empty result means a clash.
   */
  private def hides(earlier: String, later: String, laterMethod: String = "GET"): Boolean = {
    val tree = new RoutingURLClashInspection.PathsTree("", None, exists = false, "")
    tree.addPath(earlier.substring(1).split("/", -1), "GET")
    tree.addPath(later.substring(1).split("/", -1), laterMethod).nonEmpty
  }

  @Test
  def staticSegmentsClashOnlyWhenEqual(): Unit = {
    assertTrue(hides("/a/b", "/a/b"))
    assertFalse(hides("/a/b", "/a/c"))
    assertFalse(hides("/a/b", "/a/b", "POST"))
  }

  @Test
  def dynamicAndWildcardSegmentsHideMoreSpecificOnes(): Unit = {
    assertTrue(hides("/a/:id", "/a/b"))
    assertTrue(hides("/a/:x", "/a/:y"))
    assertFalse(hides("/a/b", "/a/:id"))
    // A wildcard segment hides a dynamic one, but a dynamic segment does not hide a wildcard.
    assertTrue(hides("/a/*p", "/a/:id"))
    assertFalse(hides("/a/:id", "/a/*p"))
    assertFalse(hides("/a/:id", "/a/b", "POST"))
    val tree = new RoutingURLClashInspection.PathsTree("", None, exists = false, "")
    // Of the two paths added first, /:x/b matches /a/b and /a/c does not, so only the first is
    // reported.
    Seq(Array(":x", "b"), Array("a", "c")).foreach(tree.addPath(_, "GET"))
    assertEquals(List("/:x/b"), tree.addPath(Array("a", "b"), "GET").map(_.toString).toList)
  }

  @Test
  def regexSegmentsHideTheStaticOnesTheyMatch(): Unit = {
    // A regex segment hides a static segment it matches, but it hides neither a static segment
    // that does not match nor a dynamic one.
    assertTrue(hides("/n/$id<[0-9]+>", "/n/42"))
    assertFalse(hides("/n/$id<[0-9]+>", "/n/abc"))
    assertFalse(hides("/n/42", "/n/$id<[0-9]+>"))
    assertFalse(hides("/n/$id<[0-9]+>", "/n/:id"))
  }
}
