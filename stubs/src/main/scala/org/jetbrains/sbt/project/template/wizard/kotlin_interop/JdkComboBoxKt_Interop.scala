// Stand-in for the host's sbt plugin API (org.jetbrains.sbt.project.template.wizard.kotlin_interop.JdkComboBoxKt_Interop): the JDK row of a wizard step; the only JDK this host knows is the one it runs on, which the box holds.
package org.jetbrains.sbt.project.template.wizard.kotlin_interop

import com.intellij.ide.util.projectWizard.WizardContext
import com.intellij.openapi.observable.properties.GraphProperty
import com.intellij.openapi.projectRoots.{JavaSdk, Sdk, SdkTypeId}
import com.intellij.openapi.roots.ui.configuration.JdkComboBox
import com.intellij.ui.dsl.builder.{Cell, Row}

object JdkComboBoxKt_Interop {
  def sdkComboBox(row: Row, context: WizardContext, sdkProperty: GraphProperty[Sdk], standardModuleTypeId: String,
                  sdkTypeFilter: kotlin.jvm.functions.Function1[SdkTypeId, java.lang.Boolean],
                  sdkFilter: AnyRef, suggestedSdkItemFilter: AnyRef, creationFilter: AnyRef, onNewSdkAdded: AnyRef): Cell[JdkComboBox] = {
    val comboBox = new JdkComboBox
    if (sdkTypeFilter.invoke(JavaSdk.INSTANCE)) sdkProperty.set(new Sdk(System.getProperty("java.home"), JavaSdk.INSTANCE))
    comboBox.setSelectedJdk(sdkProperty.get)
    row.cell(comboBox)
  }
}
