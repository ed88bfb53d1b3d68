// Stand-in for the host's Scala plugin build API (org.jetbrains.jps.incremental.scala.ChunkExclusionService): a plugin's say that the Scala compiler skips a chunk, found by java.util.ServiceLoader.
package org.jetbrains.jps.incremental.scala

import org.jetbrains.jps.ModuleChunk

abstract class ChunkExclusionService {
  def isExcluded(chunk: ModuleChunk): Boolean
}
