/*
 * Stores, for the stub tree, the set of media types a media rule applies to, held behind a
 * read-only view so getMediaTypes callers cannot change it.
 */
package com.intellij.psi.css.impl.stubs;

import com.intellij.psi.css.CssMedia;
import com.intellij.psi.css.descriptor.CssMediaType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class CssMediaStub extends CssStub<CssMedia> {
    private final Set<CssMediaType> myMediaTypes;

    public CssMediaStub(@NotNull Set<CssMediaType> mediaTypes, StubElement parent, @NotNull IElementType type) {
        super(parent, type);
        myMediaTypes = Collections.unmodifiableSet(mediaTypes);
    }

    public Set<CssMediaType> getMediaTypes() {
        return myMediaTypes;
    }
}
