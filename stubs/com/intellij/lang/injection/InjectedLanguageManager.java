// Stand-in for the host platform: language injection: runs the registered multi-host injectors and parses what they inject.
package com.intellij.lang.injection;

import com.intellij.lang.Language;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiLanguageInjectionHost;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public final class InjectedLanguageManager {
  private static final InjectedLanguageManager INSTANCE = new InjectedLanguageManager();
  private static final ExtensionPointName<MultiHostInjector> INJECTORS = ExtensionPointName.create("com.intellij.multiHostInjector");
  private static final Key<Boolean> INJECTED = Key.create("injected fragment");
  private static final Key<PsiLanguageInjectionHost> HOST = Key.create("injection host");

  /** A piece of a host's text in an injected fragment, between the prefix and suffix the injector gave. */
  public record Place(@NotNull String prefix, @NotNull String suffix, @NotNull PsiLanguageInjectionHost host, @NotNull TextRange rangeInsideHost) {
  }

  /** An injected fragment: its language, its places and the file its text (every place with its prefix and suffix) is parsed into. */
  public record Injection(@NotNull Language language, @NotNull List<Place> places, @NotNull PsiFile file) {
  }

  /**
   * The project is ignored and one instance serves all, unlike the platform, where each project
   * has its own service.
   */
  public static @NotNull InjectedLanguageManager getInstance(@NotNull Project project) {
    return INSTANCE;
  }

  public boolean isInjectedFragment(@NotNull PsiFile file) {
    return Boolean.TRUE.equals(file.getUserData(INJECTED));
  }

  /** The fragments the registered injectors inject into the element, when it is of a class one of them asks for. */
  public @NotNull List<Injection> getInjections(@NotNull PsiElement element) {
    final List<Injection> injections = new ArrayList<>();
    final MultiHostRegistrar registrar = new MultiHostRegistrar() {
      private Language myLanguage;
      private final List<Place> myPlaces = new ArrayList<>();

      @Override
      public @NotNull MultiHostRegistrar startInjecting(@NotNull Language language) {
        myLanguage = language;
        myPlaces.clear();
        return this;
      }

      @Override
      public @NotNull MultiHostRegistrar addPlace(@Nullable String prefix, @Nullable String suffix,
                                                  @NotNull PsiLanguageInjectionHost host, @NotNull TextRange rangeInsideHost) {
        myPlaces.add(new Place(StringUtil.notNullize(prefix), StringUtil.notNullize(suffix), host, rangeInsideHost));
        return this;
      }

      @Override
      public void doneInjecting() {
        final StringBuilder text = new StringBuilder();
        for (Place place : myPlaces) {
          text.append(place.prefix()).append(place.rangeInsideHost().substring(place.host().getText())).append(place.suffix());
        }
        final PsiFile file = PsiFileFactory.getInstance(element.getProject())
          .createFileFromText("fragment." + StringUtil.toLowerCase(myLanguage.getID()), myLanguage, text);
        file.putUserData(INJECTED, true);
        file.putUserData(HOST, myPlaces.get(0).host());
        injections.add(new Injection(myLanguage, List.copyOf(myPlaces), file));
      }
    };
    for (MultiHostInjector injector : INJECTORS.getExtensionList()) {
      if (injector.elementsToInjectIn().stream().anyMatch(aClass -> aClass.isInstance(element))) {
        injector.getLanguagesToInject(registrar, element);
      }
    }
    return injections;
  }

  /** The host of the first place of the injected fragment the element is in; null outside injected fragments. */
  public @Nullable PsiLanguageInjectionHost getInjectionHost(@NotNull PsiElement element) {
    final PsiFile file = element.getContainingFile();
    return file == null ? null : file.getUserData(HOST);
  }
}
