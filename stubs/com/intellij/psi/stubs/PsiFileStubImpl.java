// Stand-in for the host platform: the root of a file's stub tree, whose PSI is the file.
package com.intellij.psi.stubs;

import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

import java.util.Objects;

public class PsiFileStubImpl<T extends PsiFile> extends StubBase<T> implements PsiFileStub<T> {
  public PsiFileStubImpl(@NotNull T file) {
    super(null, Objects.requireNonNull(LanguageParserDefinitions.INSTANCE.forLanguage(file.getLanguage())).getFileNodeType());
    setPsi(file);
  }
}
