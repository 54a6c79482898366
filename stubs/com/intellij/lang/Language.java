// Stand-in for the host platform: a language known to the host, found by its id.
package com.intellij.lang;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class Language {
  private static final Map<String, Language> ourRegistry = new ConcurrentHashMap<>();
  public static final Language ANY = new Language("") { };

  private final String myId;
  private final Language myBaseLanguage;

  protected Language(@NotNull String id) {
    this(null, id);
  }

  protected Language(@Nullable Language baseLanguage, @NotNull String id) {
    myBaseLanguage = baseLanguage;
    myId = id;
    // A duplicate id silently replaces the earlier language here, where the platform refuses a
    // second registration.
    ourRegistry.put(id, this);
  }

  public static @Nullable Language findLanguageByID(@Nullable String id) {
    return id == null ? null : ourRegistry.get(id);
  }

  public @NotNull String getID() {
    return myId;
  }

  public @Nullable Language getBaseLanguage() {
    return myBaseLanguage;
  }

  public final boolean is(@Nullable Language another) {
    return this == another;
  }

  public boolean isKindOf(@Nullable Language another) {
    for (Language language = this; language != null; language = language.getBaseLanguage()) {
      if (language.equals(another)) return true;
    }
    return false;
  }

  @Override
  public String toString() {
    return "Language: " + myId;
  }
}
