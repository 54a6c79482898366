// Stand-in for the host platform: a file URL as the workspace model keeps it.
package com.intellij.platform.workspace.storage.url

class VirtualFileUrl internal constructor(val url: String) {
  override fun toString(): String = url
}
