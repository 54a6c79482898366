// Stand-in for the host platform: a reference that is part of a file path, which knows the path's last file reference.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import org.jetbrains.annotations.Nullable;

public interface FileReferenceOwner {
  @Nullable PsiFileReference getLastFileReference();
}
