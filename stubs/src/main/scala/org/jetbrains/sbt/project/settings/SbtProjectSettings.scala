// Stand-in for the host's sbt plugin API (org.jetbrains.sbt.project.settings.SbtProjectSettings): how an sbt project is imported.
package org.jetbrains.sbt.project.settings

import scala.beans.BeanProperty

class SbtProjectSettings {
  @BeanProperty var externalProjectPath: String = _
  @BeanProperty var resolveClassifiers: Boolean = true
  @BeanProperty var resolveSbtClassifiers: Boolean = false
}
