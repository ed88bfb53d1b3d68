// Stand-in for the host's sbt plugin API (org.jetbrains.sbt.project.template.DefaultModuleContentEntryFolders): a new module's folders, relative to its root.
package org.jetbrains.sbt.project.template

final case class DefaultModuleContentEntryFolders(sources: Seq[String], testSources: Seq[String], resources: Seq[String],
                                                  testResources: Seq[String], excluded: Seq[String])
