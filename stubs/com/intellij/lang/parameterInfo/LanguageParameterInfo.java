// Stand-in for the host platform: the parameter info handlers registered for a language.
package com.intellij.lang.parameterInfo;

import com.intellij.lang.LanguageExtension;

public final class LanguageParameterInfo extends LanguageExtension<ParameterInfoHandler<?, ?>> {
  public static final LanguageParameterInfo INSTANCE = new LanguageParameterInfo();

  private LanguageParameterInfo() {
    super("com.intellij.codeInsight.parameterInfo");
  }
}
