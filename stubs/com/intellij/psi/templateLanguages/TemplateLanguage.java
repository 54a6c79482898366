// Stand-in for the host platform: marks a template language, whose files hold text of another (data) language.
package com.intellij.psi.templateLanguages;

public interface TemplateLanguage {
}
