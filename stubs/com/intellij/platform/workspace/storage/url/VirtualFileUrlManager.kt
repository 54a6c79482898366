// Stand-in for the host platform: hands out one VirtualFileUrl a URL, so equal URLs are the same object.
package com.intellij.platform.workspace.storage.url

import java.util.concurrent.ConcurrentHashMap

class VirtualFileUrlManager {
  private val urls = ConcurrentHashMap<String, VirtualFileUrl>()

  fun getOrCreateFromUrl(uri: String): VirtualFileUrl = urls.computeIfAbsent(uri, ::VirtualFileUrl)
}
