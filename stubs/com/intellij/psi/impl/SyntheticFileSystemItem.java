// Stand-in for the host platform: a file or folder PSI that no virtual file backs.
package com.intellij.psi.impl;

import com.intellij.psi.PsiFileSystemItem;

public interface SyntheticFileSystemItem extends PsiFileSystemItem {
}
