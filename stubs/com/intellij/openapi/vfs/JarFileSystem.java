// Stand-in for the host platform: the file system of the files inside jar archives; the stand-in opens no archives, so it has no instance.
package com.intellij.openapi.vfs;

public abstract class JarFileSystem extends VirtualFileSystem {
}
