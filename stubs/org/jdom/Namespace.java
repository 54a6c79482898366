// Stand-in for the host platform: an XML namespace, by its URI.
package org.jdom;

import org.jetbrains.annotations.NotNull;

public final class Namespace {
  public static final Namespace NO_NAMESPACE = new Namespace("");
  private final String myUri;

  private Namespace(@NotNull String uri) {
    myUri = uri;
  }

  public static @NotNull Namespace getNamespace(@NotNull String uri) {
    return uri.isEmpty() ? NO_NAMESPACE : new Namespace(uri);
  }

  public @NotNull String getURI() {
    return myUri;
  }
}
