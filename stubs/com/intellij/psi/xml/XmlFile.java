// Stand-in for the host platform: the PSI file of an XML, HTML or XHTML document.
package com.intellij.psi.xml;

import com.intellij.psi.PsiFile;

public interface XmlFile extends PsiFile {
}
