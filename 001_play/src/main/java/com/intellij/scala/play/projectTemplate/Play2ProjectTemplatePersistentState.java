/*
 * Holds the application-wide Play 2 project template settings, which the platform stores in
 * other.xml under the application config directory. getState hands this object itself to the
 * serializer, and loadState copies the loaded values into it.
 */
package com.intellij.scala.play.projectTemplate;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.util.xmlb.XmlSerializerUtil;

@State(
  name = "Play2ProjectTemplateSettings",
  storages = {
    @Storage(
      file = "$APP_CONFIG$/other.xml"
    )
  }
)
public class Play2ProjectTemplatePersistentState implements PersistentStateComponent<Play2ProjectTemplatePersistentState> {
  public String HOME_PATH;
  // Boxed, so it stays null until a value is set or loaded.
  public Integer SKELETON_TYPE;

  public Play2ProjectTemplatePersistentState getState() {
    return this;
  }

  public void loadState(Play2ProjectTemplatePersistentState state) {
    XmlSerializerUtil.copyBean(state, this);
  }

  public static Play2ProjectTemplatePersistentState getInstance() {
    return ServiceManager.getService(Play2ProjectTemplatePersistentState.class);
  }
}
