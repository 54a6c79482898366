// Stand-in for the host platform: the kind of a module's Java resource roots.
package org.jetbrains.jps.model.java;

public final class JavaResourceRootType {
  public static final JavaResourceRootType RESOURCE = new JavaResourceRootType();

  private JavaResourceRootType() {
  }
}
