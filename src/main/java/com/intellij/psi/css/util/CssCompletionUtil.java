/*
 * Builds the IntelliJ code-completion items offered in CSS: selector suffixes found in stylesheets
 * or in HTML, bold keywords, descriptor-backed names and functions, custom properties and image
 * sizes. Each builder wraps a LookupElementBuilder in PrioritizedLookupElement with a weight taken
 * from the constants below, and the weights only matter relative to each other. Selector suffix
 * items share one insert handler, which rewrites the inserted range only for items backed by a
 * CssSelectorSuffix element. The two fixPrefix methods adjust the result set's prefix matcher so
 * that it matches exactly the token text before the caret.
 */
package com.intellij.psi.css.util;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.lookup.LookupElementInteractivity;
import com.intellij.icons.AllIcons;
import com.intellij.navigation.ItemPresentation;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssNamedElement;
import com.intellij.psi.css.CssSelectorSuffix;
import com.intellij.psi.css.CssSelectorSuffixType;
import com.intellij.psi.css.StylesheetFile;
import com.intellij.psi.css.descriptor.CssCompositeElementDescriptor;
import com.intellij.psi.css.descriptor.CssElementDescriptor;
import com.intellij.psi.css.descriptor.CssFunctionDescriptor;
import com.intellij.psi.css.descriptor.CssNavigableDescriptor;
import com.intellij.psi.css.impl.CssCustomPropertyAtRuleImpl;
import com.intellij.psi.css.impl.CssDeclarationImpl;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.CssEscapeUtil;
import com.intellij.psi.css.impl.CssNamedItemPresentation;
import com.intellij.psi.css.impl.descriptor.visitor.CssParameterInfoValueDescriptorsVisitor;
import com.intellij.psi.css.impl.util.table.CssDescriptorsUtil;
import com.intellij.psi.css.impl.util.table.CssVendorSpecificPropertyUtil;
import com.intellij.psi.presentation.java.SymbolPresentationUtil;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.NotNullFunction;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.MultiMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CssCompletionUtil {
  /**
   * A suffix from a stylesheet gets 20, or 30 when it lives in the file being completed, so it
   * outranks HTML-derived suffixes at 10 plus their fraction.
   */
  public static final int CSS_SELECTOR_SUFFIX_PRIORITY = 20;
  public static final int CSS_SELECTOR_SUFFIX_FROM_HTML_PRIORITY = 10;
  public static final int CSS_KEYWORDS_PRIORITY = 20;

  public static final int CSS_PSEUDO_SELECTOR_PRIORITY = 10;

  public static final int CSS_PROPERTY_NAME_PRIORITY = 10;
  public static final int CSS_CUSTOM_PROPERTY_DECLARATION_PRIORITY = 9;
  public static final int CSS_PROPERTY_VALUE_PRIORITY = 50;


  public static final int CSS_VALUE_BASE_PRIORITY = 100;

  public static final int CSS_IMAGE_SIZE_PRIORITY = 110;
  public static final int CSS_CUSTOM_PROPERTY_PRIORITY = 110;
  public static final int CSS_COLOR_VALUE_PRIORITY = 80;
  /**
   * At 81, popular colours sort just above plain colour values (80) and below user colours (90).
   */
  public static final int CSS_POPULAR_COLOR_VALUE_PRIORITY = CSS_COLOR_VALUE_PRIORITY + 1;
  public static final int CSS_MEDIA_FEATURE_PRIORITY = 10;

  public static final int CSS_USER_COLOR_LOOKUP_PRIORITY = 90;

  @NotNull
  public static LookupElement lookupForSelectorSuffix(@NotNull String name, @NotNull CssSelectorSuffix selectorSuffix, @NotNull PsiElement navigationElement, @Nullable PsiFile file) {
    // Escaping applies only when completing inside a stylesheet file; elsewhere the raw name is
    // inserted. The presentable text always shows the unescaped name.
    String lookupString = file instanceof StylesheetFile ? CssEscapeUtil.escapeSpecialCssChars(name) : name;
    // The smart pointer makes navigationElement the item's PSI element, which the shared insert
    // handler checks for CssSelectorSuffix.
    LookupElementBuilder builder = LookupElementBuilder.createWithSmartPointer(lookupString, navigationElement)
      .withPresentableText(name)
      .withInsertHandler(SELECTOR_SUFFIX_INSERT_HANDLER);
    ItemPresentation locationPresentation = selectorSuffix.getPresentation();
    // Precondition: the suffix must supply a presentation, since its icon and location string are
    // read below.
    assert locationPresentation != null;

    // When navigation goes to a different element than the suffix, the presentation is wrapped
    // with that element as custom context.
    if (selectorSuffix != navigationElement) {
      locationPresentation = new CssNamedItemPresentation.WithCustomContext(locationPresentation, navigationElement);
    }

    int priority = CSS_SELECTOR_SUFFIX_PRIORITY;
    // Same-file bonus: a suffix declared in the file being edited gets 20 + 10 = 30.
    if (file == navigationElement.getContainingFile()) {
      priority += CSS_SELECTOR_SUFFIX_FROM_HTML_PRIORITY;
    }

    return PrioritizedLookupElement.withPriority(builder.withIcon(locationPresentation.getIcon(false))
                                                   .withTypeText(locationPresentation.getLocationString()),
                                                 priority);
  }

  @NotNull
  public static LookupElement lookupForSelectorSuffixFromHtml(@NotNull String name,
                                                              @NotNull CssSelectorSuffixType type,
                                                              @Nullable PsiFile file,
                                                              @Nullable VirtualFile fileOriginal,
                                                              @NotNull Project project) {
    // Delegates with a fraction priority of 0, giving a final weight of 10.
    return lookupForSelectorSuffixFromHtml(name, type, file, fileOriginal, project, 0);
  }

  @NotNull
  public static LookupElement lookupForSelectorSuffixFromHtml(@NotNull String name,
                                                              @NotNull CssSelectorSuffixType type,
                                                              @Nullable PsiFile file,
                                                              @Nullable VirtualFile fileOriginal,
                                                              @Nullable Project project, 
                                                              int fractionPriority) {
    String lookupString = file instanceof StylesheetFile ? CssEscapeUtil.escapeSpecialCssChars(name) : name;

    // Created from a string only, so the item has no PSI element; the shared insert handler then
    // returns at its instanceof check and leaves the default insertion alone. The type text is the
    // source file's path when known, otherwise "from html".
    LookupElementBuilder builder = LookupElementBuilder.create(lookupString)
                                                       .withPresentableText(name)
                                                       .withIcon(type.getIcon())
                                                       .withTypeText(fileOriginal != null
                                                                     ? getContainingFileText(fileOriginal, project)
                                                                     : "from html")
                                                       .withInsertHandler(SELECTOR_SUFFIX_INSERT_HANDLER);

    // The fraction lets callers order HTML suffixes among themselves, e.g. a fraction of 3 gives
    // 13.
    return PrioritizedLookupElement.withPriority(builder, CSS_SELECTOR_SUFFIX_FROM_HTML_PRIORITY + fractionPriority);
  }

  public static LookupElement lookupForKeyword(@NotNull String lookupString, @Nullable InsertHandler<LookupElement> insertHandler) {
    // Keywords default to NEVER interactivity.
    return lookupForKeyword(lookupString, insertHandler, LookupElementInteractivity.NEVER);
  }

  public static LookupElement lookupForKeyword(@NotNull String lookupString, @Nullable InsertHandler<LookupElement> insertHandler, @Nullable LookupElementInteractivity interactivity) {
    LookupElementBuilder lookup = LookupElementBuilder.create(lookupString).bold().withInsertHandler(insertHandler);
    // A null interactivity leaves the user data unset rather than storing null.
    if (interactivity != null) {
      lookup.putUserData(LookupElementInteractivity.KEY, interactivity);
    }
    return PrioritizedLookupElement.withPriority(lookup, CSS_KEYWORDS_PRIORITY);
  }

  /**
   * Returns the path relative to the file's content root, joined with the platform separator, e.g.
   * "css/main.css". It falls back to the bare file name when there is no project, the file is
   * outside every content root, or no relative path can be computed.
   */
  private static String getContainingFileText(@NotNull VirtualFile file, @Nullable Project project) {
    if(project != null) {
      ProjectFileIndex projectFileIndex = ProjectRootManager.getInstance(project).getFileIndex();
      VirtualFile contentRoot = projectFileIndex.getContentRootForFile(file);
      if (contentRoot != null) {
        String relativePath = VfsUtilCore.getRelativePath(file, contentRoot, File.separatorChar);
        if (relativePath != null) {
          return relativePath;
        }
      }
    }
    return file.getName();
  }


  /**
   * Replaces the typed range with the item's lookup string, which for stylesheet targets is the
   * escaped form built above.
   */
  private static final InsertHandler<LookupElement> SELECTOR_SUFFIX_INSERT_HANDLER = new InsertHandler<LookupElement>() {
    @Override
    public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
      PsiElement element = item.getPsiElement();
      // Only items built by lookupForSelectorSuffix with a CssSelectorSuffix as navigation element
      // reach the replacement; all others keep the default insertion.
      if (!(element instanceof CssSelectorSuffix)) return;

      Document document = context.getDocument();

      int startOffset = context.getStartOffset();
      int offset = context.getTailOffset();
      // Both offsets must be non-negative and strictly below the document length. A completion
      // whose tail reaches the very end of the document is therefore left as inserted.
      if (0 <= startOffset && startOffset < document.getTextLength() && 0 <= offset && offset < document.getTextLength()) {
        document.replaceString(startOffset, offset, item.getLookupString());
      }
    }
  };

  /**
   * When the caret sits inside a name token, an at-keyword or any of typesToFix, the prefix
   * becomes the token text before the caret. For example, the token "-webkit-box" with the caret 4
   * characters in yields the prefix "-web".
   */
  @NotNull
  public static CompletionResultSet fixPrefixForVendorPrefixes(@NotNull CompletionParameters parameters,
                                                               @NotNull CompletionResultSet result, 
                                                               IElementType @NotNull ... typesToFix) {
    final PsiElement position = parameters.getPosition();
    final IElementType positionElementType = position.getNode().getElementType();

    // With no typesToFix the created TokenSet is empty, so only name tokens and at-keywords
    // qualify.
    if (CssElementTypes.NAME_TOKEN_TYPES.contains(positionElementType) || 
        positionElementType == CssElementTypes.CSS_ATKEYWORD || 
        TokenSet.create(typesToFix).contains(positionElementType)) {
      String text = position.getText();

      final int offset = parameters.getOffset() - position.getTextRange().getStartOffset();
      // An offset of 0 or at the token's end keeps the original result unchanged.
      if (0 < offset && offset < text.length()) {
        return result.withPrefixMatcher(result.getPrefixMatcher().cloneWithPrefix(text.substring(0, offset)));
      }
    }
    return result;
  }

  @NotNull
  public static CompletionResultSet fixPrefixForCustomPropertyAtRuleSyntaxValue(@NotNull CompletionParameters parameters,
                                                               @NotNull CompletionResultSet result) {
    final PsiElement position = parameters.getPosition();

    // Unlike the method above, the offset is not range-checked. The caret is relied on to fall
    // within the string token, or substring throws.
    if (isCustomPropertyAtRuleSyntaxProperty(position)) {
      String text = position.getText();

      final int offset = parameters.getOffset() - position.getTextRange().getStartOffset();
      return result.withPrefixMatcher(result.getPrefixMatcher().cloneWithPrefix(text.substring(0, offset)));
    }
    return result;
  }

  @NotNull
  public static Collection<LookupElement> lookupItemsForDescriptors(@NotNull Collection<? extends CssElementDescriptor> descriptors,
                                                                    @Nullable InsertHandler<LookupElement> insertHandler,
                                                                    int priority) {
    // The descriptor ID serves as the lookup string.
    return lookupItemsForDescriptors(descriptors, insertHandler, CssDescriptorsUtil.GET_DESCRIPTOR_ID_FUNCTION, priority);
  }

  @NotNull
  public static Collection<LookupElement> lookupItemsForDescriptors(@NotNull Collection<? extends CssElementDescriptor> descriptors,
                                                                    @Nullable InsertHandler<LookupElement> insertHandler,
                                                                    @NotNull NotNullFunction<? super CssElementDescriptor, String> extractLookupStringFunction,
                                                                    int priority) {
    Collection<LookupElement> lookupElements = new ArrayList<LookupElement>();
    // Grouping by ID merges descriptors that share a name into one composite item, so "color"
    // defined twice yields one entry, not two.
    MultiMap<String, CssElementDescriptor> descriptorSameId = MultiMap.create();
    for (CssElementDescriptor descriptor : descriptors) {
      descriptorSameId.putValue(descriptor.getId(), descriptor);
    }

    for (Map.Entry<String, Collection<CssElementDescriptor>> entry : descriptorSameId.entrySet()) {
      CssElementDescriptor compositeDescriptor = CssCompositeElementDescriptor.create(entry.getValue());
      // A group for which no composite can be built is skipped silently.
      if (compositeDescriptor != null) {
        String lookupString = extractLookupStringFunction.fun(compositeDescriptor);
        lookupElements.add(lookupItemForDescriptor(lookupString, compositeDescriptor, insertHandler, priority));
      }
    }

    return lookupElements;
  }

  @NotNull
  public static LookupElement lookupItemForDescriptor(@NotNull CssElementDescriptor descriptor, @Nullable InsertHandler<LookupElement> insertHandler, int priority) {
    // Uses the descriptor ID as the lookup string.
    return lookupItemForDescriptor(descriptor.getId(), descriptor, insertHandler, priority);
  }

  @NotNull
  public static LookupElement lookupItemForDescriptor(@NotNull String lookupString, @NotNull CssElementDescriptor descriptor, @Nullable InsertHandler<LookupElement> insertHandler, int priority) {

    // Location text comes only from a navigable descriptor whose element is a NavigationItem with
    // a presentation; otherwise the type text stays null.
    PsiElement element = descriptor instanceof CssNavigableDescriptor ? ((CssNavigableDescriptor) descriptor).getElement() : null;
    String locationText = null;
    if (element != null) {
      ItemPresentation presentation = element instanceof NavigationItem ? ((NavigationItem) element).getPresentation() : null;
      locationText = presentation != null ? presentation.getLocationString() : null;
    }

    // The lookup object is the navigable PSI element when present, else the descriptor itself.
    // Tail and type texts are rendered greyed.
    LookupElementBuilder lookupElementBuilder =
            LookupElementBuilder.create(ObjectUtils.notNull(descriptor instanceof CssNavigableDescriptor ? ((CssNavigableDescriptor) descriptor).getElement() : null, descriptor), lookupString)
                    .withIcon(descriptor.getIcon())
                    .withTailText(descriptorTailText(descriptor), true)
                    .withTypeText(locationText, true)
                    .withInsertHandler(insertHandler);
    // Vendor-specific names, descriptors of unknown CSS version, and "widows" drop one step, e.g.
    // 10 becomes 9.
    if (CssVendorSpecificPropertyUtil.isVendorSpecificElement(descriptor.getId()) ||
        descriptor.getCssVersion() == CssElementDescriptor.CssVersion.UNKNOWN ||
        descriptor.getId().equals("widows")) {
      priority--;
    }
    // "mso-" names lose two more, on top of any step taken above.
    if (descriptor.getId().startsWith("mso-")) {
      priority -= 2;
    }

    return PrioritizedLookupElement.withPriority(lookupElementBuilder, priority);
  }

  private static String descriptorTailText(@NotNull CssElementDescriptor descriptor) {
    // Function descriptors show their parameter signature in parentheses as tail text, with XML
    // entities such as "&lt;" turned back into "<". All other descriptors get no tail text.
    if (descriptor instanceof CssFunctionDescriptor) {
      CssParameterInfoValueDescriptorsVisitor builder = new CssParameterInfoValueDescriptorsVisitor(null, true, false);
      ((CssFunctionDescriptor)descriptor).getValueDescriptor().accept(builder);

      return "(" + StringUtil.unescapeXmlEntities(builder.getParameterInfo()) + ")";
    }
    return null;
  }

  /**
   * True only for a string token that sits inside a declaration whose first child reads "syntax",
   * itself inside a CssCustomPropertyAtRuleImpl. The declaration's first child is compared as
   * text, so the name must match exactly.
   */
  public static boolean isCustomPropertyAtRuleSyntaxProperty(PsiElement element) {
    final IElementType elementType = element.getNode().getElementType();
    String ruleName = null;
    final PsiElement declaration = PsiTreeUtil.getParentOfType(element, CssDeclarationImpl.class);
    if (declaration != null && declaration.getFirstChild() != null) {
      ruleName = declaration.getFirstChild().getText();
    }
    return elementType == CssElementTypes.CSS_STRING_TOKEN && ruleName != null && ruleName.equals("syntax") &&
                          PsiTreeUtil.getParentOfType(element, CssCustomPropertyAtRuleImpl.class) != null;
  }

  @NotNull
  public static LookupElement lookupForCustomProperty(@NotNull String name,
                                                      @NotNull CssNamedElement element,
                                                      @Nullable PsiFile file,
                                                      int weight,
                                                      @Nullable InsertHandler<LookupElement> insertHandler) {
    PsiFile declarationFile = element.getContainingFile();
    PsiElement declarationElement = element;

    // Declarations in the file being completed rank one above the given weight, e.g. 110 becomes
    // 111.
    int priority = weight;
    if (file == declarationFile) {
      priority++;
    }

    ItemPresentation presentation = element.getPresentation();
    // Precondition: the named element must supply a presentation; its presentable text falls back
    // to name when null.
    assert presentation != null;

    String text = ObjectUtils.notNull(presentation.getPresentableText(), name);
    return PrioritizedLookupElement.withPriority(LookupElementBuilder.createWithSmartPointer(name, declarationElement)
            .withPresentableText(text)
            .withIcon(presentation.getIcon(false))
            .withTypeText(presentation.getLocationString(), true)
            .withInsertHandler(insertHandler),
            priority);
  }

  @NotNull
  public static LookupElement lookupItemForImageSize(int size, @Nullable PsiFile imageFile) {
    // The size is rendered in pixels, e.g. 64 gives "64px". The image's path is added as type text
    // only when the file is known.
    LookupElementBuilder lookupElementBuilder = LookupElementBuilder.create(size + "px").withIcon(AllIcons.FileTypes.Image);
    if (imageFile != null) {
      lookupElementBuilder = lookupElementBuilder.withTypeText(SymbolPresentationUtil.getFilePathPresentation(imageFile), true);
    }
    return PrioritizedLookupElement.withPriority(lookupElementBuilder, CSS_IMAGE_SIZE_PRIORITY);
  }
}
