/*
 * Reads CSS3 module specification pages from classpath HTML resources and writes one XML property
 * table per module. A hand-written scanner turns each page into a loose Tag tree. main runs two
 * passes over all modules. The first pass stores every named grammar production in myGrammarTypes.
 * The second pass converts each row of the module's property table into a property element. Each
 * value cell is flattened to text, lexed into id and operator tokens, and parsed by MyValueParser
 * into a CssTableLoaderValue tree. Type references in that tree are expanded from myGrammarTypes,
 * and nested single-child groups are collapsed before the tree is written.
 */
package com.intellij.psi.css.impl.util.table;

import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.util.text.StringUtil;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Css3TableGeneratorUtil {
  /**
   * Resource prefix for the input pages, also used as the subdirectory the XML files are written
   * to.
   */
  @NonNls public static final String INPUT_DIR_PATH = "css3schema/";
  /**
   * Appended to PathManager's home path; generate then adds the package directory and
   * INPUT_DIR_PATH.
   */
  @NonNls public static final String BASE_PATH = "/CSS/src/";

  /**
   * Each name is the base of an input resource (name plus ".html") and of an output file (name
   * plus ".xml").
   */
  @NonNls private static final String[] MODULES = { "css3-fonts", "css3-box", "css3-borders", "css3-text" };

  public static void main(String[] args) throws IOException {
    // One instance serves every module, so myGrammarTypes holds the types of all modules before
    // any output is written. A type defined in two modules keeps the later module's production,
    // because put replaces the entry.
    final Css3TableGeneratorUtil util = new Css3TableGeneratorUtil();

    for (String module : MODULES) {
      final Tag rootTag;
      try (InputStream is = Css3TableGeneratorUtil.class.getResourceAsStream(INPUT_DIR_PATH + module + ".html")) {
        rootTag = parse(is);
      }

      // parse returns the tag still open when input ends, not necessarily the outermost element,
      // so this holds only when some tag is left unclosed.
      assert rootTag != null;
      util.buildGrammarTypes(rootTag);
    }

    // Generation is a separate pass because createValue expands type references from
    // myGrammarTypes, which must already contain the types from every module.
    for (String module : MODULES) {
      util.generate(module);
    }


    // After all files are written, each entry of this set is printed on its own line to standard
    // error.
    for (String type : CssTableLoaderValue.ourUnknownTypes) {
      System.err.println(type);
    }
  }

  private void generate(final String moduleName) throws IOException {
    final Tag rootTag;
    try (InputStream is = getClass().getResourceAsStream(INPUT_DIR_PATH + moduleName + ".html")) {
      rootTag = parse(is);
    }

    // The canonical name with dots turned into slashes, cut before the last slash, gives the
    // package directory. For "css3-box" the file is
    // <home>/CSS/src/com/intellij/psi/css/impl/util/table/css3schema/css3-box.xml.
    final String packagePath = getClass().getCanonicalName().replace('.', '/');
    final File output = new File(PathManager.getHomePath() + BASE_PATH + packagePath.substring(0, packagePath.lastIndexOf('/')),
                                 INPUT_DIR_PATH + moduleName + ".xml");

    // The result of delete is not checked; FileOutputStream creates the file again in either case.
    if (output.exists()) output.delete();

    try (OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(output), StandardCharsets.UTF_8)) {
      final XmlStringWriter writer = new XmlStringWriter(osw);

      // Only the first table whose class attribute equals "proptable" exactly, found depth first,
      // is converted.
      final Tag proptableRootTag = findFirstChildTag("table", "proptable", rootTag);
      assert proptableRootTag != null;

      final Tag tbody = findFirstChildTag("tbody", proptableRootTag);
      assert tbody != null;

      // write opening tag
      writer.addAttribute("version", "3");
      writer.addAttribute("generator-version", "10");
      // Per-property helpRef values hold only the part of a link after its last slash, so they are
      // read relative to this base.
      writer.addAttribute("baseHelpRef", "http://www.w3.org/TR/" + moduleName + "/");

      // Attributes are set before printlnOpeningTag, the same order proceedRow uses for each
      // property element.
      writer.printlnOpeningTag("css-property-table");

      generate(tbody, writer);

      // write closing tag
      writer.printlnClosingTag();

      // Both writers are flushed before try-with-resources closes osw.
      writer.flush();
      osw.flush();
    }
  }

  /**
   * Works in two passes over the direct "tr" children of tbody. The first pass collects every
   * property name linked in a row's first cell. normalize then has the full list, so a "<name>"
   * can be told apart as a property reference even when that property's row comes later in the
   * table.
   */
  private void generate(final @NotNull Tag tbody, final @NotNull XmlStringWriter writer) {
    final List<String> properties = new ArrayList<String>();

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

  private void buildGrammarTypes(final @NotNull Tag tag) {
    // findSubTags does not descend into a match. Only pre tags whose class is exactly "prod" are
    // taken.
    final List<Tag> preTags = findSubTags("pre", tag, "prod");

    for (Tag preTag : preTags) {
      // The first var in the production names the type, and its first child must be a text node.
      final Tag var = findFirstChildTag("var", preTag);
      assert var != null;
      // The name is escaped and then stripped, so "<length>" and "&lt;length&gt;" both become
      // "length".
      final String typeName = stripLtGt(escapeTags(var.getChildren().get(0).getValue()));

      myGrammarTypes.put(typeName, preTag);
    }
  }

  /**
   * Expects at least seven cells in this order: names with link, value, initial, applies to,
   * inherited, percentage, media. A shorter row throws IndexOutOfBoundsException.
   */
  private void proceedRow(final @NotNull Tag row, final @NotNull List<String> properties, final @NotNull XmlStringWriter writer) {
    final List<Tag> children = row.getChildren();

    final List<String> propertyNames = gatherNames(children.get(0));

    // A row naming several properties yields one element per name with identical attributes. The
    // value cell is parsed again for each name.
    for (String propertyName : propertyNames) {
      writer.addAttribute("name", propertyName);

      // The help reference comes from the first link in the cell, so every name in the row shares
      // it.
      writer.addAttribute("helpRef", gatherHelpRef(children.get(0)));
      writer.addAttribute("initialValue", gatherTdValue(children.get(2), null));
      writer.addAttribute("appliesTo", gatherTdValue(children.get(3), "all"));
      writer.addAttribute("inherited", gatherTdValue(children.get(4), null));
      writer.addAttribute("percentage", gatherTdValue(children.get(5), "n/a"));
      writer.addAttribute("mediaGroup", gatherMediaGroup(children.get(6)));

      writer.printlnOpeningTag("property");

      // Values are written between the opening and closing tags, making them children of this
      // property element.
      gatherAndWriteValues(propertyName, children.get(1), properties, writer);

      writer.printlnClosingTag();
    }
  }

  private void gatherAndWriteValues(final @NotNull String propertyName,
                                    final @NotNull Tag td,
                                    final @NotNull List<String> properties,
                                    final @NotNull XmlStringWriter writer) {
    final CssTableLoaderValue value = gatherValues(td, properties, false);
    
    value.write(propertyName, writer);
  }

  /**
   * Called for table value cells with assignment false, and for grammar productions from
   * createValue with assignment true. All text under td is joined with leading spaces so the lexer
   * sees word boundaries.
   */
  private CssTableLoaderValue gatherValues(final Tag td, final List<String> properties, final boolean assignment) {
    final StringBuffer sb = new StringBuffer();
    td.for_each(new TagFunction() {
      public void fun(@NotNull Tag t) {
        accumulateValue(t, sb);
      }
    }, null);

    String s = sb.toString();

    // A production reads like " length = a | b". Everything after the first '=' is kept, here "a |
    // b", and a missing '=' trips the assertion.
    if (assignment) {
      final int eqNdx = s.indexOf('=');
      assert eqNdx >= 0;
      s = s.substring(eqNdx + 1).trim();
    }

    // A "&amp;&amp;" in the page becomes "&&", which lex turns into the AND operator.
    s = s.replace("&amp;", "&");

    final CssTableLoaderValue value = doProcessValueList(s, properties);
    assert value != null;
    collapseEmptyGroups(value);

    return value;
  }

  /**
   * A group with exactly one child that is also a group absorbs that child: it takes the child's
   * type, its children in order, and possibly its counts. For example, an outer group holding only
   * a group of a and b ends up holding a and b directly.
   */
  private static void collapseEmptyGroups(final @NotNull CssTableLoaderValue value) {
    value.accept(new CssTableValueVisitor<CssTableLoaderValue>() {
      @Override
      public void visit(@NotNull CssTableLoaderValue value) {
        if (value.isGroup()) {
          final List<CssTableLoaderValue> children = value.getChildren();
          if (children.size() == 1) {
            final CssTableLoaderValue onlyChild = children.get(0);
            if (onlyChild.isGroup()) {
              value.setType(onlyChild.getType());
              // The inner counts replace the outer ones only when the outer min count is -1.
              // Otherwise the outer counts stay and the inner counts are dropped.
              if (value.getMinCount() == -1) {
                value.setMaxCount(onlyChild.getMaxCount());
                value.setMinCount(onlyChild.getMinCount());
              }
              value.removeChild(onlyChild);

              // A copy is iterated because each child is removed from onlyChild inside the loop.
              for (CssTableLoaderValue each : onlyChild.getChildren().toArray(new CssTableLoaderValue[0])) {
                onlyChild.removeChild(each);
                value.addChild(each);
              }

              // Revisiting the merged group collapses a chain of nested single-group wrappers all
              // the way down.
              value.accept(this);
            }
          }
          else {
            // Groups with zero or several children have their children visited. A group whose only
            // child is not a group is left as is, and non-group values are not changed.
            for (CssTableLoaderValue each : value.getChildren()) {
              each.accept(this);
            }
          }
        }
      }
    });
  }

  /**
   * Lexer state after one character of a two-character operator: AND after a single '&', ANY after
   * a single '|'.
   */
  private enum MyState { DEFAULT, AND, ANY }

  /**
   * Token text; the subclass tells the parser, through instanceof, whether the token is a word or
   * an operator.
   */
  private abstract static class MyToken {
    final String myText;

    protected MyToken(final @NotNull String text) {
      myText = text;
    }

    @Override
    public String toString() {
      return myText;
    }
  }

  private static class MyIdToken extends MyToken {
    protected MyIdToken(final @NotNull String text) {
      super(text);
    }
  }

  private static class MyOperatorToken extends MyToken {
    protected MyOperatorToken(final @NotNull String text) {
      super(text);
    }
  }

  /**
   * The sequence is copied to a String at once, so the caller may clear its StringBuilder right
   * after.
   */
  private static void addToken(List<MyToken> tokens, final CharSequence sequence, final boolean operator) {
    final String s = sequence.toString();

    tokens.add(operator ? new MyOperatorToken(s) : new MyIdToken(s));
  }

  /**
   * Splits a value definition into word and operator tokens. For example, "a || [b c]?" gives a,
   * ||, [, b, c, ], ?. Whitespace and commas only separate words and never become tokens.
   */
  private static @NotNull List<MyToken> lex(final @NotNull String values) {
    final List<MyToken> tokens = new ArrayList<MyToken>();

    final StringBuilder sb = new StringBuilder();
    // The appended character is never kept. On it, i equals n - 1, so the separator branch flushes
    // the last word and any pending '|'.
    final String valueWithTerminator = values + "$";
    MyState state = MyState.DEFAULT;
    final int n = valueWithTerminator.length();
    for (int i = 0; i < n; ++i) {
      final char c = valueWithTerminator.charAt(i);
      
      // Brackets, parentheses, braces and quantifiers are always single-character operators. A
      // pending single '|' is emitted first, and a pending single '&' here trips the assertion.
      if ("{}()[]+*?".indexOf(c) >=0 ) {
        if (state == MyState.ANY)  {
          addToken(tokens, "|", true);
          state = MyState.DEFAULT;
        }

        assert state == MyState.DEFAULT;
        if (sb.length() > 0) {
          addToken(tokens, sb, false);
          sb.setLength(0);
        }
        addToken(tokens, Character.toString(c), true);
      }
      else {
        // The first '&' only changes state. The second emits "&&". A lone '&' followed by anything
        // else becomes part of the word.
        if (c == '&') {
          if (state == MyState.AND) {
            // The word written right before "&&" is still in sb, so it is flushed first.
            if (sb.length() > 0) {
              addToken(tokens, sb, false);
            }
            addToken(tokens, "&&", true);
            sb.setLength(0);
            state = MyState.DEFAULT;
          }
          else if (state == MyState.DEFAULT) {
            state = MyState.AND;
          }
          else {
            assert false;
          }
        }
        else if (c == '|') {
          if (state == MyState.ANY) {
            addToken(tokens, "||", true);
            sb.setLength(0);
            state = MyState.DEFAULT;
          }
          else if (state == MyState.DEFAULT) {
            state = MyState.ANY;
            // The word before a '|' is flushed at once, so "a|b" lexes as a, |, b.
            if (sb.length() > 0) {
              addToken(tokens, sb, false);
              sb.setLength(0);
            }
          }
          else {
            assert false;
          }
        }
        else if (Character.isWhitespace(c) || c == ',' || i == n - 1) {
          
          // A separator resolves a pending single '|' into the OR operator, while a pending single
          // '&' is kept as word text. In "a & b" the '&' becomes an id token of its own.
          if (state == MyState.ANY) {
            addToken(tokens, "|", true);
            assert sb.length() == 0;
          }
          else {
            if (state == MyState.AND) {
              sb.append('&');
            }
          }

          if (sb.length() > 0) {
            addToken(tokens, sb, false);
            sb.setLength(0);
          }
          state = MyState.DEFAULT;
        } 
        else {
          // In "a&b" the '&' joins the word, giving one id token "a&b".
          if (state == MyState.ANY) {
            addToken(tokens, "|", true);
            assert sb.length() == 0;
          }
          else {
            if (state == MyState.AND) {
              sb.append('&');
            }
          }
          sb.append(c);
          state = MyState.DEFAULT;
        } 
      }
    }

    return tokens;
  }

  /**
   * Requires at least one value. A single value is returned unwrapped and the type is ignored.
   * Otherwise a new group of the given type holds the values in order.
   */
  private static CssTableLoaderValue toGroup(final List<CssTableLoaderValue> values, final CssTableValue.Type type) {
    assert !values.isEmpty();

    if (values.size() == 1) return values.get(0);

    final CssTableLoaderValue result = new CssTableLoaderValue(type);
    for (CssTableLoaderValue value : values) {
      result.addChild(value);
    }

    return result;
  }

  /**
   * Top-level alternatives become one OR group. Tokens after the point where parseOr stops, such
   * as a stray "]", are not read.
   */
  @Nullable
  private CssTableLoaderValue doProcessValueList(final @NotNull String values, final List<String> properties) {
    final List<MyToken> tokens = lex(values);

    final MyValueParser parser = new MyValueParser(tokens, properties);
    final List<CssTableLoaderValue> cssTableLoaderValues = parser.parseOr();

    return cssTableLoaderValues != null ? toGroup(cssTableLoaderValues, CssTableValue.Type.OR) : null;
  }

  /**
   * DEFAULT marks a name followed by "(...)", OPTINAL a name followed by "[(...)]?".
   */
  private enum FunctionType { DEFAULT, OPTINAL }

  /**
   * An inner class so it can call createValue. For a known type reference, createValue may start a
   * nested parser over another token list through gatherValues.
   */
  private final class MyValueParser {
    /**
     * Index of the next unread token, shared by all parse methods; each method advances it only
     * past tokens it consumes.
     */
    private int myIndex;
    private final List<String> myProperties;
    private final List<MyToken> myTokens;

    private MyValueParser(final @NotNull List<MyToken> tokens, final @NotNull List<String> properties) {
      myIndex = 0;
      myTokens = tokens;
      myProperties = properties;
    }


    // op ::= or_list
    // or_list ::= any_list ('|' or_list)?

    @Nullable
    private List<CssTableLoaderValue> parseOr() {
      // Precedence rises from | through || and && to plain juxtaposition. For "a b | c":
      // parseSequence gives [a, b], which becomes a DEFAULT group; the ANY and FULL_ANY levels
      // keep it as is; after "|" the rest gives [c]. The result [{a b}, c] becomes an OR group in
      // doProcessValueList.
      final List<CssTableLoaderValue> val1 = parseAny();

      if (val1 == null) return null;

      final CssTableLoaderValue val1group = toGroup(val1, CssTableValue.Type.ANY);

      if (myIndex == myTokens.size()) return Collections.singletonList(val1group);

      MyToken operator = myTokens.get(myIndex);

      // Any other token ends the list without being consumed, leaving it for an enclosing level or
      // a group's ']' check.
      if (operator instanceof MyOperatorToken && operator.myText.equals("|")) {
        myIndex++;

        final List<CssTableLoaderValue> val2 = parseOr();
        if (val2 == null) return null;
        final List<CssTableLoaderValue> result = new ArrayList<CssTableLoaderValue>();
        result.add(val1group);
        result.addAll(val2);
        return result;
      }

      return Collections.singletonList(val1group);
    }

    // any_list ::= full_any_list ('||' any_list)?

    @Nullable
    private List<CssTableLoaderValue> parseAny() {
      final List<CssTableLoaderValue> val1 = parseFullAny();
      if (val1 == null) return null;

      // A FULL_ANY wrapper appears only when the && level produced several parts.
      final CssTableLoaderValue val1Group = toGroup(val1, CssTableValue.Type.FULL_ANY);

      if (myIndex == myTokens.size()) return Collections.singletonList(val1Group);

      MyToken operator = myTokens.get(myIndex);

      if (operator instanceof MyOperatorToken && operator.myText.equals("||")) {
        myIndex++;
        final List<CssTableLoaderValue> val2 = parseAny();
        if (val2 == null) return null;
        final List<CssTableLoaderValue> result = new ArrayList<CssTableLoaderValue>();
        result.add(val1Group);
        result.addAll(val2);
        return result;
      }

      return Collections.singletonList(val1Group);
    }

    // full_any_list ::= exp_or_grp_list ('&&' full_any_list)?

    @Nullable
    private List<CssTableLoaderValue> parseFullAny() {
      final List<CssTableLoaderValue> val1 = parseSequence();
      if (val1 == null) return null;

      // The parts of one juxtaposition become a DEFAULT group, or stay a single value.
      final CssTableLoaderValue val1group = toGroup(val1, CssTableValue.Type.DEFAULT);

      if (myIndex == myTokens.size()) return Collections.singletonList(val1group);

      MyToken operator = myTokens.get(myIndex);

      if (operator instanceof MyOperatorToken && operator.myText.equals("&&")) {
        myIndex++;

        final List<CssTableLoaderValue> val2 = parseFullAny();
        if (val2 == null) return null;
        final List<CssTableLoaderValue> result = new ArrayList<CssTableLoaderValue>();
        result.add(val1group);
        result.addAll(val2);
        return result;
      }

      return Collections.singletonList(val1group);
    }

    // exp_or_grp_list ::= exp_or_grp+
    @Nullable
    private List<CssTableLoaderValue> parseSequence() {
      final CssTableLoaderValue val1 = parseExp();
      if (val1 == null) return null;

      // a '/' turns the values following it into a group prefixed with '/'
      if (!val1.isGroup() && val1.getValue().equals("/")) {
        // For "a / b c" the tail is [b, c], so this sequence yields a DEFAULT group of b and c
        // with prefix "/". The caller's result is then [a, that group].
        final List<CssTableLoaderValue> tail = parseSequence();
        if (tail == null) return null;

        final CssTableLoaderValue result = new CssTableLoaderValue(CssTableValue.Type.DEFAULT);
        for (CssTableLoaderValue value : tail) {
          result.addChild(value);
        }
        result.setPrefix("/");
        return Collections.singletonList(result);
      }

      if (myIndex == myTokens.size()) {
        return Collections.singletonList(val1);
      }

      final List<CssTableLoaderValue> val2 = parseSequence();
      // A null here means the next token is an operator that cannot start a value, such as "]" or
      // "|". The sequence ends with that token unconsumed.
      if (val2 == null) return Collections.singletonList(val1);

      final List<CssTableLoaderValue> result = new ArrayList<CssTableLoaderValue>();
      result.add(val1);
      result.addAll(val2);
      return result;
    }

    // exp ::= group_or_value spec?
    @Nullable
    private CssTableLoaderValue parseExp() {
      final CssTableLoaderValue val = parseGroupOrValue();

      if (val == null) return null;

      if (myIndex == myTokens.size()) return val;

      MyToken t = myTokens.get(myIndex);

      if (!(t instanceof MyOperatorToken)) return val;

      if (t.myText.equals("{")) {
        myIndex++;

        // For "a{1,4}" the tokens are a { 1 4 }. The list gives [1, 4], so min is 1 and max is 4.
        // Exactly two numbers are required.
        final int[] numbers = parseNumberList();

        t = myTokens.get(myIndex);

        assert t instanceof MyOperatorToken && t.myText.equals("}");
        assert numbers.length == 2;
        myIndex++;

        val.setMinCount(numbers[0]);
        val.setMaxCount(numbers[1]);
      }
      else if (t.myText.equals("+")) {
        myIndex++;

        // '+' and '*' set only the minimum; the maximum keeps whatever value it had.
        val.setMinCount(1);
      }
      else if (t.myText.equals("*")) {
        myIndex++;

        val.setMinCount(0);
      }
      else if (t.myText.equals("?")) {
        myIndex++;

        val.setMinCount(0);
        val.setMaxCount(1);
      }

      return val;
    }

    // group_or_value ::= simple_group | value_with_suffix
    // simple_group ::= '[' op ']'

    @Nullable
    private CssTableLoaderValue parseGroupOrValue() {
      // Callers check for the end of the token list first, since get would fail past it. An
      // operator other than '[' yields null without advancing.
      MyToken t = myTokens.get(myIndex);
      if (t instanceof MyOperatorToken) {
        if (t.myText.equals("[")) {
          myIndex++;

          // The bracketed alternatives must be followed by ']', which the assertion checks before
          // it is consumed.
          final List<CssTableLoaderValue> values = parseOr();

          t = myTokens.get(myIndex);

          assert t instanceof MyOperatorToken && t.myText.equals("]");

          myIndex++;

          return toGroup(values, CssTableValue.Type.OR);
        }
        else {
          return null;
        }
      }

      final String name = t.myText;

      myIndex++;

      // A function suffix is looked for only when a token follows the name.
      if (myIndex < myTokens.size()) {
        FunctionType functionType = parseFunctionSuffix();

        if (functionType != null) return createValue(name, myProperties, functionType);
      }

      return createValue(name, myProperties);
    }

    /**
     * Returns null without moving myIndex when no suffix is present, so in "a [b]" the bracket
     * starts a separate group. A recognised suffix is skipped entirely and its arguments are
     * dropped.
     */
    @Nullable
    private FunctionType parseFunctionSuffix() {
      MyToken t = myTokens.get(myIndex);

      if (!(t instanceof MyOperatorToken)) return null;

      if (t.myText.equals("[")) {
        if (myIndex + 1 == myTokens.size()) return null;
        t = myTokens.get(myIndex + 1);

        // For "attr[(x)]?" the tokens after attr are [ ( x ) ] ?. Only square brackets are
        // counted, so the loop stops on the ']'. The following '?' is required, and the result is
        // OPTINAL.
        if (t instanceof MyOperatorToken && t.myText.equals("(")) {
          int openedBrackets = 1;

          while (openedBrackets != 0) {
            myIndex++;
            t = myTokens.get(myIndex);

            if (t instanceof MyOperatorToken) {
              if (t.myText.equals("[")) {
                openedBrackets++;
              }
              else if (t.myText.equals("]")) {
                openedBrackets--;
              }
            }
          }

          myIndex++;

          t = myTokens.get(myIndex);

          assert t instanceof MyOperatorToken && t.myText.equals("?");

          myIndex++;

          return FunctionType.OPTINAL;
        }
        else {
          return null;
        }
      }

      // For "rect(a, b)" the tokens are rect ( a b ). The loop stops on the matching ')', and
      // myIndex then moves past it.
      if (t.myText.equals("(")) {
        int openedParens = 1;

        while (openedParens != 0) {
          myIndex++;
          t = myTokens.get(myIndex);

          if (t instanceof MyOperatorToken) {
            if (t.myText.equals("(")) {
              openedParens++;
            }
            else if (t.myText.equals(")")) {
              openedParens--;
            }
          }
        }

        myIndex++;

        return FunctionType.DEFAULT;
      }

      return null;
    }

    /**
     * Collects consecutive integer id tokens and stops on the first other token, leaving myIndex
     * on it.
     */
    private int @NotNull [] parseNumberList() {
      final IntList result = new IntArrayList();

      while (true) {
        MyToken t = myTokens.get(myIndex);

        if (t instanceof MyIdToken) {
          try {
            result.add(Integer.parseInt(t.myText));
          }
          catch (NumberFormatException ignored) {
            break;
          }
        }
        else if (t.myText.equals(",")) {
          // separator, skip it
        }
        else {
          break;
        }

        myIndex++;
      }

      return result.toIntArray();
    }
  }

  @Nullable
  private CssTableLoaderValue createValue(final String value, final List<String> properties) {
    return createValue(value, properties, null);
  }

  /**
   * Returns null only when normalize yields an empty string.
   */
  @Nullable
  private CssTableLoaderValue createValue(String value, final List<String> properties, @Nullable final FunctionType functionType) {
    value = normalize(value, functionType, properties);

    if (value.isEmpty()) return null;

    // "length#typeref" for a type present in myGrammarTypes is replaced by the tree parsed from
    // that type's production. An unknown type stays a leaf with the suffix.
    if (value.endsWith("#typeref")) {
      final String typeName = value.substring(0, value.indexOf('#'));
      final Tag description = myGrammarTypes.get(typeName);
      if (description != null) {
        return gatherValues(description, properties, true);
      }
    }

    return new CssTableLoaderValue(value);
  }

  /**
   * Adds a suffix that tells the value kind. "&lt;length&gt;" becomes "length#typeref", or
   * "length#propref" when length is not a grammar type but is a listed property. "rect" with
   * FunctionType.DEFAULT becomes "rect#func".
   */
  private String normalize(String name, final FunctionType functionType, final List<String> properties) {
    name = normalizeTagsAndQuotes(name);

    if (name.isEmpty()) return name;

    // The suffix is added before the bracket checks. A suffixed name no longer ends in '>' or a
    // quote, so it is returned as is.
    if (functionType == FunctionType.DEFAULT) {
      name = name + "#func";
    }
    else if (functionType == FunctionType.OPTINAL) {
      name = name + "#optfunc";
    }

    // A reference quoted outside its angle brackets, as in ‘<margin-top>’ or '<margin-top>',
    // becomes "margin-top#propref".
    if (name.length() >= 4 && (name.charAt(0) == '\u2018' && name.charAt(name.length() - 1) == '\u2019' ||
                               name.charAt(0) == '\''     && name.charAt(name.length() - 1) == '\'') &&
        name.charAt(1) == '<' && name.charAt(name.length() - 2) == '>') {
      final String refName = name.substring(2, name.length() - 2);
      return refName + "#propref";
    }

    if (name.length() >= 2 && name.charAt(0) == '<' && name.charAt(name.length() - 1) == '>') {
      // The quotes may also sit inside the brackets, as in <'margin-top'>, with the same result.
      if (name.length() >= 4 &&
          (name.charAt(1) == '\u2018' && name.charAt(name.length() - 2) == '\u2019' ||
           name.charAt(1) == '\''     && name.charAt(name.length() - 2) == '\'')) {
        final String refName = name.substring(2, name.length() - 2);
        return refName + "#propref";
      }
      else {
        final String vtypeName = name.substring(1, name.length() - 1);

        // A grammar type takes precedence over a property of the same name.
        if (!myGrammarTypes.containsKey(vtypeName) && properties.contains(vtypeName)) {
          return vtypeName + "#propref";
        }
        else {
          return vtypeName + "#typeref";
        }
      }
    }

    return name;
  }

  /**
   * Maps a type name to its production's pre tag. It is filled during the first pass and read by
   * normalize and createValue.
   */
  private final Map<String, Tag> myGrammarTypes = new HashMap<String, Tag>();

  /**
   * Walks the subtree depth first and appends each text node with a leading space. Text inside a
   * link whose href contains "value-def" gets "#helpref=" and the href's part after its last
   * slash. Text inside a link whose href contains "propdef" gets "#propref". In both cases the
   * text loses surrounding quotes and entity angle brackets. Other text is appended raw.
   */
  private static void accumulateValue(final @NotNull Tag tag, final @NotNull StringBuffer sb) {
    if (tag.isValueTag()) {
      Tag parent = tag.getParent();
      // The search stops at the nearest td or a, so only the closest enclosing link counts.
      while (parent != null &&
             !"td".equals(parent.getName()) &&
             !"a".equals(parent.getName())) {
        parent = parent.getParent();
      }

      String value;
      value = StringUtil.stripQuotesAroundValue(tag.getValue().trim());
      value = stripLtGt(value);

      if (parent != null && "a".equals(parent.getName())) {
        @NonNls final String href = parent.getAttributeValue("href");
        if (href != null) {
          if (href.contains("value-def")) {
            sb.append(' ').append(value).append("#helpref=").append(href.substring(href.lastIndexOf('/') + 1));
          }
          else if (href.contains("propdef")) {
            sb.append(' ').append(value).append("#propref");
          }
          else {
            sb.append(' ').append(tag.getValue());
          }
        }
      }
      else {
        sb.append(' ').append(tag.getValue());
      }
    }
    // Text nodes have no children, so recursion only continues through element tags.
    tag.for_each(new TagFunction() {
      public void fun(@NotNull Tag t) {
        accumulateValue(t, sb);
      }
    }, null);
  }

  /**
   * Tags without a closing tag. parse adds them as children but never makes them the open tag.
   */
  @NonNls private static final List<String> mySingleTagNames =
    new ArrayList<String>();

  /**
   * Turns entity brackets and curly-quote entities into characters, the form normalize checks for.
   */
  private static String normalizeTagsAndQuotes(final String s) {
    return s.replace("&lt;", "<").
      replace("&gt;", ">").
      replace("&lsquo;", "\u2018").
      replace("&rsquo;", "\u2019");
  }

  private static String escapeTags(final String s) {
    return s.replace("<", "&lt;").replace(">", "&gt;");
  }

  /**
   * "&lt;length&gt;" becomes "length". The match cannot span an '&', so "&lt;a&amp;b&gt;" is left
   * unchanged.
   */
  private static @NotNull String stripLtGt(final @NotNull String s) {
    return s.replaceAll("&lt;([^&]+)&gt;", "$1");
  }

  static {
    mySingleTagNames.add("hr");
    mySingleTagNames.add("link");
    mySingleTagNames.add("meta");
    mySingleTagNames.add("br");
  }

  /**
   * Uses the first child of the cell's first link. Without a link it falls back to the cell text,
   * and an empty cell throws.
   */
  private static String gatherMediaGroup(final @NotNull Tag td) {
    final Tag a = findFirstChildTag("a", td);
    if (a == null) return gatherTdValue(td, null);

    return a.getChildren().get(0).getValue();
  }

  /**
   * The default applies only to an empty cell or a cell whose first child is "&nbsp;"; with a null
   * default, an empty cell throws.
   */
  private static String gatherTdValue(final @NotNull Tag td, @NonNls final @Nullable String defValue) {
    final List<Tag> children = td.getChildren();
    if (children.isEmpty() && defValue != null) return defValue;
    final String value = td.getChildren().get(0).getValue();

    if ("&nbsp;".equals(value) && defValue != null) return defValue;

    // Only the first child's text is used. "&lsquo;auto&rsquo;" becomes "'auto'".
    return value.replace("&lsquo;", "'").replace("&rsquo;", "'");
  }

  private static String gatherHelpRef(final @NotNull Tag td) {
    final Tag a = findFirstChildTag("a", td);
    assert a != null;

    final String href = a.getAttributeValue("href");
    assert href != null;

    // Without a slash, lastIndexOf gives -1 and the whole href is returned.
    final int index = href.lastIndexOf("/");

    return href.substring(index + 1);
  }

  /**
   * Each link's first child must be a text node. Surrounding quotes are stripped, so
   * "'margin-top'" gives margin-top.
   */
  private static List<String> gatherNames(final @NotNull Tag td) {
    final List<Tag> links = findSubTags("a", td, null);

    final List<String> result = new ArrayList<String>();
    for (Tag link : links) {
      result.add(StringUtil.stripQuotesAroundValue(link.getChildren().get(0).getValue()));
    }

    return result;
  }

  @Nullable
  private static Tag findFirstChildTag(final @NotNull @NonNls String name, final @NotNull Tag root) {
    return findFirstChildTag(name, null, root);
  }

  /**
   * Preorder depth-first search that includes root itself. The class must equal the whole
   * attribute value, so "proptable x" does not match "proptable".
   */
  @Nullable
  private static Tag findFirstChildTag(final @NotNull @NonNls String name, final @Nullable @NonNls String aClass, final @NotNull Tag root) {
    if (name.equals(root.getName()) && (aClass == null || aClass.equals(root.getAttributeValue("class")))) {
      return root;
    }

    for (Tag child : root.getChildren()) {
      final Tag tag = findFirstChildTag(name, aClass, child);
      if (tag != null) return tag;
    }
    return null;
  }

  /**
   * A matching tag is returned without searching its descendants, so matches nested inside a match
   * are not collected.
   */
  private static @NotNull List<Tag> findSubTags(final @NotNull @NonNls String name, final @NotNull Tag root, final @Nullable String aClass) {
    if (name.equals(root.getName()) && (aClass == null || aClass.equals(root.getAttributeValue("class")))) {
      final ArrayList<Tag> result = new ArrayList<Tag>();
      result.add(root);
      return result;
    }

    final List<Tag> result = new ArrayList<Tag>();
    for (Tag child : root.getChildren()) {
      result.addAll(findSubTags(name, child, aClass));
    }

    return result;
  }

  /**
   * Either an element (a name, attributes and children) or a text node (a value and no name).
   * isValueTag tells them apart.
   */
  private static final class Tag {
    private Tag myParent;
    private final Map<String, String> myAttributes;
    private final List<Tag> myChildren;
    private String myValue;
    private String myName;

    private Tag(final @NotNull String name) {
      myAttributes = new HashMap<String, String>();
      myChildren = new ArrayList<Tag>();
      myName = name;
    }

    private Tag() {
      myAttributes = new HashMap<String, String>();
      myChildren = new ArrayList<Tag>();
    }

    public static Tag createValueTag(final @NotNull String s) {
      final Tag tag = new Tag();
      tag.setValue(s);
      return tag;
    }

    /**
     * Splits on whitespace. The first token is the name, then name=value pairs with quotes
     * stripped, and bare names get a null value. An attribute value containing spaces is split
     * into separate entries.
     */
    public static Tag parseTag(final @NotNull String s) {
      final StringTokenizer tokenizer = new StringTokenizer(s);
      final Tag result = new Tag(tokenizer.nextToken());

      while (tokenizer.hasMoreTokens()) {
        final String pair = tokenizer.nextToken();
        final int eqNdx = pair.indexOf('=');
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
     * Visits direct children only. The filter compares names exactly and with case, unlike
     * closing-tag matching in parse.
     */
    public void for_each(final @NotNull TagFunction func, @NonNls final @Nullable String nameFilter) {
      final List<Tag> children = getChildren();
      for (Tag tag : children) {
        if (nameFilter == null || nameFilter.equals(tag.getName())) {
          func.fun(tag);
        }
      }
    }

    @NonNls
    public String getName() {
      return myName;
    }

    public void addAttribute(final @NotNull String name, final @Nullable String value) {
      myAttributes.put(name, value);
    }

    public void setParent(final Tag parent) {
      myParent = parent;
    }

    public void addChild(final @NotNull Tag child) {
      myChildren.add(child);
      child.setParent(this);
    }

    public void setValue(final String value) {
      myValue = value;
    }

    public @NotNull List<Tag> getChildren() {
      return myChildren;
    }

    public String getValue() {
      return myValue;
    }

    public Tag getParent() {
      return myParent;
    }

    public boolean isValueTag() {
      return myValue != null;
    }

    @Nullable
    public String getAttributeValue(@NonNls final @NotNull String name) {
      return myAttributes.get(name);
    }

    @Override
    public String toString() {
      // Text nodes print their value; elements print their name and any attributes in brackets.
      if (myName == null) return myValue;
      final StringBuilder result = new StringBuilder(getName());
      if (!myAttributes.isEmpty()) {
        result.append(" [");
        for (String key : myAttributes.keySet()) {
          result.append(" ").append(key).append("=").append(myAttributes.get(key));
        }
        result.append("]");
      }
      return result.toString();
    }
  }

  /**
   * Callback for for_each.
   */
  interface TagFunction {
    void fun(@NotNull Tag t);
  }

  /**
   * Builds the tree one character at a time. '<' starts a tag name, "</" an end-tag name, and text
   * between tags becomes a text node of the open tag. Tabs, newlines and no-break spaces are
   * dropped; other whitespace is kept. Returns the tag still open at end of input.
   */
  @Nullable
  private static Tag parse(final @NotNull InputStream is) throws IOException {
    boolean tagStart = false;
    StringBuffer startNameBuffer = null;
    StringBuffer endNameBuffer = null;
    StringBuffer valueBuffer = null;
    StringBuffer currentBuffer = null;

    Tag current = null;

    final Reader r = new InputStreamReader(is, StandardCharsets.UTF_8);

    int c;

    while ((c = r.read()) != -1) {
      switch ((char)c) {
        case '\t':
        case '\n':
        case '\u00a0':
          // skipped entirely
          break;
        case '/':
          // tagStart is true only right after '<', so only "</" opens an end tag; any other '/' is
          // kept as text.
          if (tagStart) {
            startNameBuffer = null;
            endNameBuffer = new StringBuffer();
            currentBuffer = endNameBuffer;
            break;
          }
          tagStart = false;
          if (currentBuffer != null) currentBuffer.append((char)c);
          break;
        case '<':
          // Pending text is flushed as a text node when trimmed and non-empty. It is cleared only
          // when a tag is open to receive it.
          if (valueBuffer != null && current != null) {
            final String value = valueBuffer.toString().trim();
            if (!value.isEmpty()) {
              current.addChild(Tag.createValueTag(value));
            }
            valueBuffer = null;
          }

          tagStart = true;
          startNameBuffer = new StringBuffer();
          currentBuffer = startNameBuffer;
          break;
        case '>':
          if (startNameBuffer != null) {
            final String startTagName = startNameBuffer.toString();
            final Tag childTag = Tag.parseTag(startTagName);

            if (current != null) {
              final String childTagName = childTag.getName();
              // Implied closings: a new td closes an open td or th, a new tr closes an open td by
              // moving up two levels, and a new th closes an open th. "<tr><td>a<td>b" therefore
              // gives two sibling cells.
              if ("td".equals(childTagName)) {
                if ("td".equals(current.getName()) || "th".equals(current.getName())) {
                  current = current.getParent();
                }
              }
              else if ("tr".equals(childTagName)) {
                if ("td".equals(current.getName())) {
                  current = current.getParent().getParent();
                }
              }
              else if ("th".equals(childTagName)) {
                if ("th".equals(current.getName())) {
                  current = current.getParent();
                }
              }
            }

            if (current != null) {
              assert childTag != null;
              current.addChild(childTag);
            }

            // Every other new tag becomes the open tag, so following text and tags nest inside it.
            if (!mySingleTagNames.contains(childTag.getName())) {
              current = childTag;
            }

            startNameBuffer = null;
          }
          else if (endNameBuffer != null) {
            if (current != null) {
              final String closeName = endNameBuffer.toString();
              // Names match ignoring case. Open tags are left until the match and then the match
              // itself closes. If nothing matches, current ends as null and later tags start a
              // detached tree.
              while (current != null && !closeName.equalsIgnoreCase(current.getName())) {
                current = current.getParent();
              }
              if (current != null) {
                current = current.getParent();
              }
            }
            endNameBuffer = null;
          }
          // When a value buffer is already open, the missing break sends this '>' into the default
          // branch, which appends it to the current buffer as text.
          if (valueBuffer == null) {
            valueBuffer = new StringBuffer();
            currentBuffer = valueBuffer;
            break;
          }
        default:
          tagStart = false;
          if (currentBuffer != null) currentBuffer.append((char)c);
      }
    }
    return current;
  }
}
