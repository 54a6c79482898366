/*
 * Pushes a CSS dialect name as a per-file property onto CSS-named files and onto directories, so
 * each file can look up which dialect applies to it. getImmediateValue resolves a value for one
 * file or directory from the project's dialect mappings. A module content root with no mapping of
 * its own falls back to its module's default dialect, unless a project-wide mapping exists. When a
 * mapping changes, propertyChanged asks the updater to push the property again for the CSS files
 * under the changed file or directory.
 */
package com.intellij.lang.css;

import com.intellij.FilePropertyPusherBase;
import com.intellij.ide.projectView.impl.ProjectRootsUtil;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.impl.PushedFilePropertiesUpdater;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FilePropertyKey;
import com.intellij.psi.css.CssFileType;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresReadLock;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CssDialectPusher extends FilePropertyPusherBase<String> {
    
    @Override
    @NotNull
    public FilePropertyKey<String> getFilePropertyKey() {
        return CssDialectMappings.CSS_DIALECT_NAME_KEY;
    }
    

    @Override
    public boolean pushDirectoriesOnly() {
        // Files are pushed to individually as well as directories, because a mapping can be set on
        // a single file.
        return false;
    }

    @Override
    @NotNull
    public String getDefaultValue() {
        // Value used when no mapping yields one.
        return CssDialect.CLASSIC.getName();
    }

    @Override
    @Nullable
    public String getImmediateValue(@NotNull Project project, @Nullable VirtualFile file) {
        if (file != null && file.isDirectory()) {
            // An explicit mapping on the directory itself always wins.
            final String mapping = CssDialectMappings.getInstance(project).getImmediateMapping(file);
            if (mapping != null) return mapping;
            if (ProjectRootsUtil.isModuleContentRoot(file, project)) {
                // The mapping for null is the project-wide one; if it exists, the root sets
                // nothing here and the module default is not applied.
                final String parentMapping = CssDialectMappings.getInstance(project).getImmediateMapping(null);
                if (parentMapping != null) return null;
                // Module default, which may be absent, for example when the root belongs to no
                // module.
                final CssDialect dialect = CssDialect.getDefaultDialect(ModuleUtilCore.findModuleForFile(file, project));
                return dialect != null ? dialect.getName() : null;
            }
        }
        // Covers plain files and directories that are not content roots; for a null file this is
        // the project-wide mapping.
        return CssDialectMappings.getInstance(project).getImmediateMapping(file);
    }

    @Override
    @Nullable
    public String getImmediateValue(@NotNull Module module) {
        return null;
    }

    @Override
    public boolean acceptsFile(@NotNull VirtualFile file, @NotNull Project project) {
        // Decided by file name alone through the type registry, so file contents are never read.
        return CssFileType.INSTANCE.equals(FileTypeRegistry.getInstance().getFileTypeByFileName(file.getNameSequence()));
    }

    @Override
    public boolean acceptsDirectory(@NotNull VirtualFile file, @NotNull Project project) {
        return true;
    }

    @Override
    @RequiresReadLock
    public void propertyChanged(@NotNull Project project, @NotNull VirtualFile fileOrDir, @NotNull String actualProperty) {
        ThreadingAssertions.softAssertReadAccess();
        // Re-pushing is limited to files that acceptsFile admits, so only CSS-named files under
        // the changed path are updated.
        PushedFilePropertiesUpdater.getInstance(project).filePropertiesChanged(fileOrDir, file -> this.acceptsFile(file, project));
    }
}
