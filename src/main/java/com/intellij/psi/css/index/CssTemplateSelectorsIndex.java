/*
 * Builds a file-based index of the CSS class and id selectors used in HTML-like files, including
 * template files. The indexer walks the HTML or XHTML tree of each file and records every class
 * name and id value found in class and id attributes. Each entry is keyed by the selector text
 * with its "." or "#" prefix. The value holds the tag name and the absolute offset of the name
 * within the file. Entries are written to disk by DATA_EXTERNALIZER. The input filter limits
 * indexing to HTML, XHTML, and the types accepted by
 * CssIndex.isHtmlLikeOrSupportedTemplateLanguage, and it skips files inside jars.
 */
package com.intellij.psi.css.index;

import com.intellij.ide.highlighter.HtmlFileType;
import com.intellij.ide.highlighter.XHtmlFileType;
import com.intellij.lang.html.HTMLLanguage;
import com.intellij.lang.xhtml.XHTMLLanguage;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.JarFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.XmlRecursiveElementWalkingVisitor;
import com.intellij.psi.css.util.CssResolveUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.Consumer;
import com.intellij.util.PairConsumer;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileBasedIndexExtension;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.DataInputOutputUtil;
import com.intellij.util.io.EnumeratorStringDescriptor;
import com.intellij.util.io.IOUtil;
import com.intellij.util.io.KeyDescriptor;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class CssTemplateSelectorsIndex extends FileBasedIndexExtension<String, CssTemplateSelectorsIndex.SelectorInfo> {
  public static final ID<String, SelectorInfo> KEY = ID.create("css.template.selectors");

  /**
   * Fields are written as offset, name, then tagName, and read in that same order; changing one
   * side without the other corrupts stored data.
   */
  public static final DataExternalizer<SelectorInfo> DATA_EXTERNALIZER = new DataExternalizer<>() {
    @Override
    public void save(@NotNull DataOutput out, SelectorInfo value) throws IOException {
      DataInputOutputUtil.writeINT(out, value.offset);
      IOUtil.writeUTF(out, value.name);
      IOUtil.writeUTF(out, value.tagName);
    }

    @Override
    public SelectorInfo read(@NotNull DataInput in) throws IOException {
      int offset = DataInputOutputUtil.readINT(in);
      String name = IOUtil.readUTF(in);
      String tagName = IOUtil.readUTF(in);
      return new SelectorInfo(name, tagName, offset);
    }
  };

  private final DataIndexer<String, SelectorInfo, FileContent> myDataIndexer = new MyDataIndexer();

  @Override
  public @NotNull ID<String, SelectorInfo> getName() {
    return KEY;
  }

  @Override
  public @NotNull DataIndexer<String, SelectorInfo, FileContent> getIndexer() {
    return myDataIndexer;
  }

  @Override
  public @NotNull KeyDescriptor<String> getKeyDescriptor() {
    return EnumeratorStringDescriptor.INSTANCE;
  }

  @Override
  public @NotNull DataExternalizer<SelectorInfo> getValueExternalizer() {
    return DATA_EXTERNALIZER;
  }

  @Override
  public @NotNull FileBasedIndex.InputFilter getInputFilter() {
    // Only the file types registered here are offered to acceptInput. The loop picks up any
    // registered type that CssIndex treats as HTML-like or as a supported template language.
    return new FileBasedIndex.FileTypeSpecificInputFilter() {
      @Override
      public void registerFileTypesUsedForIndexing(@NotNull Consumer<? super FileType> fileTypeSink) {
        fileTypeSink.consume(XHtmlFileType.INSTANCE);
        fileTypeSink.consume(HtmlFileType.INSTANCE);
        // also index every registered file type that is html-like or a supported template language
        for (FileType fileType : FileTypeRegistry.getInstance().getRegisteredFileTypes()) {
          if (CssIndex.isHtmlLikeOrSupportedTemplateLanguage(fileType)) {
            fileTypeSink.consume(fileType);
          }
        }
      }

      @Override
      public boolean acceptInput(@NotNull VirtualFile file) {
        // Files served from a JarFileSystem are never indexed.
        return !(file.getFileSystem() instanceof JarFileSystem);
      }
    };
  }

  @Override
  public boolean dependsOnFileContent() {
    return true;
  }

  /**
   * Raising this number makes the platform discard stored data and rebuild the index, which is
   * needed after any change to the indexer or the storage format.
   */
  @Override
  public int getVersion() {
    return 38;
  }

  private static final class MyDataIndexer implements DataIndexer<String, SelectorInfo, FileContent> {
    @Override
    public @NotNull Map<String, SelectorInfo> map(@NotNull final FileContent inputData) {
      final Map<String, SelectorInfo> result = new HashMap<>();
      FileViewProvider viewProvider = inputData.getPsiFile().getViewProvider();
      // A template file can have several PSI roots. Only the first root whose language is HTML or
      // a kind of HTML, or is XHTML, is walked. When no root qualifies, the map stays empty.
      PsiFile psi = ContainerUtil.find(viewProvider.getAllFiles(),
                                       f -> f.getLanguage().isKindOf(HTMLLanguage.INSTANCE)
                                            || f.getLanguage().is(XHTMLLanguage.INSTANCE));
      if (psi != null) {
        psi.accept(new XmlRecursiveElementWalkingVisitor() {
          @Override
          public void visitXmlAttribute(@NotNull XmlAttribute attribute) {
            XmlTag xmlTag = attribute.getParent();
            // An attribute with no parent tag is recorded with an empty tag name.
            String tagName = xmlTag != null? xmlTag.getName() : "";
            String attributeName = attribute.getName();
            // The false argument makes the match case-insensitive, so CLASS and Class count too.
            if (Comparing.strEqual("class", attributeName, false)) {
              final XmlAttributeValue valueElement = attribute.getValueElement();
              if (valueElement != null) {
                final String value = attribute.getValue();
                if (value != null) {
                  // This is the absolute offset of the first character of the value text. It
                  // equals the value element's start plus the offset of the text inside that
                  // element, which skips an opening quote. For example, an element at 10 with a
                  // quote gives 11.
                  final int startOffset = valueElement.getTextRange().getStartOffset() +
                                          ElementManipulators.getValueTextRange(valueElement).getStartOffset();
                  // Each class name arrives with its range inside the value. For value "a b" with
                  // startOffset 11, "b" has range start 2 and gets offset 13. Empty names are
                  // skipped.
                  final PairConsumer<String, TextRange> consumer = (text, textRange) -> {
                    final String substring = textRange.substring(value);
                    if (!substring.isEmpty()) {
                      final int offset = startOffset + textRange.getStartOffset();
                      SelectorInfo selectorInfo = new SelectorInfo("." + substring, tagName, offset);
                      result.put(selectorInfo.name, selectorInfo);
                    }
                  };
                  CssResolveUtil.consumeClassNames(valueElement.getValue(), valueElement, consumer);
                }
              }
            } else if (Comparing.strEqual("id", attributeName, false)) {
              final XmlAttributeValue valueElement = attribute.getValueElement();
              if (valueElement != null) {
                final String value = attribute.getValue();
                if (StringUtil.isNotEmpty(value)) {
                  final int startOffset = valueElement.getTextRange().getStartOffset() +
                          ElementManipulators.getValueTextRange(valueElement).getStartOffset();
                  SelectorInfo selectorInfo = new SelectorInfo("#" + value, tagName, startOffset);
                  result.put(selectorInfo.name, selectorInfo);
                }
              }
            }
            // Calling the superclass keeps the recursive walk going into the attribute's children.
            super.visitXmlAttribute(attribute);
          }
        });
      }
      return result;
    }
  }

  /**
   * Holds one indexed selector: its prefixed name, the tag it appears on, and its absolute offset
   * in the file.
   */
  public static class SelectorInfo {
    public final @NotNull String name;
    public final @NotNull String tagName;
    public final int offset;

    public SelectorInfo(@NotNull String name, @NotNull String tagName, int offset) {
      this.name = name;
      this.offset = offset;
      this.tagName = tagName;
    }

    /**
     * Equality compares name, tag name and offset, and hashCode combines the same three fields, so
     * the two methods stay consistent.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      SelectorInfo info = (SelectorInfo)o;

      if (offset != info.offset) return false;
      if (!name.equals(info.name)) return false;
      if (!tagName.equals(info.tagName)) return false;

      return true;
    }

    @Override
    public int hashCode() {
      int result = name.hashCode();
      result = 31 * result + tagName.hashCode();
      result = 31 * result + offset;
      return result;
    }
  }
}
