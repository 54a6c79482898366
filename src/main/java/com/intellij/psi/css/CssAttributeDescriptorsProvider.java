/*
 * Supplies HTML tag attribute descriptors built from attributes declared in CSS, found through the
 * CSS attribute stub index. Index keys are a tag name or "*" followed by a dot and the attribute
 * name, so "div.foo" applies to div tags only and "*.foo" applies to every tag. Full lists per tag
 * name are cached in a concurrent map stored on the module, or on the project when the tag has no
 * module. Each list is a soft cached value that is recomputed when CSS changes. Single-attribute
 * lookups skip the cache and query the index directly. Nothing is returned for non-HTML tags or
 * while indexes are unavailable in dumb mode.
 */
package com.intellij.psi.css;

import com.intellij.lang.css.CSSLanguage;
import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.css.impl.stubs.index.CssAttributeIndex;
import com.intellij.psi.css.impl.util.CssUtil;
import com.intellij.psi.impl.PsiCachedValueImpl;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.xml.XmlAttributeDescriptor;
import com.intellij.xml.XmlAttributeDescriptorsProvider;
import com.intellij.xml.impl.BasicXmlAttributeDescriptor;
import com.intellij.xml.impl.XmlAttributeDescriptorEx;
import com.intellij.xml.util.HtmlUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CssAttributeDescriptorsProvider implements XmlAttributeDescriptorsProvider {
  /**
   * The outer map is never invalidated (NEVER_CHANGED), while each per-tag entry tracks its own
   * dependencies.
   */
  private static final Key<CachedValue<ConcurrentMap<String,CachedValue<XmlAttributeDescriptor[]>>>> CACHE = Key.create("css.attr.cache");
  /**
   * When set to TRUE on a tag, getAttributeDescriptors returns no CSS attributes for it.
   */
  public static final Key<Boolean> DO_NOT_PROVIDE_ATTRIBUTES_FROM_CSS = Key.create("do.not.provide.attributes.from.css");

  @Override
  public XmlAttributeDescriptor[] getAttributeDescriptors(XmlTag context) {
    // Stub indexes cannot be queried in dumb mode, so no descriptors are offered then.
    if (HtmlUtil.isHtmlTag(context) && !Boolean.TRUE.equals(DO_NOT_PROVIDE_ATTRIBUTES_FROM_CSS.get(context, false)) &&
        !DumbService.isDumb(context.getProject())) {
      final String name = context.getLocalName();
      final Module module = ModuleUtilCore.findModuleForPsiElement(context);
      final Project project = context.getProject();
      // The cache holder is the module when there is one, so tags in different modules keep
      // separate caches.
      final ComponentManager componentManager = module != null ? module : project;
      // The scope is captured by the provider below, so an entry keeps the scope of the first tag
      // that created it.
      final GlobalSearchScope scope = CssUtil.getCompletionAndResolvingScopeForElement(context);

      final ConcurrentMap<String, CachedValue<XmlAttributeDescriptor[]>> cache = getCache(componentManager, project);
      CachedValue<XmlAttributeDescriptor[]> cachedValue = cache.get(name);
      if (cachedValue == null) {
        PsiManager psiManager = PsiManager.getInstance(project);
        // Soft reference, so the computed array can be dropped under memory pressure and
        // recomputed on next access.
        CachedValue<XmlAttributeDescriptor[]> value = cachedValue = new PsiCachedValueImpl.Soft<>(
          psiManager,
          new CachedValueProvider<>() {
            @Override
            public @NotNull Result<XmlAttributeDescriptor[]> compute() {
              StubIndex stubIndex = StubIndex.getInstance();
              Collection<String> allKeys = stubIndex.getAllKeys(CssAttributeIndex.KEY, project);
              if (allKeys.isEmpty()) {
                return emptyResult();
              }
              List<XmlAttributeDescriptor> descriptors = new ArrayList<>();
              for (String key : allKeys) {
                // For a div tag, the keys "div.foo" and "*.bar" match, and "span.baz" does not.
                if (key.startsWith(name + ".") || key.startsWith("*.")) {
                  ContainerUtil.addIfNotNull(descriptors, getDescriptor(key, scope, project));
                }
              }
              if (descriptors.isEmpty()) {
                return emptyResult();
              }
              XmlAttributeDescriptor[] result = descriptors.toArray(XmlAttributeDescriptor.EMPTY);
              // The list is recomputed after any CSS change, or when any declaring element in the
              // list becomes invalid.
              Collection<Object> dependencies = ContainerUtil.prepend(ContainerUtil.map(descriptors, d->d.getDeclaration()), getCssModificationTracker(psiManager));
              return Result.create(result, dependencies);
            }

            private Result<XmlAttributeDescriptor[]> emptyResult() {
              // Even an empty result depends on the CSS tracker, so attributes added later to CSS
              // show up.
              return Result.create(XmlAttributeDescriptor.EMPTY, getCssModificationTracker(psiManager));
            }
          }
        );
        // If two threads race, putIfAbsent keeps the first entry, and the loser switches to it so
        // that all callers share one cached value.
        CachedValue<XmlAttributeDescriptor[]> prev = cache.putIfAbsent(name, value);
        if (prev != null) cachedValue = prev;
      }

      return cachedValue.getValue();
    }
    return XmlAttributeDescriptor.EMPTY;
  }

  private static @NotNull ConcurrentMap<String, CachedValue<XmlAttributeDescriptor[]>> getCache(@NotNull ComponentManager holder, @NotNull Project project) {
    return CachedValuesManager.getManager(project)
             .getCachedValue(holder, CACHE, () -> CachedValueProvider.Result.create(new ConcurrentHashMap<>(), ModificationTracker.NEVER_CHANGED), false);
  }

  @Override
  public @Nullable XmlAttributeDescriptor getAttributeDescriptor(String attributeName, XmlTag context) {
    if (!HtmlUtil.isHtmlTag(context) || DumbService.isDumb(context.getProject())) return null;
    GlobalSearchScope scope = CssUtil.getCompletionAndResolvingScopeForElement(context);
    XmlAttributeDescriptor descriptor = getDescriptor(context.getLocalName() + "." + attributeName, scope, context.getProject());
    // For attribute foo on a div, "div.foo" is tried first, then "*.foo".
    return descriptor != null ? descriptor : getDescriptor("*." + attributeName, scope, context.getProject());
  }

  private static XmlAttributeDescriptor getDescriptor(String attributeIndexKey, GlobalSearchScope scope, Project project) {
    Ref<XmlAttributeDescriptor> result = Ref.create();
    // The processor returns false after the first element, so only one declaration per key is
    // used; the result is null if none is in scope.
    StubIndex.getInstance().processElements(CssAttributeIndex.KEY, attributeIndexKey, project, scope, CssAttribute.class, attribute -> {
      result.set(new CssAttributeDescriptor(attribute));
      return false;
    });
    return result.get();
  }

  static @NotNull ModificationTracker getCssModificationTracker(@NotNull PsiManager manager) {
    // Counts changes in PSI of CSS and of any language derived from it.
    return manager.getModificationTracker().forLanguages(lang -> lang.isKindOf(CSSLanguage.INSTANCE));
  }

  /**
   * Minimal descriptor for an attribute declared in CSS: it is never required, fixed, enumerated
   * or ID-typed, and has no default value.
   */
  private static class CssAttributeDescriptor extends BasicXmlAttributeDescriptor implements XmlAttributeDescriptorEx {
    private final CssAttribute myAttribute;

    CssAttributeDescriptor(CssAttribute attribute) {
      myAttribute = attribute;
    }

    @Override
    public String getName() {
      return myAttribute.getAttributeName();
    }

    @Override
    public void init(PsiElement element) {
    }

    @Override
    public Object @NotNull [] getDependencies() {
      // Ties cached data built from this descriptor to the validity of its declaring CSS element.
      return new Object[]{myAttribute};
    }

    @Override
    public boolean isRequired() {
      return false;
    }

    @Override
    public boolean isFixed() {
      return false;
    }

    @Override
    public boolean hasIdType() {
      return false;
    }

    @Override
    public boolean hasIdRefType() {
      return false;
    }

    @Override
    public String getDefaultValue() {
      return null;
    }

    @Override
    public String[] getEnumeratedValues() {
      return ArrayUtilRt.EMPTY_STRING_ARRAY;
    }

    @Override
    public boolean isEnumerated() {
      return false;
    }

    @Override
    public PsiElement getDeclaration() {
      return myAttribute;
    }

    @Override
    public @Nullable String handleTargetRename(@NotNull @NonNls String newTargetName) {
      return null;
    }
  }
}
