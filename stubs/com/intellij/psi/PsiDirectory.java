// Stand-in for the host platform: the PSI of a folder.
package com.intellij.psi;

public interface PsiDirectory extends PsiFileSystemItem {
}
