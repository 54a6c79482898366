// Stand-in for the host platform: a project's code style settings, holding the custom settings plugin.xml registers.
package com.intellij.psi.codeStyle;

import com.intellij.openapi.extensions.impl.PluginRegistry;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class CodeStyleSettings {
  private final List<CustomCodeStyleSettings> myCustomSettings = new ArrayList<>();

  /** Creates one of each custom settings class registered at com.intellij.customCodeStyleSettings, for this container. */
  public CodeStyleSettings() {
    for (PluginRegistry.Bean bean : PluginRegistry.getBeans("com.intellij.customCodeStyleSettings")) {
      myCustomSettings.add((CustomCodeStyleSettings)PluginRegistry.newInstance(bean.get("implementationClass"), this));
    }
  }

  /** The custom settings of the class; it must be registered. */
  public <T extends CustomCodeStyleSettings> @NotNull T getCustomSettings(@NotNull Class<T> aClass) {
    for (CustomCodeStyleSettings settings : myCustomSettings) {
      if (settings.getClass() == aClass) return aClass.cast(settings);
    }
    throw new IllegalStateException("No custom code style settings registered for " + aClass.getName());
  }
}
