// Stand-in for the host platform: a holder of components and services: the project or a module.
package com.intellij.openapi.components;

import com.intellij.openapi.util.UserDataHolder;

public interface ComponentManager extends UserDataHolder {
}
