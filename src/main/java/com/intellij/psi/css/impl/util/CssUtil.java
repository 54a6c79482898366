/*
 * Static helpers for CSS PSI: tree-position tests, splitting class lists, reading a data URI's
 * media type, choosing search scopes, and walking a stylesheet with its imports.
 * processStylesheetWithImports is the core of the import helpers: it visits the start stylesheet,
 * files supplied by CssInclusionContext extensions and every resolved imported stylesheet file,
 * passing each one's file to a processor. getImportedFiles builds on that walk to collect virtual
 * files. getCssDeclarationsDefinedForTag goes the other way, resolving a tag's attribute
 * references to rulesets and gathering their declarations.
 */
package com.intellij.psi.css.impl.util;

import com.google.common.collect.Sets;
import com.google.common.net.MediaType;
import com.intellij.lang.ASTNode;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.css.CssBlock;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssImport;
import com.intellij.psi.css.CssKeyframesSelector;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssSelector;
import com.intellij.psi.css.CssStylesheet;
import com.intellij.psi.css.StylesheetFile;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.CssTokenImpl;
import com.intellij.psi.css.impl.util.table.CssPropertyUtil;
import com.intellij.psi.css.resolve.CssInclusionContext;
import com.intellij.psi.css.util.CssResolveUtil;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.psi.impl.source.resolve.reference.impl.PsiPolyVariantCachingReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceOwner;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.PsiFileReference;
import com.intellij.psi.impl.source.tree.TreeUtil;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.Consumer;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.Stack;
import com.intellij.util.io.URLUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CssUtil {

  public static final @NonNls String ANIMATION_NAME_PROPERTY = "animation-name";
  public static final @NonNls String ANIMATION_PROPERTY = "animation";

  /**
   * @return declarations of the rulesets that the tag's attribute values resolve to
   */
  public static CssDeclaration @NotNull [] getCssDeclarationsDefinedForTag(@NotNull XmlTag tag) {
    // An invalid tag returns the empty array before any attribute or reference is touched.
    if (!tag.isValid()) {
      return CssDeclaration.EMPTY_ARRAY;
    }
    final List<CssDeclaration> result = new ArrayList<>();

    XmlAttribute[] attributes = tag.getAttributes();

    for (XmlAttribute attribute : attributes) {
      XmlAttributeValue valueElement = attribute.getValueElement();
      if (valueElement == null) {
        continue;
      }

      PsiReference[] references = ReferenceProvidersRegistry.getReferencesFromProviders(valueElement);
      for (PsiReference reference : references) {
        // Only poly-variant caching references are resolved; every other reference kind is
        // skipped.
        if (reference instanceof PsiPolyVariantCachingReference) {
          ResolveResult[] results = ((PsiPolyVariantCachingReference)reference).multiResolve(false);

          for (ResolveResult resolve : results) {
            PsiElement element = resolve.getElement();
            // A resolved target such as a class selector sits inside a ruleset, so the walk climbs
            // to that ruleset to reach its block.
            CssRuleset ruleset = PsiTreeUtil.getParentOfType(element, CssRuleset.class);

            if (ruleset != null) {
              CssBlock block = ruleset.getBlock();
              if (block != null) {
                CssDeclaration[] declarations = block.getDeclarations();

                // Declarations are appended in attribute and resolve order; if two attributes
                // resolve to the same ruleset its declarations appear twice.
                ContainerUtil.addAll(result, declarations);
              }
            }
          }
        }
      }
    }

    return result.toArray(CssDeclaration.EMPTY_ARRAY);
  }

  @Nullable
  public static CssDeclaration getDeclaration(@Nullable PsiElement e) {
    return PsiTreeUtil.getParentOfType(e, CssDeclaration.class);
  }

  public static boolean isIdent(PsiElement child) {
    return child instanceof CssTokenImpl && ((CssTokenImpl)child).getElementType() == CssElementTypes.CSS_IDENT;
  }

  public static boolean isInSelector(PsiElement e) {
    return PsiTreeUtil.getParentOfType(e, CssSelector.class) != null;
  }

  /**
   * True only when the direct parent is a declaration, for example a property name token; a null
   * element gives false.
   */
  public static boolean isCssDeclaration(PsiElement element) {
    PsiElement parent = element != null ? element.getParent() : null;
    return parent instanceof CssDeclaration;
  }

  public static boolean processStylesheetWithImports(CssStylesheet stylesheet,
                                                     Processor<? super PsiFile> processor,
                                                     @Nullable PsiElement context,
                                                     boolean withImportsFromImportListOnly) {
    // The stack makes the walk depth-first and the visited set stops cycles: if a imports b and b
    // imports a, a is processed, b is pushed and processed, a is pushed again and skipped.
    final Stack<PsiElement> walkStack = new Stack<>();
    final Set<PsiElement> visited = new HashSet<>();

    walkStack.push(stylesheet);

    PsiFile file = stylesheet.getContainingFile();
    // Context files are pushed after the start stylesheet, so they are popped and processed before
    // it.
    for (CssInclusionContext inclusionContext : CssInclusionContext.EXTENSION_POINT_NAME.getExtensionList()) {
      for (PsiFile contextFile : inclusionContext.getContextFiles(stylesheet)) {
        if (contextFile instanceof StylesheetFile) {
          walkStack.push(contextFile);
        }
      }
    }

    while (!walkStack.isEmpty()) {
      final PsiElement element2process = walkStack.pop();

      if (visited.contains(element2process)) {
        continue;
      }

      visited.add(element2process);

      // The processor gets each element's containing file; a false answer ends the whole walk and
      // the method returns false.
      if (!processor.process(element2process.getContainingFile())) {
        return false;
      }

      CssStylesheet stylesheet2process;
      if (element2process instanceof StylesheetFile) {
        stylesheet2process = ((StylesheetFile)element2process).getStylesheet();
      }
      else if (element2process instanceof CssStylesheet) {
        stylesheet2process = (CssStylesheet)element2process;
      }
      else {
        stylesheet2process = null;
      }

      if (stylesheet2process != null) {
        for (CssImport cssImport : stylesheet2process.getImports(withImportsFromImportListOnly)) {
          boolean importVisible = true;

          // Visibility is judged by the start stylesheet's file and the caller's context, also for
          // imports found in nested files; if that file is not a StylesheetFile every import is
          // followed.
          if (file instanceof StylesheetFile) {
            importVisible = ((StylesheetFile)file).isImportVisibleInContext(cssImport, context);
          }

          if (importVisible) {
            PsiFile[] resolvedFiles = CssResolveUtil.resolveImport(cssImport);

            for (PsiFile resolvedFile : resolvedFiles) {
              // Imports that resolve to anything other than a stylesheet file are not walked.
              if (resolvedFile instanceof StylesheetFile) {
                walkStack.push(resolvedFile);
              }
            }
          }
        }
      }
    }

    return true;
  }

  public static Set<VirtualFile> getImportedFiles(final PsiFile file,
                                                  PsiElement context,
                                                  final boolean withImportsFromImportListOnly) {
    CssStylesheet sheet;

    // For a stylesheet file the walk starts at its stylesheet; otherwise at the stylesheet
    // enclosing the context element, such as one embedded in markup.
    if (file instanceof StylesheetFile) {
      sheet = ((StylesheetFile)file).getStylesheet();
    }
    else {
      sheet = PsiTreeUtil.getParentOfType(context, CssStylesheet.class);
    }

    if (sheet != null) {
      final Set<VirtualFile> importedVirtualFiles = new HashSet<>();

      processStylesheetWithImports(sheet, psiFile -> {
        final VirtualFile virtualFile = psiFile.getVirtualFile();
        if (virtualFile != null) {
          importedVirtualFiles.add(virtualFile);
        }
        // Always returns true, so every reachable file is collected.
        return true;
      }, context, withImportsFromImportListOnly);

      return importedVirtualFiles;
    }
    else {
      // With no stylesheet to start from, the result is just the file's own virtual file, or an
      // empty set when it has none.
      final VirtualFile virtualFile = file.getVirtualFile();
      return virtualFile != null ? Sets.newHashSet(virtualFile) : Collections.emptySet();
    }
  }

  /**
   * Empty text gives false; "a-b:hover" gives false, while "$x" (leading dollar) and "a.b" (dot)
   * give true, since only Java identifier characters, ':' and '-' are allowed.
   */
  public static boolean containsStrangeCharacter(String text) {
    if (!text.isEmpty() && text.charAt(0) == '$') {
      return true;
    }

    for (int i = 0; i < text.length(); i++) {
      char ch = text.charAt(i);

      if (ch == '*' || (ch != ':' && ch != '-' && !Character.isJavaIdentifierPart(ch))) {
        return true;
      }
    }
    return false;
  }

  public static boolean isSelectorInjected(PsiElement element) {
    final InjectedLanguageManager manager = InjectedLanguageManager.getInstance(element.getProject());
    final PsiElement context = manager.getInjectionHost(element);

    // Counts as an injected selector only when the injection host's text is single-line and the
    // host is not in an XML file.
    return context != null && !context.textContains('\n') && !(context.getContainingFile() instanceof XmlFile);
  }

  /**
   * Holds only static members, so it is never instantiated.
   */
  private CssUtil() {
  }

  public static void rebindFileReference(@NotNull PsiElement referenceOwner, @NotNull PsiFile referenceTarget) {
    for (PsiReference reference : referenceOwner.getReferences()) {
      if (reference instanceof FileReferenceOwner) {
        PsiFileReference lastReference = ((FileReferenceOwner)reference).getLastFileReference();

        if (lastReference != null) {
          lastReference.bindToElement(referenceTarget);
          // Only the first reference that owns a file reference is rebound, through its last path
          // segment; the remaining references stay as they are.
          break;
        }
      }
    }
  }

  public static boolean isInsideKeyframes(PsiElement context) {
    // Not strict, so the element itself counts when it is a keyframes selector.
    return PsiTreeUtil.getParentOfType(context, CssKeyframesSelector.class, false) != null;
  }

  public static boolean isInsideFontFace(@Nullable PsiElement psiElement) {
    if (psiElement == null) return false;

    ASTNode node = psiElement.getNode();
    // A null element or one without an AST node is never inside a font-face rule; the same holds
    // for the page check below.
    if (node == null) return false;

    return TreeUtil.findParent(node, CssElementTypes.CSS_FONTFACE) != null;
  }

  public static boolean isInsidePageRuleset(@Nullable PsiElement psiElement) {
    if (psiElement == null) return false;

    ASTNode node = psiElement.getNode();
    if (node == null) return false;

    return TreeUtil.findParent(node, CssElementTypes.CSS_PAGE) != null;
  }

  public static boolean isInsideComposesDeclaration(@NotNull PsiElement element) {
    CssDeclaration declaration = PsiTreeUtil.getParentOfType(element, CssDeclaration.class);
    // Delegates to CssPropertyUtil to decide whether the enclosing declaration is a composes
    // property.
    return CssPropertyUtil.isComposesProperty(declaration);
  }

  public static @NotNull List<String> getClassNames(String classList, PsiElement parent, @Nullable Consumer<? super String> fun) {
    String delim = " \t";
    if (parent.getParent() instanceof XmlAttribute) {
      XmlAttribute attr = (XmlAttribute)parent.getParent();

      // Attributes whose name ends in "Classes" also split on commas: "a,b c" yields a, b, c there
      // but "a,b" and c elsewhere.
      if (attr.getName().endsWith("Classes")) {
        delim = " \t,";
      }
    }

    final StringTokenizer st = new StringTokenizer(classList, delim);
    List<String> names = new ArrayList<>();
    while (st.hasMoreTokens()) {
      String token = st.nextToken();
      names.add(token);

      if (fun != null) {
        // The consumer sees each token in order as it is added; whitespace-only input gives an
        // empty list and no calls.
        fun.consume(token);
      }
    }
    return names;
  }

  @Nullable
  public static MediaType getMediaTypeFromDataUri(@NotNull String dataUrl) {
    // Surrounding quotes are stripped before matching against the data URI pattern; text that does
    // not match yields null.
    Matcher matcher = URLUtil.DATA_URI_PATTERN.matcher(StringUtil.unquoteString(dataUrl));
    if (matcher.matches()) {
      try {
        // Group 1 is the declared media type; an absent group becomes an empty string, and any
        // text MediaType rejects yields null instead of an exception.
        return MediaType.parse(StringUtil.notNullize(matcher.group(1)));
      } catch (IllegalArgumentException e) {
        return null;
      }
    }
    return null;
  }

  @NotNull
  public static GlobalSearchScope getCompletionAndResolvingScopeForElement(@NotNull PsiElement element) {
    final PsiFile contextFile = element.getContainingFile();
    final Module module = ModuleUtilCore.findModuleForPsiElement(contextFile);
    if (module != null) {
      // A file that belongs to a module gets that module's scope, including dependencies,
      // libraries and extra scopes.
      return getCompletionAndResolvingScopeForModule(module, contextFile);
    }

    final GlobalSearchScope projectScope = GlobalSearchScope.projectScope(element.getProject());

    final VirtualFile vFile = contextFile.getOriginalFile().getVirtualFile();
    // Outside any module the project scope is used, widened to the file itself when its original
    // file lies outside the project, so the file's own definitions still resolve.
    if (vFile != null && !projectScope.contains(vFile)) {
      return projectScope.uniteWith(GlobalSearchScope.fileScope(contextFile));
    }

    return projectScope;
  }

  @NotNull
  public static GlobalSearchScope getCompletionAndResolvingScopeForModule(@NotNull Module module, @Nullable PsiFile context) {
    VirtualFile contextFile = context != null ? context.getOriginalFile().getVirtualFile() : null;
    // The scope joins the module's dependencies and libraries with its content and dependencies; a
    // null context passes a null file to the additional scope provider.
    GlobalSearchScope scope = GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module).uniteWith(
      module.getModuleContentWithDependenciesScope()
    );
    GlobalSearchScope additionalScope = CssAdditionalScopeProvider.getCompositeAdditionalScope(module, contextFile);
    // Additional scope providers may add nothing, in which case the base scope is returned
    // unchanged.
    if (additionalScope != null) {
      scope = scope.uniteWith(additionalScope);
    }
    return scope;
  }
}
