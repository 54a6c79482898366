/*
 * Converts a CSS property index page, bundled next to this class as a resource, into an XML
 * property table written under this package's source directory. A hand-written parser turns the
 * page into a tree of Tag nodes, and the first tbody in that tree is walked row by row. A first
 * pass over the rows collects every property name; a second pass writes one property element per
 * name, taking attributes from the row's cells. The values cell is flattened into a grammar
 * string, parsed into a CssTableLoaderValue tree, stripped of redundant nesting and written under
 * the property.
 */
package com.intellij.psi.css.impl.util.table;

import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssTableGeneratorUtil {

  @NonNls public static final String FILE_NAME = "propidx.html";
  @NonNls public static final String OUTPUT_FILE_NAME = "csstable.xml";
  /**
   * Relative to the working directory; generate appends the package directory of this class to it.
   */
  @NonNls public static final String BASE_PATH = "../CSS/src/";

  /**
   * Void elements with no closing tag: parse attaches them as children but does not descend into
   * them, so the text and tags after them stay with the enclosing element.
   */
  @NonNls private final static List<String> mySingleTagNames = new ArrayList<>();
  static {
    mySingleTagNames.add("hr");
    mySingleTagNames.add("link");
    mySingleTagNames.add("meta");
    mySingleTagNames.add("br");
  }

  public static void main(String[] args) throws IOException {
    // Generates csstable.xml from propidx.html
    (new CssTableGeneratorUtil()).generate();
  }

  /**
   * Any existing output file is deleted first. The page is loaded relative to this class's
   * package, and everything from the first tbody downward is written inside a single
   * css-property-table element.
   */
  private void generate() throws IOException {
    // For example "com.intellij.psi.css.impl.util.table.CssTableGeneratorUtil" becomes a slash
    // path; cutting it at the last slash leaves the package directory.
    String packagePath = getClass().getCanonicalName().replace('.', '/');
    File output = new File(BASE_PATH + packagePath.substring(0, packagePath.lastIndexOf('/')), OUTPUT_FILE_NAME);
    if (output.exists()) {
      output.delete();
    }

    try(OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(output), StandardCharsets.UTF_8);
        InputStream is = getClass().getResourceAsStream(FILE_NAME)) {
      XmlStringWriter writer = new XmlStringWriter(osw);

      Tag rootTag = parse(is);
      Tag tbody = findFirstChildTag("tbody", rootTag);
      assert tbody != null;

      // Attributes are added before printlnOpeningTag, the same order proceedRow uses for each
      // property element.
      writer.addAttribute("version", "2_1");
      writer.addAttribute("generator-version", "9");
      writer.addAttribute("baseHelpRef", "http://www.w3.org/TR/CSS21/");
      writer.printlnOpeningTag("css-property-table");
      generate(tbody, writer);
      writer.printlnClosingTag();

      writer.flush();
      osw.flush();
    }
  }

  /**
   * Two passes are needed because accumulateValue marks a value as a property reference only if it
   * is already in the list, even when that property's row comes later. Only tr elements that are
   * direct children of tbody are visited.
   */
  private static void generate(@NotNull Tag tbody, @NotNull final XmlStringWriter writer) {
    final List<String> properties = new ArrayList<>();

    tbody.for_each(new TagFunction() {
      public void fun(@NotNull Tag t) {
        properties.addAll(gatherNames(t.getChildren().get(0)));
      }
    }, "tr");

    tbody.for_each(new TagFunction() {
      public void fun(@NotNull Tag t) {
        proceedRow(t, properties, writer);
      }
    }, "tr");
  }

  /**
   * Expected columns: 0 names and help link, 1 values, 2 initial value, 3 applies-to, 4 inherited,
   * 5 percentages, 6 media group. A row naming several properties produces one property element
   * per name, each with the same column data.
   */
  private static void proceedRow(@NotNull Tag row, final @NotNull List<String> properties, @NotNull final XmlStringWriter writer) {
    List<Tag> children = row.getChildren();
    
    // Name
    List<String> propertyNames = gatherNames(children.get(0));
    for (String propertyName : propertyNames) {
      writer.addAttribute("name", propertyName);
      writer.addAttribute("helpRef", gatherHelpRef(children.get(0)));
      // Only appliesTo ("all") and percentage ("n/a") have fallbacks when their cell has no
      // children; for the other cells the first child's value is used directly.
      writer.addAttribute("initialValue", gatherTdValue(children.get(2), null));
      writer.addAttribute("appliesTo", gatherTdValue(children.get(3), "all"));
      writer.addAttribute("inherited", gatherTdValue(children.get(4), null));
      writer.addAttribute("percentage", gatherTdValue(children.get(5), "n/a"));
      writer.addAttribute("mediaGroup", gatherMediaGroup(children.get(6)));

      writer.printlnOpeningTag("property");

      // Values
      gatherValues(propertyName, children.get(1), properties, writer);

      writer.printlnClosingTag();
    }
  }

  private static void gatherValues(@NotNull final String propertyName,
                                   @NotNull Tag td,
                                   final @NotNull List<String> properties,
                                   @NotNull XmlStringWriter writer) {
    // for_each visits the cell's direct children, and accumulateValue recurses below them, so all
    // the text in the cell ends up in sb in document order.
    final StringBuffer sb = new StringBuffer();
    td.for_each(new TagFunction() {
      public void fun(@NotNull Tag t) {
        accumulateValue(t, properties, sb);
      }
    }, null);

    CssTableLoaderValue value = processValuesList(sb.toString());
    collapseEmptyGroups(value);
    value.write(propertyName, writer);
  }

  /**
   * A group whose only child is itself a group absorbs that child, taking its type, its children
   * and, if its own min count is -1, its counts. Groups with several children, or with a single
   * non-group child, are visited child by child. Example: "[ a | b ]" parses to a DEFAULT root
   * holding one OR group with a and b; after collapsing, the root is OR with children a and b.
   */
  public static void collapseEmptyGroups(@NotNull CssTableLoaderValue value) {
    value.accept(new CssTableValueVisitor<CssTableLoaderValue>() {
      public void visit(@NotNull CssTableLoaderValue value) {
        if (!value.isGroup()) return;
        
        List<CssTableLoaderValue> children = value.getChildren();
        if (children.size() == 1) {
          CssTableLoaderValue onlyChild = children.get(0);
          if (onlyChild.isGroup()) {
            value.setType(onlyChild.getType());
            if (value.getMinCount() == -1) {
              value.setMaxCount(onlyChild.getMaxCount());
              value.setMinCount(onlyChild.getMinCount());
            }
            value.removeChild(onlyChild);
            // The children are copied to an array first because removeChild changes onlyChild's
            // list during the loop.
            for (CssTableLoaderValue each : onlyChild.getChildren().toArray(new CssTableLoaderValue[0])) {
              onlyChild.removeChild(each);
              value.addChild(each);
            }
            // The root is visited again because the moved children may again be a single nested
            // group.
            value.accept(this);
          }
        }
        else {
          for (CssTableLoaderValue each : value.getChildren()) {
            each.accept(this);
          }
        }
      }
    });
  }

  @SuppressWarnings({"ConstantConditions"})
  public static CssTableLoaderValue processValuesList(@NotNull String values) {
    // Commas stay part of the surrounding token text.
    return processValuesList(values, false);
  }

  /**
   * Builds a value tree from the grammar: words in sequence, | for alternatives, || for any order
   * (ANY), [ ] for groups, and * + ? {m,n} as multipliers. Only ASCII symbols count, since each
   * UTF-8 byte is cast to its own char. g is the group being filled, prev the last group closed by
   * ']', sb the pending token text, and old the text stashed before '{'.
   */
  @SuppressWarnings({"ConstantConditions"})
  public static CssTableLoaderValue processValuesList(@NotNull String values, boolean separateComma) {
    // Parse values
    CssTableLoaderValue g = new CssTableLoaderValue(CssTableValue.Type.DEFAULT);
    CssTableLoaderValue prev = null;
    StringBuffer sb = new StringBuffer();
    StringBuffer old = null;
    boolean orChar = false;
    boolean doubleOrChar = false;
    for (byte ch : values.getBytes(StandardCharsets.UTF_8)) {
      char c = (char)ch;
      switch (c) {
        case '*':
          // A multiplier binds to the token just before it. If no text is pending, as right after
          // ']', it binds to prev. Example "[a b]*": at '*' sb is empty, so the closed group gets
          // min 0 and max -1, meaning unbounded.
          CssTableLoaderValue zeroOrMore = flushProperty(g, sb.toString().trim(), doubleOrChar);
          if (zeroOrMore != null) {
            zeroOrMore.setMinCount(0);
            zeroOrMore.setMaxCount(-1);
          }
          else {
            assert prev != null;
            prev.setMinCount(0);
            prev.setMaxCount(-1);
          }
          sb = new StringBuffer();
          orChar = false;
          doubleOrChar = false;
          break;
        case '+':
          CssTableLoaderValue oneOrMore = flushProperty(g, sb.toString().trim(), doubleOrChar);
          if (oneOrMore != null) {
            oneOrMore.setMinCount(1);
            oneOrMore.setMaxCount(-1);
          }
          else {
            assert prev != null;
            prev.setMinCount(1);
            prev.setMaxCount(-1);
          }
          sb = new StringBuffer();
          orChar = false;
          doubleOrChar = false;
          break;
        case ',':
          // With separateComma the comma becomes a value of its own, ","; otherwise control falls
          // through to default and the comma joins the token text.
          if (separateComma) {
            flushProperty(g, sb.toString().trim(), doubleOrChar);
            sb = new StringBuffer();
            flushProperty(g, ",", doubleOrChar);
            break;
          }
        default:
          // Clearing orChar here means only two adjacent bars form "||". In "a || b" the space
          // after the second bar clears orChar, but doubleOrChar stays set, so flushing "b" at the
          // end marks the group ANY.
          orChar = false;
          sb.append(c);
          break;
        case '?':
          CssTableLoaderValue optional = flushProperty(g, sb.toString().trim(), doubleOrChar);
          if (optional != null) {
            optional.setMinCount(0);
            optional.setMaxCount(1);
          }
          else {
            assert prev != null;
            prev.setMinCount(0);
            prev.setMaxCount(1);
          }
          sb = new StringBuffer();
          orChar = false;
          doubleOrChar = false;
          break;
        case '[':
          flushProperty(g, sb.toString().trim(), doubleOrChar);
          sb = new StringBuffer();
          // addChild returns the new child, so g moves down into the freshly opened group.
          g = g.addChild(new CssTableLoaderValue(CssTableValue.Type.DEFAULT));
          orChar = false;
          doubleOrChar = false;
          break;
        case ']':
          flushProperty(g, sb.toString().trim(), doubleOrChar);
          sb = new StringBuffer();
          // The closed group is kept in prev so a multiplier right after ']' can apply to it.
          prev = g;
          g = g.getParent();
          orChar = false;
          doubleOrChar = false;
          break;
        case '{':
          // Pending token text is kept in old while sb collects the "m,n" inside the braces.
          old = sb;
          sb = new StringBuffer();
          orChar = false;
          doubleOrChar = false;
          break;
        case '|':
          // The left operand is flushed and the group becomes OR. On a second adjacent bar, sb is
          // empty, so alternative is null and the whole group becomes ANY.
          CssTableLoaderValue alternative = flushProperty(g, sb.toString().trim(), doubleOrChar);
          g.setType(CssTableValue.Type.OR);
          if (orChar) {
            doubleOrChar = true;
            if (alternative != null) {
              alternative.setType(CssTableValue.Type.ANY);
            }
            else {
              g.setType(CssTableValue.Type.ANY);
            }
          } else {
            doubleOrChar = false;
          }
          sb = new StringBuffer();
          orChar = true;
          break;
        case '}':
          // The braces must hold exactly two comma-separated bare integers. Example "a{1,4}": old
          // holds "a", so a gets min 1 and max 4; with no stashed text the counts go to prev.
          String countValue = sb.toString();
          String[] strings = countValue.split(",");
          assert strings.length == 2;
          assert old != null;
          CssTableLoaderValue p = flushProperty(g, old.toString().trim(), doubleOrChar);
          if (p != null) {
            p.setMinCount(Integer.parseInt(strings[0]));
            p.setMaxCount(Integer.parseInt(strings[1]));
          }
          else {
            prev.setMinCount(Integer.parseInt(strings[0]));
            prev.setMaxCount(Integer.parseInt(strings[1]));
          }
          sb = new StringBuffer();
          old = null;
          orChar = false;
          doubleOrChar = false;
          break;
      }
    }
    // The last pending token is flushed, and the loop climbs from whatever group is open back to
    // the outermost one, which is returned.
    flushProperty(g, sb.toString().trim(), doubleOrChar);

    while (g.getParent() != null) {
      g = g.getParent();
    }
    return g;
  }

  @Nullable
  private static CssTableLoaderValue flushProperty(@NotNull CssTableLoaderValue group, @NotNull String name, boolean orChar) {
    if (!name.isEmpty()) {
      // list
      if (-1 != name.indexOf(' ') && -1 == name.indexOf('(') && -1 == name.indexOf(',') && -1 == name.indexOf('/')) {
        String[] values = name.split(" ");
        CssTableLoaderValue g = new CssTableLoaderValue(CssTableValue.Type.DEFAULT);
        CssTableLoaderValue result = null;
        for (String value : values) {
          result = g.addChild(new CssTableLoaderValue(value));
        }
        group.addChild(g);
        assert result != null;
        return result;
      }
      // <resolution> / <resolution>
      if (-1 != name.indexOf('/')) {
        String[] values = name.split(" ");
        assert values.length == 2;
        CssTableLoaderValue result = new CssTableLoaderValue(values[1]);
        result.setPrefix(values[0]);
        return group.addChild(result);
      }
      // The flag passed in is the caller's doubleOrChar, so a plain token that follows "||" turns
      // its group into ANY.
      if (orChar) {
        group.setType(CssTableValue.Type.ANY);
      }
      return group.addChild(new CssTableLoaderValue(name));
    }
    return null;
  }

  /**
   * Each piece of text is added with a leading space so tokens stay separate. Text that matches a
   * known property name becomes "name#propref". Text inside a link becomes "#helpref=" plus the
   * last path segment of its href when the href contains "value-def", or "#propref" when it
   * contains "propdef"; text in any other link is dropped. Any other text is added raw, without
   * trimming or stripping.
   */
  private static void accumulateValue(@NotNull Tag tag,
                                      final @NotNull List<String> properties,
                                      @NotNull final StringBuffer sb) {
    if (tag.isValueTag()) {
      Tag parent = tag.getParent();
      // Climbs to the nearest enclosing link or cell; which one it reaches decides how the text is
      // tagged.
      while (!"td".equals(parent.getName()) && !"a".equals(parent.getName())) {
        parent = parent.getParent();
      }

      // Native property name
      String value = stripLtGt(StringUtil.stripQuotesAroundValue(tag.getValue().trim()));
      if (properties.contains(value)) {
        sb.append(' ').append(value).append("#propref");
      }
      // Help reference
      else if ("a".equals(parent.getName())) {
        @NonNls String href = parent.getAttributeValue("href");
        if (href != null) {
          if (href.contains("value-def")) {
            sb.append(' ').append(value).append("#helpref=").append(href.substring(href.lastIndexOf('/') + 1));
          }
          else if (href.contains("propdef")) {
            sb.append(' ').append(value).append("#propref");
          }
        }
      }
      else {
        sb.append(' ').append(tag.getValue());
      }
    }
    // Value tags have no children, so this recursion only goes further for element tags.
    tag.for_each(new TagFunction() {
      public void fun(@NotNull Tag t) {
        accumulateValue(t, properties, sb);
      }
    }, null);
  }

  @NotNull
  private static String stripLtGt(@NotNull String s) {
    // Removes escaped angle brackets, e.g. "&lt;length&gt;" becomes "length".
    return s.replaceAll("&lt;([^&]+)&gt;", "$1");
  }

  /**
   * Returns the text of the first link found in a depth-first search of the cell.
   */
  private static String gatherMediaGroup(@NotNull Tag td) {
    Tag a = findFirstChildTag("a", td);
    assert a != null;
    return a.getChildren().get(0).getValue();
  }

  /**
   * If the first child is an element rather than text, its value is null.
   */
  private static String gatherTdValue(@NotNull Tag td, @NonNls @Nullable String defValue) {
    List<Tag> children = td.getChildren();
    if (children.isEmpty() && defValue != null) return defValue;//empty td
    return td.getChildren().get(0).getValue();
  }

  /**
   * Keeps what follows the last '/', for example "x/y/page.html#p" gives "page.html#p".
   */
  private static String gatherHelpRef(@NotNull Tag td) {
    Tag a = findFirstChildTag("a", td);
    assert a != null;
    String href = a.getAttributeValue("href");
    assert href != null;
    int index = href.lastIndexOf("/");
    return href.substring(index + 1);
  }

  /**
   * Collects every span in the cell, but not spans nested inside another span, and takes the text
   * of each span's first child with surrounding quotes removed.
   */
  private static List<String> gatherNames(@NotNull Tag td) {
    List<Tag> spanList = findSubTags("span", td);
    List<String> result = new ArrayList<>();
    for (Tag span : spanList) {
      result.add(StringUtil.stripQuotesAroundValue(span.getChildren().get(0).getValue()));
    }
    return result;
  }

  @Nullable
  private static Tag findFirstChildTag(@NotNull @NonNls String name, @NotNull Tag root) {
    if (name.equals(root.getName())) return root;

    for (Tag child : root.getChildren()) {
      Tag tag = findFirstChildTag(name, child);
      if (tag != null) {
        return tag;
      }
    }
    return null;
  }

  @NotNull
  private static List<Tag> findSubTags(@NotNull @NonNls String name, @NotNull Tag root) {
    if (name.equals(root.getName())) {
      ArrayList<Tag> result = new ArrayList<>();
      result.add(root);
      return result;
    }

    List<Tag> result = new ArrayList<>();
    for (Tag child : root.getChildren()) {
      result.addAll(findSubTags(name, child));
    }
    return result;
  }

  /**
   * Reads the stream byte by byte as a state machine over the buffers. Text between tags becomes
   * value tags, and text that is empty after trimming is dropped. The result is the tag still open
   * when input ends, and callers search down from it.
   */
  private static Tag parse(@NotNull InputStream is) throws IOException {
    boolean tagStart = false;
    StringBuffer startNameBuffer = null;
    StringBuffer endNameBuffer = null;
    StringBuffer valueBuffer = null;
    StringBuffer currentBuffer = null;

    Tag current = null;

    int c;
    while ((c = is.read()) != -1) {
      switch ((char)c) {
        case '<':
          if (valueBuffer != null && current != null) {
            String value = valueBuffer.toString().trim();
            if (!value.isEmpty()) current.addChild(Tag.createValueTag(value));
            valueBuffer = null;
          }
          tagStart = true;
          startNameBuffer = new StringBuffer();
          currentBuffer = startNameBuffer;
          continue;
        // These characters are dropped everywhere, including inside text, so words separated only
        // by a newline are joined; plain spaces are kept.
        case '\t':
        case '\n':
        case '\u00A0':
          continue;
        case '/':
          // '/' starts an end-tag name only as the first character after '<'; anywhere else it is
          // ordinary text.
          if (tagStart) {
            startNameBuffer = null;
            endNameBuffer = new StringBuffer();
            currentBuffer = endNameBuffer;
            continue;
          }
          break;
        case '>':
          if (startNameBuffer != null) {
            Tag childTag = Tag.parseTag(startNameBuffer.toString());
            if (current != null) {
              current.addChild(childTag);
            }
            if (!mySingleTagNames.contains(childTag.getName())) {
              current = childTag;
            }
            startNameBuffer = null;
          }
          else if (endNameBuffer != null) {
            if (current != null) {
              String closeName = endNameBuffer.toString();
              // Climbs to the nearest open tag with the closing name, then one step further to its
              // parent. A closing name with no open match leaves current null.
              while (current != null && !closeName.equals(current.getName())) {
                current = current.getParent();
              }
              if (current != null) {
                current = current.getParent();
              }
            }
            endNameBuffer = null;
          }
          // After any '>', a fresh buffer collects text until the next '<'.
          valueBuffer = new StringBuffer();
          currentBuffer = valueBuffer;
          continue;
      }
      // Any character appended to a buffer ends the "just after <" state.
      tagStart = false;
      if (currentBuffer != null) {
        currentBuffer.append((char)c);
      }
    }

    return current;
  }

  /**
   * A node is either an element with a name, attributes and children, or a text node that has only
   * a value. The parent link is set by addChild.
   */
  private final static class Tag {
    private Tag myParent;
    private final Map<String, String> myAttributes;
    private final List<Tag> myChildren;
    private String myValue;
    private String myName;

    private Tag(@NotNull String name) {
      myAttributes = new HashMap<>();
      myChildren = new ArrayList<>();
      myName = name;
    }

    private Tag() {
      myAttributes = new HashMap<>();
      myChildren = new ArrayList<>();
    }

    public static Tag createValueTag(@NotNull String s) {
      Tag tag = new Tag();
      tag.setValue(s);
      return tag;
    }

    /**
     * Splits the tag contents on whitespace. The first token is the name, and each later token is
     * an attribute split at its first '=' with quotes removed; tokens without '=' become
     * attributes with a null value.
     */
    public static Tag parseTag(@NotNull String s) {
      StringTokenizer tokenizer = new StringTokenizer(s);
      Tag result = new Tag(tokenizer.nextToken());

      while (tokenizer.hasMoreTokens()) {
        String pair = tokenizer.nextToken();
        int eqNdx = pair.indexOf('=');
        if (eqNdx != -1) {
          result.addAttribute(pair.substring(0, eqNdx), StringUtil.stripQuotesAroundValue(pair.substring(eqNdx + 1)));
        }
        else {
          result.addAttribute(pair, null);
        }
      }
      return result;
    }

    /**
     * Visits direct children only. A null filter visits every child, text nodes included; a
     * non-null filter never matches a text node, because its name is null.
     */
    public void for_each(@NotNull TagFunction func, @NonNls @Nullable String nameFilter) {
      for (Tag tag : getChildren()) {
        if (nameFilter == null || nameFilter.equals(tag.getName())) {
          func.fun(tag);
        }
      }
    }

    @NonNls
    public String getName() {
      return myName;
    }

    public void addAttribute(@NotNull String name, @Nullable String value) {
      myAttributes.put(name, value);
    }

    public void setParent(Tag parent) {
      myParent = parent;
    }

    public void addChild(@NotNull Tag child) {
      myChildren.add(child);
      child.setParent(this);
    }

    public void setValue(String value) {
      myValue = value;
    }

    @NotNull
    public List<Tag> getChildren() {
      return myChildren;
    }

    public String getValue() {
      return myValue;
    }

    public Tag getParent() {
      return myParent;
    }

    /**
     * Text nodes are exactly the nodes with a value set.
     */
    public boolean isValueTag() {
      return myValue != null;
    }

    @Nullable
    public String getAttributeValue(@NonNls @NotNull String name) {
      return myAttributes.get(name);
    }

    /**
     * Text nodes print their value. Elements print their name followed by their attributes in
     * HashMap iteration order.
     */
    public String toString() {
      if (myName == null) {
        return myValue;
      }

      StringBuilder result = new StringBuilder(getName());
      if (!myAttributes.isEmpty()) {
        result.append(" [");
        for (String key : myAttributes.keySet()) {
          result.append(" ").append(key).append("=").append(myAttributes.get(key));
        };
        result.append("]");
      }
      return result.toString();
    }
  }

  /**
   * Callback that for_each applies to each child it selects.
   */
  interface TagFunction {
    void fun(@NotNull Tag tag);
  }
}
