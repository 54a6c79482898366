// Stand-in for the host platform: where to look for usages of an element.
package com.intellij.psi.search;

public abstract class SearchScope {
}
