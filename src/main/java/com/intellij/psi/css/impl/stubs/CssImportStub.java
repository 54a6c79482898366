/*
 * Stores the data of an import rule for the stub tree: the referenced paths, whether it came from
 * an import list, and the media types it applies to. All are fixed at construction and returned by
 * plain getters.
 */
package com.intellij.psi.css.impl.stubs;

import com.intellij.psi.css.CssImport;
import com.intellij.psi.css.descriptor.CssMediaType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class CssImportStub extends CssStub<CssImport> {
    private final String[] myPaths;
    private final boolean myFromImportList;
    private final Set<CssMediaType> myMediaTypes;

    public CssImportStub(String @NotNull [] paths,
                         boolean fromImportList,
                         @NotNull Set<CssMediaType> mediaTypes,
                         StubElement parent, @NotNull IElementType type) {
        super(parent, type);
        myPaths = paths;
        myFromImportList = fromImportList;
        // The set is wrapped in a read-only view, so getMediaTypes callers cannot change it,
        // though the view still reflects later changes to the passed set.
        myMediaTypes = Collections.unmodifiableSet(mediaTypes);
    }

    public String @NotNull [] getPaths() {
        // The array is returned as stored, not copied.
        return myPaths;
    }

    public boolean isFromImportList() {
        return myFromImportList;
    }

    public Set<CssMediaType> getMediaTypes() {
        return myMediaTypes;
    }
}
