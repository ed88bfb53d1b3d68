// Stand-in for the host's build process API (org.jetbrains.jps.incremental.ModuleLevelBuilder): a builder run on each module chunk.
package org.jetbrains.jps.incremental;

import org.jetbrains.jps.ModuleChunk;
import org.jetbrains.jps.builders.DirtyFilesHolder;
import org.jetbrains.jps.builders.java.JavaSourceRootDescriptor;

import java.util.List;

public abstract class ModuleLevelBuilder {
  private final BuilderCategory myCategory;

  protected ModuleLevelBuilder(BuilderCategory category) {
    myCategory = category;
  }

  public enum ExitCode {NOTHING_DONE, OK, ABORT, ADDITIONAL_PASS_REQUIRED, CHUNK_REBUILD_REQUIRED}

  /**
   * OutputConsumer declares no methods in this stub, unlike the host's, through which builders
   * register output files and compiled classes.
   */
  public interface OutputConsumer {
  }

  public final BuilderCategory getCategory() {
    return myCategory;
  }

  public abstract String getPresentableName();

  public void buildStarted(CompileContext context) {
  }

  public abstract ExitCode build(CompileContext context, ModuleChunk chunk,
                                 DirtyFilesHolder<JavaSourceRootDescriptor, ModuleBuildTarget> dirtyFilesHolder,
                                 OutputConsumer outputConsumer) throws Exception;

  public abstract List<String> getCompilableFileExtensions();
}
