package com.intellij.psi.css.index.additionalLibrary

import com.intellij.platform.workspace.storage.url.VirtualFileUrl

// Wrapper for old library entity data for easier comparison with new data
internal data class NuxtFolderEntityWrapper(
    private val fileUrls: Set<VirtualFileUrl>,
) {
    /**
     * Both constructors reduce to a URL set, so builders and stored entities compare equal when
     * they hold the same files in any order.
     */
    constructor(builder: CssAdditionalLibraryEntityBuilder) : this(builder.libraryFiles.toHashSet())
    constructor(entity: CssAdditionalLibraryEntity): this(entity.libraryFiles.toHashSet())
}
