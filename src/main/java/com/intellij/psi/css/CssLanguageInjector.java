/*
 * Injects CSS into style-like attribute values on prefixed tags from a fixed set of tag-library
 * namespaces, and JavaScript into CSS expression values that sit inside a declaration.
 * getLanguagesToInject casts each element to an injection host, so it relies on getting only the
 * types from elementsToInjectIn. The attribute branch and the expression branch are checked one
 * after the other on the same element. Attribute injection goes through addInlineInjector, which
 * strips the quotes and wraps the value in a dummy rule.
 */
package com.intellij.psi.css;

import com.intellij.lang.Language;
import com.intellij.lang.injection.MultiHostInjector;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.html.HtmlTag;
import com.intellij.psi.templateLanguages.OuterLanguageElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.util.XmlUtil;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public final class CssLanguageInjector implements MultiHostInjector {
  @Override
  public void getLanguagesToInject(@NotNull final MultiHostRegistrar registrar, final @NotNull PsiElement psiElement) {
    PsiLanguageInjectionHost host = (PsiLanguageInjectionHost)psiElement;
    final PsiElement parent = host.getParent();
    // The tag is the attribute's parent, so the element counts as an attribute value only when
    // both type checks below pass.
    final PsiElement tag = parent.getParent();

    if (parent instanceof XmlAttribute && tag instanceof XmlTag)
    {
      @NonNls String attrName = ((XmlAttribute)parent).getName();
      if (tag instanceof HtmlTag) {
        // On HTML tags the name is lower-cased before comparison; on other XML tags it is matched
        // exactly as written.
        attrName = StringUtil.toLowerCase(attrName);
      }

      // Only prefixed tags such as h:inputText are considered, so an unprefixed tag never reaches
      // the namespace checks.
      final boolean hasPrefix = !((XmlTag)tag).getNamespacePrefix().isEmpty();

      // Each attribute family is tied to its own namespaces, so an attribute from one branch on a
      // tag from another branch's namespace gets no injection.
      if (("style".equals(attrName) || "errorStyle".equals(attrName) || "infoStyle".equals(attrName) || "warnStyle".equals(attrName) || "fatalStyle".equals(attrName)) && hasPrefix)
      {
        final String namespace = ((XmlTag)tag).getNamespace();
        if ((Arrays.asList(XmlUtil.JSF_HTML_URIS).contains(namespace) || "http://struts.apache.org/tags-html".equals(namespace)))
        {
          addInlineInjector(host, registrar);
        }
      }
      else if ("cssStyle".equals(attrName) && hasPrefix) // <form:input path="age" cssStyle="width:150px" />
      {
        final String namespace = ((XmlTag)tag).getNamespace();
        if ("http://www.springframework.org/tags/form".equals(namespace))
        {
          addInlineInjector(host, registrar);
        }
      } 
      else if ("inlineStyle".equals(attrName) && hasPrefix)  // <trinidad:xxxx inlineStyle="width:150px" />
      {
        final String namespace = ((XmlTag)tag).getNamespace();
        if ("http://myfaces.apache.org/trinidad".equals(namespace) || "http://myfaces.apache.org/trinidad/html".equals(namespace))
        {
          addInlineInjector(host, registrar);
        }
      }
    }

    // A null result, when no JavaScript language is registered, skips the expression injection.
    Language jsLanguage = Language.findLanguageByID("JavaScript");
    if (host instanceof CssExpression && jsLanguage != null && PsiTreeUtil.getParentOfType(host, CssDeclaration.class) != null) {
      String text = host.getText();
      String start = "expression(";
      // For expression(a+b) the start length is 11 and the last ')' is at index 14, so the range
      // 11..14 covers a+b; with no ')' the range runs to the end of the text.
      int end = text.lastIndexOf(')');
      registrar.startInjecting(jsLanguage)
        .addPlace("function expression() {\n", "\n}", host, new TextRange(
          start.length(),
          end == -1 ? text.length() : end
        ))
        .doneInjecting();

    }

  }

  /**
   * Injects CSS into the host text between its first and last characters, which for an attribute
   * value are the quotes; a value of length 14 gets range 1..13.
   */
  public static void addInlineInjector(PsiLanguageInjectionHost styleValue, final MultiHostRegistrar registrar) {

    final int textLength = styleValue.getTextLength();

    // Under two characters there is no room for both delimiters, and the range 1..length-1 would
    // be invalid.
    if (textLength < 2) {
      return;
    }

    if (styleValue instanceof XmlAttributeValue) {
      PsiElement[] children = styleValue.getChildren();
      // A value with more than three children, or whose middle child belongs to an outer template
      // language, is left alone so template code is not parsed as CSS.
      if (children.length > 3 || (children.length == 3 && children[1] instanceof OuterLanguageElement)) {
        return;
      }
    }

    // The prefix and suffix make the value the body of a rule named inline.style, so its
    // declarations parse as a normal block.
    registrar.startInjecting(CssFileType.INSTANCE.getLanguage())
      .addPlace("inline.style {", "}", styleValue, new TextRange(1, textLength - 1))
      .doneInjecting();
  }

  @Override
  public @NotNull List<? extends Class<? extends PsiElement>> elementsToInjectIn() {
    // These types are what the platform passes to getLanguagesToInject.
    return Arrays.asList(XmlAttributeValue.class, CssExpression.class);
  }

}
