/*
 * Represents one CSS selector, a chain of simple selectors joined by combinators, backed either by
 * a stub or by the parsed tree. Each simple selector gets one combinator, derived from the tokens
 * before it and cached. Specificity is counted by walking the children and recursing into the
 * selector lists of functional pseudo-classes. A selector containing '&' is expanded by
 * substituting each parent-ruleset selector's text and parsing the result, with rulesets cached
 * per project. Tag matching walks ancestors or previous siblings backward from the last simple
 * selector, and isHierarchicalSelectorThatMatchesSubtag walks descendants or following siblings
 * forward.
 */
package com.intellij.psi.css.impl;

import com.intellij.css.util.CssPsiUtilCore;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.css.CssAttribute;
import com.intellij.psi.css.CssClass;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssElementFactory;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssFunction;
import com.intellij.psi.css.CssIdSelector;
import com.intellij.psi.css.CssPseudoClass;
import com.intellij.psi.css.CssPseudoElement;
import com.intellij.psi.css.CssPseudoSelector;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssSelector;
import com.intellij.psi.css.CssSelectorList;
import com.intellij.psi.css.CssSelectorSuffix;
import com.intellij.psi.css.CssSelectorSuffixList;
import com.intellij.psi.css.CssSimpleSelector;
import com.intellij.psi.css.SelectorSpecificity;
import com.intellij.psi.css.impl.stubs.CssSelectorStub;
import com.intellij.psi.css.impl.stubs.base.CssStubElement;
import com.intellij.psi.css.impl.util.CssUtilCore;
import com.intellij.psi.css.resolve.CssResolver;
import com.intellij.psi.impl.DebugUtil;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.stubs.StubBuildCachedValuesManager;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ArrayUtil;
import com.intellij.util.Processor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CssSelectorImpl extends CssStubElement<CssSelectorStub> implements CssSelector {
  private static final Logger LOG = Logger.getInstance(CssSelectorImpl.class);

  /**
   * Children returned by getElements: simple and keyframes selectors plus the '>', '+' and '~'
   * tokens, so a descendant combinator, which has no token of its own, never appears here.
   */
  private static final TokenSet ELEMENT_FILTER =
    TokenSet.create(CssElementTypes.CSS_SIMPLE_SELECTOR, CssElementTypes.CSS_GT, CssElementTypes.CSS_KEYFRAMES_SELECTOR, CssElementTypes.CSS_PLUS, CssElementTypes.CSS_TILDA);
  /**
   * Keyframes selectors are included so they are returned and counted alongside ordinary simple
   * selectors.
   */
  private static final @NotNull TokenSet SIMPLE_SELECTORS = TokenSet.create(CssElementTypes.CSS_SIMPLE_SELECTOR, CssElementTypes.CSS_KEYFRAMES_SELECTOR);
  
  public CssSelectorImpl(@NotNull CssSelectorStub stub, @NotNull IElementType nodeType) {
    super(stub, nodeType);
  }

  public CssSelectorImpl(@NotNull final ASTNode node) {
    super(node);
  }

  public PsiElement[] getElements() {
    return getStubOrPsiChildren(ELEMENT_FILTER, ARRAY_FACTORY);
  }

  /**
   * Pairs combinator i with simple selector i and drops the descendant combinator, whose
   * separating space already expresses it. For "ul > li" the combinators are [DESCENDANT, CHILD],
   * giving "ul " then CHILD's presentation, a space and "li". The trailing space is trimmed at the
   * end.
   */
  @Override
  public @NotNull String getPresentableText() {
    final StringBuilder result = new StringBuilder();
    final CssSelector.Combinator[] combinators = getCombinators();
    final CssSimpleSelector[] selectors = getSimpleSelectors();
    for (int i = 0; i < combinators.length; i++) {
      final Combinator combinator = combinators[i];
      if (combinator != CssSelector.Combinator.DESCENDANT) {
        result.append(combinator.getPresentation());
        result.append(' ');
      }
      // Guards against a combinator array longer than the simple selector array.
      if (selectors.length > i) {
        result.append(selectors[i].getPresentableText()).append(' ');
      }
    }
    return result.toString().trim();
  }

  /**
   * Returns one combinator per simple selector, from the stub when present, otherwise from a value
   * computed by COMBINATORS_PROVIDER_NEW and cached on this element.
   */
  @Override
  public Combinator @NotNull [] getCombinators() {
    final CssSelectorStub stub = getStub();
    if (stub != null) {
      return stub.getCombinators();
    }

    @SuppressWarnings("ConstantConditions") final CssSelector.Combinator[] cachedValueStubBuildOptimized =
      StubBuildCachedValuesManager.getCachedValueStubBuildOptimized(this, COMBINATORS_PROVIDER_NEW);
    return cachedValueStubBuildOptimized;
  }

  /**
   * For each simple selector, walks back over earlier siblings until it reaches the previous
   * simple selector or the start; the first combinator token found wins, otherwise DESCENDANT is
   * used. For "a > b", 'a' has nothing before it and gets DESCENDANT, while 'b' skips the
   * whitespace to reach '>' and gets CHILD, giving [DESCENDANT, CHILD].
   */
  private static final StubBuildCachedValuesManager.StubBuildCachedValueProvider<CssSelector.Combinator[], CssSelectorImpl> COMBINATORS_PROVIDER_NEW =
    new StubBuildCachedValuesManager.StubBuildCachedValueProvider<>("css.combinators.cached", (CssSelectorImpl psiElement) -> {
      final LinkedList<CssSelector.Combinator> result = new LinkedList<>();
      for (CssSimpleSelector selector : psiElement.getSimpleSelectors()) {
        PsiElement prevSibling = selector.getPrevSibling();
        CssSelector.Combinator prevCombinator = CssSelector.Combinator.DESCENDANT;
        // Stopping at the previous simple selector keeps a token from an earlier pair from being
        // attributed to this one.
        while (prevSibling != null && !(prevSibling instanceof CssSimpleSelector)) {
          final CssSelector.Combinator combinator = combinatorFromElementType(prevSibling.getNode().getElementType());
          if (combinator != null) {
            prevCombinator = combinator;
            break;
          }
          prevSibling = prevSibling.getPrevSibling();
        }
        result.add(prevCombinator);
      }
      return CachedValueProvider.Result.create(result.toArray(new Combinator[0]), psiElement);
    });

  @Override
  public CssSimpleSelector @NotNull [] getSimpleSelectors() {
    return getStubOrPsiChildren(SIMPLE_SELECTORS, CssSimpleSelector.EMPTY_ARRAY);
  }

  /**
   * Produces counts of (ids, classes/attributes/pseudo-classes, types/pseudo-elements), or null
   * when the selector is an ampersand selector, contains an error element, or has a child of an
   * unexpected kind. For "ul li.item:hover", 'ul' and 'li' add two types, while '.item' and
   * ':hover' add two classes, giving (0, 2, 2).
   */
  @Nullable
  @Override
  public SelectorSpecificity getSpecificity() {
    // An ampersand selector's meaning depends on the parent ruleset, so its own text cannot be
    // counted.
    if (isAmpersandSelector()) {
      return null;
    }

    int idSelectorsNumber = 0;
    int classAndAttributeSelectorsNumber = 0;
    int typeSelectorsAndPseudoElementsNumber = 0;
    loop:
    for (PsiElement selectorChild : getChildren()) {
      if (selectorChild instanceof PsiErrorElement) {
        return null;
      }
      else if (selectorChild instanceof LeafPsiElement) {
        // combinator
      }
      else if (selectorChild instanceof CssSimpleSelector cssSimpleSelector) {
        // Each simple selector that is not universal counts as one type selector, whatever its
        // suffixes.
        if (!cssSimpleSelector.isUniversalSelector()) {
          // Universal selector is not counted
          typeSelectorsAndPseudoElementsNumber++;
        }

        for (PsiElement simpleSelectorChild : selectorChild.getChildren()) {
          if (simpleSelectorChild instanceof PsiErrorElement) {
            return null;
          }
          else if (simpleSelectorChild instanceof PsiWhiteSpace || simpleSelectorChild instanceof PsiComment) {
            // Ignore whitespace and comments
          }
          else if (simpleSelectorChild instanceof LeafPsiElement) {
            // Inside a simple selector only identifier, pipe and asterisk tokens are accepted as
            // bare leaves; anything else makes the specificity unknown.
            IElementType type = simpleSelectorChild.getNode().getElementType();
            if (type != CssElementTypes.CSS_IDENT &&
                type != CssElementTypes.CSS_PIPE &&
                type != CssElementTypes.CSS_ASTERISK) {
              // Unexpected token inside a simple selector
              return null;
            }
          }
          else if (simpleSelectorChild instanceof CssSelectorSuffixList) {
            // Walks every suffix of the owning simple selector and sorts each into one of the
            // three counters.
            for (CssSelectorSuffix suffix : cssSimpleSelector.getSelectorSuffixes()) {
              if (suffix instanceof CssIdSelector) {
                idSelectorsNumber++;
              }
              else if (suffix instanceof CssClass || suffix instanceof CssAttribute) {
                classAndAttributeSelectorsNumber++;
              }
              else if (suffix instanceof CssPseudoClass) {
                String name = suffix.getName();
                // These four names written with a single colon are counted as pseudo-elements, in
                // the type bucket.
                String[] legacyPseudClasses = new String[]{"before", "after", "first-line", "first-letter"};
                if (ArrayUtil.contains(name, legacyPseudClasses)) {
                  typeSelectorsAndPseudoElementsNumber++;
                }
                else if (!"not".equals(name) &&
                         !"is".equals(name) &&
                         !"has".equals(name) &&
                         !"where".equals(name)) {
                  // `:not(...)`, `:is(...)`, `:has(...)` and `:where(...)` pseudo classes are not counted themselves
                  classAndAttributeSelectorsNumber++;
                }
              }
              else if (suffix instanceof CssPseudoElement) {
                typeSelectorsAndPseudoElementsNumber++;
              }

              // Pseudo classes with functional notation `:not(...)`, `:is(...)` and `:has(...)` don't have effect of specificity and
              // considered only in terms of selectors placed as arguments. `:where(...)` pseudo classes don't have effect of specificity
              // at all
              if (suffix instanceof CssPseudoSelector && !"where".equals(suffix.getName())) {
                // Reached for every pseudo selector except :where. The first function inside the
                // suffix and the first selector list inside it are looked up; pseudo selectors
                // without such a list, like ':hover', add nothing here. Null specificities of the
                // listed selectors are skipped, and if none is larger than EMPTY nothing is added.
                // For ':not(.a)' the pseudo-class itself counts nothing, and this step adds (0, 1,
                // 0).
                CssFunction function = PsiTreeUtil.findChildOfType(suffix, CssFunction.class);
                CssSelectorList selectorList = function != null ? PsiTreeUtil.findChildOfType(function, CssSelectorList.class) : null;
                if (selectorList != null) {
                  // Select specificity on base of the most specific selector
                  SelectorSpecificity max = SelectorSpecificity.EMPTY;
                  // Keeps the greatest specificity by SelectorSpecificity's compareTo, so only one
                  // argument selector contributes.
                  for (CssSelector selector : selectorList.getSelectors()) {
                    SelectorSpecificity specificity = selector.getSpecificity();
                    if (specificity != null && specificity.compareTo(max) > 0) {
                      max = specificity;
                    }
                  }
                  idSelectorsNumber += max.getIdSelectorsNumber();
                  classAndAttributeSelectorsNumber += max.getClassAndAttributeSelectorsNumber();
                  typeSelectorsAndPseudoElementsNumber += max.getTypeSelectorsAndPseudoElementsNumber();
                }
              }
            }
          }
          else {
            // Error based on internal structure of selector
            return null;
          }
        }
      }
      else {
        // Error based on internal structure of selector
        return null;
      }
    }

    return new SelectorSpecificity(idSelectorsNumber, classAndAttributeSelectorsNumber, typeSelectorsAndPseudoElementsNumber);
  }

  /**
   * Expanded selectors are computed once and cached on this element. Iteration stops at the first
   * selector the processor rejects, and false is returned in that case.
   */
  @Override
  public boolean processAmpersandEvaluatedSelectors(@NotNull Processor<? super CssSelector> processor) {
    final Collection<CssSelector> selectors = CachedValuesManager.getCachedValue(this, () -> CachedValueProvider.Result.create(
      getAmpersandEvaluatedSelectors(getRuleset()),
      this
    ));

    for (CssSelector selector : selectors) {
      if (!processor.process(selector)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Expands '&' against every selector of the ruleset enclosing contextRuleset. With parent
   * selectors "ul, ol" and this text "& > li", it yields selectors for "ul > li" and "ol > li". An
   * empty list results when there is no context ruleset, no enclosing ruleset, or no '&' in the
   * text.
   */
  private @NotNull Collection<CssSelector> getAmpersandEvaluatedSelectors(@Nullable CssRuleset contextRuleset) {
    if (contextRuleset == null) {
      return Collections.emptyList();
    }
    if (!isAmpersandSelector()) {
      return Collections.emptyList();
    }

    final CssRuleset parentRuleset = PsiTreeUtil.getStubOrPsiParentOfType(contextRuleset, CssRuleset.class);
    if (parentRuleset == null) {
      return Collections.emptyList();
    }

    final String presentableText = getPresentableText();

    final CssSelector[] parentSelectors = parentRuleset.getSelectors();
    Collection<CssSelector> result = new ArrayList<>(parentSelectors.length);
    Map<Pair<String, Language>, CssRuleset> rulesetCache = null;
    SmartPsiElementPointer<CssSelector> pointer = null;
    for (CssSelector parentSelector : parentSelectors) {
      ProgressManager.checkCanceled();
      // Every '&' occurrence is replaced, not just the first; texts that come out empty are
      // skipped.
      final String newText = StringUtil.replace(presentableText, "&", parentSelector.getPresentableText());
      if (newText.isEmpty()) {
        continue;
      }

      CssRuleset ruleset = null;

      try {
        // The language is taken from the context ruleset so the new text is parsed as the same
        // stylesheet dialect.
        final Language language = CssPsiUtilCore.getStylesheetLanguage(contextRuleset);
          if (rulesetCache == null) {
            // The map lives on the project with a never-changing dependency, so a ruleset created
            // for a given text and language is reused by later expansions instead of being parsed
            // again.
            rulesetCache = CachedValuesManager.getManager(getProject()).getCachedValue(getProject(), () -> CachedValueProvider.Result.create(new ConcurrentHashMap<>(), ModificationTracker.NEVER_CHANGED));
          }

          ruleset = rulesetCache.computeIfAbsent(Pair.create(newText, language), (pair) -> DebugUtil.performPsiModification(
            "CSS Ampersand selector ruleset creation",
            () -> CssElementFactory.getInstance(getProject()).createRuleset(pair.first, CssDeclaration.EMPTY_ARRAY, pair.second)
          ));
      }
      catch (IllegalArgumentException ignored) {
        // Ignore
      }

      // Creation failing with IllegalArgumentException leaves ruleset null, so no selector is
      // found and only a warning is logged for that parent selector.
      final CssSelector newSelector = PsiTreeUtil.findChildOfType(ruleset, CssSelector.class);
      if (newSelector == null) {
        LOG.warn("Cannot create ampersand selector for parent selector '" + parentSelector.getText() + "' and child selector '" + getText() + "'");
      }
      else if (newSelector.isAmpersandSelector()) {
        // Rare case of double ampersand '&& div', clone not need here
        result.addAll(((CssSelectorImpl)newSelector).getAmpersandEvaluatedSelectors(parentRuleset));
      }
      else {
        // Copying puts the origin user data on a per-call element rather than on the selector
        // inside the shared cached ruleset.
        final CssSelectorImpl clonedSelector = DebugUtil.performPsiModification(
          "Clone CSS Ampersand Selector",
          () -> (CssSelectorImpl)newSelector.copy()
        );

        // One smart pointer to this selector is created lazily and shared by all copies produced
        // in this call.
        if (pointer == null) {
          pointer = SmartPointerManager.createPointer(this);
        }

        clonedSelector.putUserData(AMPERSAND_SELECTOR_ORIGIN_KEY, pointer);

        result.add(clonedSelector);
      }

    }
    return result;
  }

  /**
   * For an ampersand selector, the processor returns false on the first expanded selector that
   * matches, which ends processing; negating the result turns that into true. With no expansions
   * the processor is never called, and the result is false.
   */
  @Override
  public boolean isMatch(final @NotNull XmlTag tag, final @NotNull CssResolver resolver, final @Nullable Map<XmlTag, CssSimpleSelector> mapping) {
    if (isAmpersandSelector()) {
      return !processAmpersandEvaluatedSelectors(selector -> !isMatchInner(selector, tag, resolver, mapping));
    } 
    
    return isMatchInner(this, tag, resolver, mapping);
  }
  
  /**
   * Tells whether the tag, which must have a non-blank class attribute, can play the role of some
   * non-last simple selector that has a class suffix. Selectors 0..i must match backward from the
   * tag, and selectors i+1 onward must be found forward among its descendants or following
   * siblings. For "div.a > span" and a div with class 'a', index 0 is checked, then a span child
   * is sought.
   */
  public boolean isHierarchicalSelectorThatMatchesSubtag(final @NotNull XmlTag tag, final @NotNull CssResolver resolver) {
    if (resolver.isCollectingCompletionVariants()) {
      LOG.error("This method is not designed to be used for code completion");
      return false;
    }
    
    if (StringUtil.isEmptyOrSpaces(tag.getAttributeValue("class"))) {
      return false;
    }
    
    final CssSimpleSelector[] simpleSelectors = getSimpleSelectors();
    // A selector of one simple selector has no later part to look for below the tag.
    if (simpleSelectors.length < 2) { // we need to walk the tag hierarchy only when there are at least two simple selectors
      return false;
    }

    // The last simple selector is skipped, since it leaves nothing to search beneath the tag.
    for (int i = simpleSelectors.length - 2; i >= 0; i--) { // test for every simple selector in order from the end
      // process only simple selectors with class suffixes (since we consider only 'class' attribute of tags)
      boolean haveClassSuffix = false;
      for (final CssSelectorSuffix suffix : simpleSelectors[i].getSelectorSuffixes()) {
        if (suffix instanceof CssClass) {
          haveClassSuffix = true;
          break;
        }
      }

      if (haveClassSuffix && isMatchInner(this, tag, resolver, null, i) && hasMatchingSubTag(tag, this, resolver, i + 1)) {
        return true;
      }
    }

    return false;
  }
  
  /**
   * Recursively looks for simple selector index and the ones after it, starting from tag; reaching
   * the array length means every selector was found. The combinator at index, which joins it to
   * the previous selector, chooses where candidates start: the next sibling for '+' and '~', the
   * first child otherwise. On a failed candidate, '+' gives up, '~' and '>' move to the next
   * sibling, and a descendant combinator moves on in pre-order within the subtree of tag.
   */
  private static boolean hasMatchingSubTag(final @NotNull XmlTag tag, final @NotNull CssSelector selector, 
                                           final @NotNull CssResolver resolver, int indexOfFirstSimpleSelectorToCare) {
    final CssSimpleSelector[] simpleSelectors = selector.getSimpleSelectors();
    final CssSelector.Combinator[] combinators = selector.getCombinators();
    
    if (indexOfFirstSimpleSelectorToCare == simpleSelectors.length) {
      return true;
    }
    
    final CssSimpleSelector simpleSelector = simpleSelectors[indexOfFirstSimpleSelectorToCare];
    final CssSelector.Combinator combinator = combinators[indexOfFirstSimpleSelectorToCare];
    final boolean strictMatch = combinator == CssSelector.Combinator.CHILD || combinator == CssSelector.Combinator.SIBLING;
    final boolean sibling = combinator == CssSelector.Combinator.SIBLING || combinator == CssSelector.Combinator.FOLLOWING_SIBLING;

    XmlTag currentTag = sibling ? PsiTreeUtil.getNextSiblingOfType(tag, XmlTag.class) : PsiTreeUtil.getChildOfType(tag, XmlTag.class); 

    while (true) {
      ProgressManager.checkCanceled();
      if (currentTag == null) {
        return false; // nowhere to go deeper
      }

      if (simpleSelector.isMatch(currentTag, resolver) && hasMatchingSubTag(currentTag, selector, resolver, indexOfFirstSimpleSelectorToCare + 1)) {
        return true;
      }

      if (sibling) {
        if (strictMatch) {
          // we do not need to proceed
          return false;
        }
        else {
          currentTag = PsiTreeUtil.getNextSiblingOfType(currentTag, XmlTag.class);
        }
      }
      else {
        if (strictMatch) {
          currentTag = PsiTreeUtil.getNextSiblingOfType(currentTag, XmlTag.class);
        }
        else {
          currentTag = getNextTagToCheck(currentTag, tag);
        }
      }
    }
  }

  /**
   * Gives the next tag in pre-order within the subtree of tagToStopAt. It prefers the first child,
   * then the next sibling, then the next sibling of the nearest ancestor below tagToStopAt, and
   * returns null once the subtree is exhausted.
   */
  private static @Nullable XmlTag getNextTagToCheck(@NotNull XmlTag currentTag, @NotNull XmlTag tagToStopAt) {
    // try to go deeper
    final XmlTag childTag = PsiTreeUtil.getChildOfType(currentTag, XmlTag.class);
    if (childTag != null) {
      return childTag;
    }
    else {
      // go around
      final XmlTag nextTag = PsiTreeUtil.getNextSiblingOfType(currentTag, XmlTag.class);
      if (nextTag != null) {
        return nextTag;
      }
      else {
        // go up
        XmlTag parentTag = currentTag.getParentTag();
        // Stopping at tagToStopAt keeps the search from leaving the subtree whose descendants are
        // being examined.
        while (parentTag != null && parentTag != tagToStopAt) {
          final XmlTag parentSibling = PsiTreeUtil.getNextSiblingOfType(parentTag, XmlTag.class);
          if (parentSibling != null) {
            return parentSibling;
          }
          parentTag = parentTag.getParentTag();
        }
      }
    }
    return null;
  }

  private static boolean isMatchInner(final @NotNull CssSelector selector, final @NotNull XmlTag tag, final @NotNull CssResolver resolver,
                                      final @Nullable Map<XmlTag, CssSimpleSelector> mapping) {
    // Matches the whole selector, from its last simple selector.
    return isMatchInner(selector, tag, resolver, mapping, selector.getSimpleSelectors().length - 1);
  }
  
  /**
   * Matches selectors from the given index back to 0. The given tag must match the selector at
   * that index directly, since strictMatch starts true. Each earlier selector is then sought at
   * the parent or previous sibling, as the combinator of the selector just matched requires. '>'
   * and '+' allow one step only, while descendant and '~' keep stepping until a match or null. The
   * first match found is kept without backtracking. For "ul li" and an li inside a ul, 'li'
   * matches the tag and the DESCENDANT combinator sends the search to parents until 'ul' matches.
   */
  private static boolean isMatchInner(final @NotNull CssSelector selector, final @NotNull XmlTag tag, final @NotNull CssResolver resolver,
                                      final @Nullable Map<XmlTag, CssSimpleSelector> mapping, int indexOfLastSimpleSelectorToCheck) {
    final CssSimpleSelector[] simpleSelectors = selector.getSimpleSelectors();
    final CssSelector.Combinator[] combinators = selector.getCombinators();

    // Arrays of differing length cannot be paired index by index, so such a selector never
    // matches.
    if (simpleSelectors.length == 0 || combinators.length != simpleSelectors.length) {
      return false;
    }

    boolean match = false;
    XmlTag currentTag = tag;
    boolean strictMatch = true;
    boolean sibling = false;
    for (int i = indexOfLastSimpleSelectorToCheck; i >= 0; i--) {
      final CssSimpleSelector simpleSelector = simpleSelectors[i];

      // During completion, only whether any simple selector from the index down matches the tag
      // itself is checked.
      if (!resolver.isCollectingCompletionVariants()) {
        // Rest of code not testable in completion because passed tag supposed to be placed in middle of code completion
        // do {} while loop required to support !strictMatch descendant selection (go deeper to search match)
        do {
          // The first pass, at the starting index, tests the passed tag without moving.
          if (i < indexOfLastSimpleSelectorToCheck) {
            // Go to parent or previous sibling tag
            if (sibling) {
              currentTag = PsiTreeUtil.getPrevSiblingOfType(currentTag, XmlTag.class);
            }
            else {
              currentTag = currentTag.getParentTag();
            }
            if (currentTag == null) {
              return false;
            }
          }

          match = simpleSelector.isMatch(currentTag, resolver);

          // Test next simple selector
          if (strictMatch && !match) {
            return false;
          }
        }
        while (!match);

        // Records which tag satisfied which simple selector for the caller.
        if (mapping != null) {
          mapping.put(currentTag, simpleSelector);
        }
        // combinators[i] relates simple selector i to i-1, so it decides how the next, earlier
        // selector is searched.
        final Combinator combinator = combinators[i];
        strictMatch = combinator == CssSelector.Combinator.CHILD || combinator == CssSelector.Combinator.SIBLING;
        sibling = combinator == CssSelector.Combinator.SIBLING || combinator == CssSelector.Combinator.FOLLOWING_SIBLING;
      }
      else if (simpleSelector.isMatch(tag, resolver)) {
        return true;
      }
    }

    // When the loop completes outside completion every selector matched, so match is true; in
    // completion mode reaching here means nothing matched. A negative start index skips the loop
    // and yields false.
    return match;
  }

  /**
   * Nearest enclosing ruleset, found through stubs when available.
   */
  public @Nullable CssRuleset getRuleset() {
    return getStubOrPsiParentOfType(CssRuleset.class);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof CssElementVisitor) {
      ((CssElementVisitor)visitor).visitCssSelector(this);
    }
    else {
      visitor.visitElement(this);
    }
  }

  /**
   * Uses the stub flag when present; otherwise any '&' anywhere in the element's text counts.
   */
  @Override
  public boolean isAmpersandSelector() {
    CssSelectorStub stub = getStub();
    if (stub != null) {
      return stub.isAmpersandSelector();
    }
    else {
      return textContains('&');
    }
  }

  public int getLineNumber() {
    return CssUtilCore.getLineNumber(this);
  }

  /**
   * Lightweight presentation reusing the presentable text, with the location from the presentation
   * service and no icon.
   */
  public ItemPresentation getPresentation() {
    return new ItemPresentation() {
      @Override
      public String getPresentableText() {
        return CssSelectorImpl.this.getPresentableText();
      }

      @Override
      public @Nullable String getLocationString() {
        return CssPsiPresentationService.getInstance().getLocationString(CssSelectorImpl.this);
      }

      @Override
      public @Nullable Icon getIcon(boolean unused) {
        return null;
      }
    };
  }

  /**
   * Maps only the '>', '+' and '~' tokens; other tokens return null so the combinator scan keeps
   * walking back over whitespace and comments.
   */
  private static @Nullable Combinator combinatorFromElementType(@NotNull IElementType type) {
    if (type == CssElementTypes.CSS_GT) {
      return CssSelector.Combinator.CHILD;
    } else if (type == CssElementTypes.CSS_PLUS) {
      return CssSelector.Combinator.SIBLING;
    } else if (type == CssElementTypes.CSS_TILDA) {
      return CssSelector.Combinator.FOLLOWING_SIBLING;
    }
    return null;
  }
}
