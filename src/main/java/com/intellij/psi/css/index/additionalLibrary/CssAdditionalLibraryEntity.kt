package com.intellij.psi.css.index.additionalLibrary

import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

/**
 * The CSS additional library in the workspace model: the URLs of the files the manager holds.
 */
interface CssAdditionalLibraryEntity : WorkspaceEntity {
  val libraryFiles: List<VirtualFileUrl>

  /**
   * Source of the entities the manager writes, so that its updates replace only them.
   */
  object MyEntitySource : EntitySource
}

class CssAdditionalLibraryEntityBuilder internal constructor(
  var libraryFiles: MutableList<VirtualFileUrl>,
  override var entitySource: EntitySource,
) : WorkspaceEntity.Builder<CssAdditionalLibraryEntity> {
  /**
   * toList copies, so later edits to the builder's mutable list do not reach an entity already
   * built.
   */
  override fun build(): CssAdditionalLibraryEntity = CssAdditionalLibraryEntityData(libraryFiles.toList(), entitySource)
}

fun CssAdditionalLibraryEntity(libraryFiles: List<VirtualFileUrl>, entitySource: EntitySource): CssAdditionalLibraryEntityBuilder {
  // Copies the given list, so edits through the builder leave the caller's list untouched.
  return CssAdditionalLibraryEntityBuilder(libraryFiles.toMutableList(), entitySource)
}

/**
 * Plain holder of the values a builder had when build ran.
 */
private class CssAdditionalLibraryEntityData(
  override val libraryFiles: List<VirtualFileUrl>,
  override val entitySource: EntitySource,
) : CssAdditionalLibraryEntity
