package com.intellij.lang.css;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FilePropertyKey;

import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The project's CSS dialect mappings: dialect names by folder (or file), kept as paths relative to the project
 * folder, and one for the project as a whole. Saved with the project's settings.
 */
@State(name = "CssDialectMappings", storages = @Storage("cssDialectMappings.xml"))
public final class CssDialectMappings implements PersistentStateComponent<CssDialectMappings.MappingsState> {
  /**
   * The key the dialect name is pushed onto folders and files under.
   */
  public static final FilePropertyKey<String> CSS_DIALECT_NAME_KEY = FilePropertyKey.create("css.dialect");

  private final Project myProject;
  private MappingsState myState = new MappingsState();

  public CssDialectMappings(@NotNull Project project) {
    myProject = project;
  }

  public static @NotNull CssDialectMappings getInstance(@NotNull Project project) {
    return project.getService(CssDialectMappings.class);
  }

  /**
   * The dialect mapped to the file or folder itself, not inherited; for null, the project's mapping.
   */
  public @Nullable String getImmediateMapping(@Nullable VirtualFile file) {
    // Null stands for the project as a whole.
    if (file == null) return myState.project;
    final String base = myProject.getBasePath();
    final String path = file.getPath();
    // The project folder itself is stored under the empty key.
    if (path.equals(base)) return myState.folders.get("");
    // Checking for base plus "/" keeps a sibling such as /p2 from matching base /p. /p/styles/a
    // looks up "styles/a", and paths outside the project give null.
    return path.startsWith(base + "/") ? myState.folders.get(path.substring(base.length() + 1)) : null;
  }

  @Override
  public @NotNull MappingsState getState() {
    // The live state is returned, so changes to it are what gets saved.
    return myState;
  }

  @Override
  public void loadState(@NotNull MappingsState state) {
    // A loaded state replaces the whole current one, folders included.
    myState = state;
  }

  public static final class MappingsState {
    public @Nullable String project;
    /**
     * A TreeMap keeps the folder keys sorted.
     */
    public Map<String, String> folders = new TreeMap<>();
  }
}
