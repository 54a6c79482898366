/*
 * Resolves a class or id name written inside an XML/HTML attribute to the CSS selector suffixes
 * that apply to the enclosing tag, and offers those names as completion variants. Resolution and
 * completion each build a processor whose process method sets up a fresh CssResolver, walks every
 * ruleset the resolver finds for the context tag, and feeds each class or id suffix to the
 * processor's handleSelector. A first pass runs without forcing all project CSS files; a second,
 * forced pass runs only when the first found nothing and did not already cover every file.
 * isReferenceTo matches by suffix type and name, then requires a resolved target in the
 * candidate's own file or, with no targets, a selector match found by searching the referring
 * tag's descendants.
 */
package com.intellij.psi.css.resolve;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.PrefixMatcher;
import com.intellij.codeInsight.daemon.EmptyResolveMessageProvider;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiFile;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.ResolvingHint;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssClass;
import com.intellij.psi.css.CssIdSelector;
import com.intellij.psi.css.CssPseudoClass;
import com.intellij.psi.css.CssSelector;
import com.intellij.psi.css.CssSelectorSuffix;
import com.intellij.psi.css.CssSelectorSuffixType;
import com.intellij.psi.css.CssSimpleSelector;
import com.intellij.psi.css.reference.TemplateCssClassOrIdReference;
import com.intellij.psi.css.util.CssCompletionUtil;
import com.intellij.psi.impl.source.resolve.reference.impl.PsiPolyVariantCachingReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.Consumer;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ReflectionUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HtmlCssClassOrIdReference extends PsiPolyVariantCachingReference implements TemplateCssClassOrIdReference, ResolvingHint,EmptyResolveMessageProvider{
  private final PsiElement myElement;
  /**
   * Offsets into myElement's text; end may lie past the text, so getCanonicalText clamps it.
   */
  private final int start;
  private final int end;
  /**
   * Governs both lowercasing of the canonical text and every name comparison in this reference.
   */
  private final boolean myCaseSensitive;
  private final boolean mySoft;

  public HtmlCssClassOrIdReference(final PsiElement element, final int start, final int end, final boolean caseSensitive, final boolean soft){
    myElement = element;
    this.start = start;
    this.end = end;
    myCaseSensitive = caseSensitive;
    this.mySoft = soft;
  }

 @NotNull
 public PsiElement getElement() {
   return myElement;
 }

 @NotNull
 public TextRange getRangeInElement() {
   return new TextRange(start, end);
 }

 @NotNull
 public String getCanonicalText() {
   final String text = myElement.getText();
   // Example: text "ab" with start 0 and end 5 yields "ab"; case-insensitive references then
   // lowercase it, so "Foo" becomes "foo".
   final String t = text.substring(start, Math.min(end, text.length()));
   return myCaseSensitive ? t : StringUtil.toLowerCase(t);
 }

 public PsiElement handleElementRename(@NotNull final String newElementName) throws IncorrectOperationException {
   // Only the referenced range inside the element is replaced with the new name.
   return ElementManipulators.handleContentChange(myElement, getRangeInElement(), newElementName);
 }

 public PsiElement bindToElement(@NotNull final PsiElement element) throws IncorrectOperationException {
   return null;
 }

  public boolean isId() {
    // Id versus class is decided by the attribute's name: lowercased "userId" ends with "id" and
    // counts as an id.
    final XmlAttribute attr = PsiTreeUtil.getParentOfType(myElement, XmlAttribute.class);
    return attr != null && isIdAttribute(attr);
  }

  public static boolean isIdAttribute(@NotNull XmlAttribute attr) {
    return StringUtil.toLowerCase(attr.getName()).endsWith("id");
  }

  public boolean isReferenceTo(@NotNull final PsiElement element) {
    if (element instanceof CssSelectorSuffix) {
      final CssSelectorSuffixType suffixType = ((CssSelectorSuffix)element).getType();

      // The suffix kind must match this reference's kind before names are compared.
      if (suffixType == (isId() ? CssSelectorSuffixType.ID : CssSelectorSuffixType.CLASS)) {
        if (isEqualName(((CssSelectorSuffix)element).getName())) {
          return refersToTheSameObject(element);
        }
      }
    }
    return false;
  }

  private boolean isEqualName(@Nullable final String name) {
    return name != null && Comparing.strEqual(getCanonicalText(), name, myCaseSensitive);
  }

  /**
   * True when any resolved target lives in the same file as the candidate element; the tag-tree
   * search below runs only when nothing resolved.
   */
  private boolean refersToTheSameObject(final PsiElement element) {
    final ResolveResult[] targets = multiResolve(false);
    final PsiFile file = element.getContainingFile();

    if (targets.length == 0) {
      // check same element can also be with the same name reference somewhere in descendant tag of referring tag, '<div id="a"><div class="ref"></div></div>'
      final CssSelector selector = PsiTreeUtil.getParentOfType(element, CssSelector.class);
      final XmlTag referringTag = PsiTreeUtil.getParentOfType(myElement, XmlTag.class);
      // Both the selector holding the candidate and the tag holding this reference must exist for
      // the descendant search.
      if (referringTag != null && selector != null) {

        for (final XmlTag subTag : referringTag.getSubTags()) {
          if (tryToResolveTagOrChildrenToFile(referringTag, subTag, selector)) return true;
        }
      }
    }

    // With an empty targets array this loop does nothing and the method returns false.
    for (final ResolveResult target : targets) {
      final PsiElement rElement = target.getElement();

      if (rElement != null && rElement.getContainingFile() == file) {
        return true;
      }
    }

    return false;
  }

  private boolean tryToResolveTagOrChildrenToFile(final XmlTag referringTag, final XmlTag tag, final CssSelector selector) {
    // Cancellation is checked on every recursive step because the descendant tree can be deep.
    ProgressManager.checkCanceled();
    final CssResolver resolver = getCssResolver();
    // A fresh resolver per tag, switched out of completion mode so isMatch behaves as plain
    // matching.
    resolver.setCollectingCompletionVariants(false);
    // isMatch fills this map with the simple selector each tag was matched by; the entry for
    // referringTag shows which part of the selector the referring tag satisfied.
    final HashMap<XmlTag, CssSimpleSelector> map = new HashMap<>();

    if (selector.isMatch(tag, resolver, map)){
      final CssSimpleSelector simpleSelector = map.get(referringTag);

      if (simpleSelector != null && containsRelatedClassOrId(simpleSelector)) return true;
    }

    // Depth-first: the tag itself is tried before its children.
    for (XmlTag subTag : tag.getSubTags()) {
      if (tryToResolveTagOrChildrenToFile(referringTag, subTag, selector)) return true;
    }

    return false;
  }

  private boolean containsRelatedClassOrId(@NotNull final CssSimpleSelector selector) {
    // Same kind rule as isReferenceTo, applied to every suffix of one simple selector.
    final CssSelectorSuffixType type = isId() ? CssSelectorSuffixType.ID : CssSelectorSuffixType.CLASS;

    for (final CssSelectorSuffix suffix : selector.getSelectorSuffixes()) {
      final String name = suffix.getName();

      if (type == suffix.getType() && isEqualName(name)) {
        return true;
      }
    }
    return false;
  }

  public void addCompletions(@NotNull final CompletionParameters parameters, @NotNull final PrefixMatcher matcher, @NotNull final Consumer<? super LookupElement> resultConsumer) {
    final MyClassCandidatesProcessor helper = new MyClassCandidatesProcessor(matcher, resultConsumer);
    // The first pass forces all project files only when completion was invoked more than once,
    // e.g. invocation count 2.
    helper.process(parameters.getInvocationCount() > 1);

    // A forced second pass runs only if no offered name matched the prefix and the first pass did
    // not already cover all files.
    if (!helper.isMatchDetected() && !helper.hasProcessedAllCssFiles()) {
      helper.process(true);
    }
  }

  public boolean isSoft() {
    return mySoft;
  }

  private class MyClassResolveProcessor extends MyPsiElementProcessor {
    final String myReferenceText;
    /**
     * Holds the lone target while only one distinct element has matched.
     */
    ResolveResult result; // optimization
    /**
     * Created when a second distinct element matches: after A then B, results holds A and B and
     * result is null.
     */
    HashMap<PsiElement, ResolveResult> results; // more than 1 result

    MyClassResolveProcessor() {
      myReferenceText = HtmlCssClassOrIdReference.this.getCanonicalText();
    }

    protected boolean isCollectingCompletionVariants() {
      return false;
    }

    boolean handleSelector(@NotNull final String cssSelectorName, @NotNull final CssSelectorSuffix selectorSuffix, @NotNull final PsiElement navigationElement) {
      // Elements already recorded, by map key or by isEquivalentTo on the single result, are
      // skipped.
      if (results != null && results.containsKey(navigationElement)) return true; // optimization

      if (result != null) {
        final PsiElement element = result.getElement();

        if (element != null && element.isEquivalentTo(navigationElement)) return true; // optimization
      }

      if (Comparing.strEqual(myReferenceText, cssSelectorName, myCaseSensitive)) {
        if (result != null) {
          results = new HashMap<>(3);
          results.put(result.getElement(), result);
          result = null;
        }
        if (results == null) {
          result = new PsiElementResolveResult(navigationElement);
        }
        else {
          results.put(navigationElement, new PsiElementResolveResult(navigationElement));
        }
      }
      // Always true, so the resolver keeps going and every matching suffix is gathered.
      return true;
    }
  }

  private final class MyClassCandidatesProcessor extends MyPsiElementProcessor {
    @NotNull
    private final Set<String> myProcessedNames = new HashSet<>();
    private final PrefixMatcher myPrefixMatcher;
    private final Consumer<? super LookupElement> myLookupElementConsumer;
    private boolean myMatchDetected;

    MyClassCandidatesProcessor(@NotNull final PrefixMatcher prefixMatcher, @NotNull final Consumer<? super LookupElement> lookupElementConsumer) {
      myPrefixMatcher = prefixMatcher;
      myLookupElementConsumer = lookupElementConsumer;
    }

    protected boolean isCollectingCompletionVariants() {
      return true;
    }

    boolean handleSelector(@NotNull final String name, @NotNull final CssSelectorSuffix selectorSuffix, @NotNull final PsiElement navigationElement) {
      if (!myProcessedNames.contains(name)) {
        final CssSimpleSelector simpleSelector = PsiTreeUtil.getStubOrPsiParentOfType(selectorSuffix, CssSimpleSelector.class);
        if (simpleSelector != null) {
          final String elementName = simpleSelector.getElementName();

          // A selector such as "div.foo" for a div tag links the lookup to the tag's file; an
          // empty element name, as in ".foo", falls through to the generic lookup with no file.
          if (!elementName.isEmpty() && Comparing.strEqual(myTag.getName(), elementName, myCaseSensitive)) {
            myProcessedNames.add(name);
            // Becomes true once any offered name matches the prefix, and then stays true.
            myMatchDetected |= myPrefixMatcher.prefixMatches(name);
            myLookupElementConsumer.consume(CssCompletionUtil.lookupForSelectorSuffix(name, selectorSuffix, navigationElement, myTag.getContainingFile()));
            return true;
          }
        }
        myProcessedNames.add(name);
        myMatchDetected |= myPrefixMatcher.prefixMatches(name);
        myLookupElementConsumer.consume(CssCompletionUtil.lookupForSelectorSuffix(name, selectorSuffix, navigationElement, null));
      }
      return true;
    }

    public boolean isMatchDetected() {
      return myMatchDetected;
    }
  }

  private abstract class MyPsiElementProcessor {
    /**
     * Captured at construction; a null tag makes process return at once.
     */
    protected final XmlTag myTag;
    private boolean myProcessedAllCssFiles = false;

    MyPsiElementProcessor(){
      myTag = getContextTag();
    }

    protected abstract boolean isCollectingCompletionVariants();

    public boolean hasProcessedAllCssFiles() {
      return myProcessedAllCssFiles;
    }

    void process(final boolean forceProcessAllFilesInProject) {
      if (myTag == null) return;
      final XmlAttribute attr = getContextAttribute();
      final CssResolver resolver = getCssResolver();
      // Every resolver setting is applied before processAllRulesetsForTag, which uses them while
      // it walks the rulesets.
      resolver.setResolvedAttrName(attr != null ? attr.getName() : null);
      resolver.setCollectingCompletionVariants(isCollectingCompletionVariants());
      resolver.setProcessAllCssFilesMode(forceProcessAllFilesInProject);
      final String lowercased = attr != null ? StringUtil.toLowerCase(attr.getName()) : null;
      // Classification by attribute name: "class" or "styleName" give CLASS; others, such as "id"
      // or "for", give ID; no attribute gives CLASS.
      final CssSelectorSuffixType type = lowercased != null && !lowercased.contains("class") && !lowercased.contains("stylename")
                                         ? CssSelectorSuffixType.ID
                                         : CssSelectorSuffixType.CLASS;

      resolver.processAllRulesetsForTag(myTag, (ruleset)->{
        for (final CssSelector selector : ruleset.getSelectors()) {
          // Nested ampersand selectors are expanded, and the original selector is passed as the
          // navigation element so targets and lookups point to it rather than to the evaluated
          // forms.
          if (selector.isAmpersandSelector()) {
            if(!selector.processAmpersandEvaluatedSelectors((sel)->handleMatchedSelectors(type, sel, selector))){
              return false;
            }
          }
          else if(!handleMatchedSelectors(type, selector, null)){
            return false;
          }
        }
        return true;
      });


      // Lets callers skip a forced second pass when this one already covered every file.
      myProcessedAllCssFiles = resolver.hasProcessedAllCssFilesInProject();
    }

    /**
     * Returns false only when a handler stops the walk, and that false is passed up through every
     * caller.
     */
    private boolean handleMatchedSelectors(@NotNull final CssSelectorSuffixType type, @NotNull final CssSelector selector, @Nullable final PsiElement navigationElement) {
      final CssSimpleSelector[] simpleSelectors = selector.getSimpleSelectors();

      for (final CssSimpleSelector simpleSelector : simpleSelectors) {
        final CssSelectorSuffix[] suffixes = simpleSelector.getSelectorSuffixes();

        for (final CssSelectorSuffix selectorSuffix : suffixes) {
          if (selectorSuffix instanceof CssPseudoClass) {
            final CssPseudoClass pseudoClass = (CssPseudoClass)selectorSuffix;
            // Suffixes inside pseudo-class arguments count too, e.g. ".foo" inside a ":not(.foo)"
            // argument is gathered as foo.
            for (CssSelector expressionSelector : pseudoClass.getExpressionSelectors()) {
              if(!handleMatchedSelectors(type, expressionSelector, navigationElement)) return false;
            }
          }
          else if (type == selectorSuffix.getType()) {
            final String name = selectorSuffix.getName();
            // Without an ampersand navigation element, the suffix itself becomes the target.
            if (name != null && !handleSelector(name, selectorSuffix, ObjectUtils.notNull(navigationElement, selectorSuffix))) return false;
          }
        }
      }
      return true;
    }

    abstract boolean handleSelector(@NotNull String name, @NotNull CssSelectorSuffix selectorSuffix, @NotNull PsiElement navigationElement);
  }

  @NotNull
  protected ResolveResult[] resolveInner(boolean incompleteCode, @NotNull PsiFile containingFile) {
    final MyClassResolveProcessor helper = new MyClassResolveProcessor();
    helper.process(false);

    // The forced pass runs only when the first found no target and did not cover all files.
    if (!helper.hasProcessedAllCssFiles() && helper.result == null && (helper.results == null || helper.results.isEmpty())) {
      helper.process(true);
    }

    if (helper.results != null) {
      // When both fields could be set, the map is used; its values come out in HashMap iteration
      // order.
      return helper.results.values().toArray(ResolveResult.EMPTY_ARRAY);
    }
    if (helper.result != null) {
      return new ResolveResult[] { helper.result };
    }
    return ResolveResult.EMPTY_ARRAY;
  }

  public boolean canResolveTo(@NotNull Class<? extends PsiElement> elementClass) {
    return acceptsTargetClass(elementClass);
  }

  public static boolean acceptsTargetClass(@NotNull Class<? extends PsiElement> elementClass) {
    // Checks assignability between the requested class and either CssClass or CssIdSelector, the
    // two kinds of element this reference resolves to.
    return ReflectionUtil.isAssignable(CssClass.class, elementClass) || ReflectionUtil.isAssignable(CssIdSelector.class, elementClass);
  }

  @NotNull
  public String getUnresolvedMessagePattern() {
    return CssBundle.message("invalid.css.selector");
  }

  protected CssResolver getCssResolver() {
    // A new resolver per call, since process and the descendant search change its settings.
    return CssResolveManager.getInstance().getNewResolver();
  }

  protected XmlAttribute getContextAttribute() {
    // The element itself when it is the attribute, otherwise the nearest enclosing attribute.
    return (myElement instanceof XmlAttribute)
           ? (XmlAttribute)myElement
           : PsiTreeUtil.getParentOfType(myElement, XmlAttribute.class);
  }

  protected XmlTag getContextTag() {
    // Nearest enclosing tag; when there is none, both processors do nothing and resolution yields
    // no targets.
    return PsiTreeUtil.getParentOfType(myElement, XmlTag.class);
  }
}
