// Stand-in for the host platform: a filter of the files, by id, whose index keys are wanted.
package com.intellij.util.indexing;

public abstract class IdFilter {
}
