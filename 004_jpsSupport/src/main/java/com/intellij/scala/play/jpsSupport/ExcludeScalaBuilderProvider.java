/*
 * Reports whether a module chunk is excluded from the Scala builder. The chunk is excluded as soon
 * as any one of its modules has a defined result from smartGuessPlay2Home and also passes
 * isConfInModule.
 */
package com.intellij.scala.play.jpsSupport;

import com.intellij.scala.play.jpsSupport.playutil.Play2JPSUtil;

import java.util.Set;

import org.jetbrains.jps.ModuleChunk;
import org.jetbrains.jps.incremental.scala.ChunkExclusionService;
import org.jetbrains.jps.model.module.JpsModule;

public class ExcludeScalaBuilderProvider extends ChunkExclusionService {

    @Override
    public boolean isExcluded(ModuleChunk chunk) {
        Set<JpsModule> modules = chunk.getModules();

        for (JpsModule module : modules) {
            // Both checks must hold for the same module. The first match returns at once, and an
            // empty chunk falls through to false.
            if (Play2JPSUtil.smartGuessPlay2Home(module).defined() && Play2JPSUtil.isConfInModule(module)) {
                return true;
            }
        }
        return false;
    }
}
