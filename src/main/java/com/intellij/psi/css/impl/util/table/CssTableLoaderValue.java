/*
 * Holds one node of a loaded CSS value table and writes it out as XML. It adds a parent link to
 * the generic table value, and addChild, removeChild and removeAllChildren keep that link in step
 * with the child list. write recurses depth first: a node with children becomes a group tag around
 * its children's output. A leaf becomes a value tag whose attributes come from markers in its
 * string, such as #func, #optfunc, #typeref, #propref and #helpref=.
 */
package com.intellij.psi.css.impl.util.table;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CssTableLoaderValue extends CssTableValueBase<CssTableLoaderValue, String> {
  /**
   * Maps a type name cut from a leaf string to the vtype that is written; several names share one
   * target, e.g. number and non-negative-integer both become integer.
   */
  @NonNls private static final Map<String,String> ourValueTypes = new HashMap<>();
  /**
   * Whole leaf strings, matched exactly, that get donotcomplete="true".
   */
  @NonNls private static final List<String> ourDoNotCompleteValues;
  private CssTableLoaderValue myParent;

  static {
    ourValueTypes.put("angle", "angle");
    ourValueTypes.put("resolution", "resolution");
    ourValueTypes.put("percentage", "percentage");
    ourValueTypes.put("length", "length");
    ourValueTypes.put("shape", "shape");
    ourValueTypes.put("uri", "uri");
    ourValueTypes.put("counter", "counter");
    ourValueTypes.put("attr", "attr");
    ourValueTypes.put("string", "string");
    ourValueTypes.put("border-style", "border-style");
    ourValueTypes.put("border-width", "border-width");
    ourValueTypes.put("color", "color");
    ourValueTypes.put("identifier", "identifier");
    ourValueTypes.put("integer", "integer");
    ourValueTypes.put("number", "integer");
    ourValueTypes.put("time", "time");
    ourValueTypes.put("generic-family", "generic-font-family");
    ourValueTypes.put("family-name", "font-family");
    ourValueTypes.put("absolute-size", "absolute-size");
    ourValueTypes.put("relative-size", "relative-size");
    ourValueTypes.put("frequency", "frequency");
    ourValueTypes.put("margin-width", "margin-width");
    ourValueTypes.put("padding-width", "padding-width");
    ourValueTypes.put("non-negative-integer", "integer");
    ourValueTypes.put("image", "image");
    ourValueTypes.put(", family-name#helpref=fonts.html#value-def-family-name", "font-family");

    ourDoNotCompleteValues = new ArrayList<>();
    ourDoNotCompleteValues.add("string#helpref=syndata.html#value-def-string");
    ourDoNotCompleteValues.add("number#helpref=syndata.html#value-def-number");
  }

  /**
   * Shared by all instances; it collects the keys of #typeref leaves that had no mapped type and
   * were written as identifier.
   */
  public static final Set<String> ourUnknownTypes = new HashSet<>();

  public CssTableLoaderValue(@NotNull Type type) {
    super(type);
  }

  public CssTableLoaderValue(@Nullable String value) {
    super(value);
  }

  @Nullable
  public CssTableLoaderValue getParent() {
    return myParent;
  }

  public void setParent(@Nullable final CssTableLoaderValue parent) {
    myParent = parent;
  }

  @Override
  public CssTableLoaderValue addChild(@NotNull CssTableLoaderValue child) {
    child.setParent(this);
    return super.addChild(child);
  }

  @Override
  public void removeChild(@NotNull CssTableLoaderValue child) {
    super.removeChild(child);
    child.setParent(null);
  }

  @Override
  protected void removeAllChildren() {
    // Parent links are cleared before the list is emptied, because after clearing the children can
    // no longer be reached from here.
    for (CssTableLoaderValue child : getChildren()) {
      child.setParent(null);
    }
    super.removeAllChildren();
  }

  public void write(@NotNull String propertyName, @NotNull XmlStringWriter writer) {
    // By default getMapKey cuts the string at its first # or (, and the result is looked up in
    // ourValueTypes.
    write(propertyName, writer, it -> getMapKey(it), it -> ourValueTypes.get(it));
  }

  public void write(@NotNull final String propertyName, @NotNull final XmlStringWriter writer, Function<String, String> map, Function<String, String> vmap) {

    // Only ANY, FULL_ANY and OR get a type attribute, written as the lower-cased constant text;
    // DEFAULT writes none.
    switch (getType()) {
      case ANY:
        writer.addAttribute("type", StringUtil.toLowerCase(Type.ANY.toString()));
        break;
      case FULL_ANY:
        writer.addAttribute("type", StringUtil.toLowerCase(Type.FULL_ANY.toString()));
        break;
      case OR:
        writer.addAttribute("type", StringUtil.toLowerCase(Type.OR.toString()));
        break;
      case DEFAULT:
        break;
      default:
        break;
    }

    // -1 is the unset min count, so min and max are written together, and only once a min count
    // was set.
    if (-1 != getMinCount()) {
      writer.addAttribute("min", getMinCount());
      writer.addAttribute("max", getMaxCount());
    }
    if (null != getPrefix()) {
      writer.addAttribute("prefix", getPrefix());
    }

    if (isGroup()) {
      final boolean[] notComplete = new boolean[] {false};
      // accept only calls visit on this node, so the check covers direct children only; one child
      // equal to the identifier entry marks the whole group as not to be completed.
      accept(new CssTableValueVisitor<CssTableLoaderValue>() {
        @Override
        public void visit(@NotNull final CssTableLoaderValue value) {
          for (CssTableLoaderValue each : value.getChildren()) {
            String s = each.getValue();
            if (s != null) {
              if (s.equals("identifier#helpref=syndata.html#value-def-identifier")) {
                notComplete[0] = true;
                break;
              }
            }
          }
        }
      });
      if (notComplete[0]) {
        writer.addAttribute("donotcomplete", "true");
      }

      // The attributes above are added before the group tag is printed, and each child writes
      // recursively with the same property name and mapping functions.
      writer.printlnOpeningTag("group");
      for (CssTableLoaderValue each : getChildren()) {
        each.write(propertyName, writer, map, vmap);
      }
      writer.printlnClosingTag();
    }
    else {
      String v = getValue();
      // A node without children must hold a string here.
      assert (v != null);
      if (ourDoNotCompleteValues.contains(v)) {
        writer.addAttribute("donotcomplete", "true");
      }

      // With a # in the string, getMapKey always returns a name; e.g. "attr(x)#func" gives attr
      // because the ( comes first. The leaf is then written as a function value and no further
      // checks run.
      int funcNdx = v.indexOf("#func");
      if (funcNdx >= 0) {
        String functionName = getMapKey(v);
        if (functionName != null) {
          writer.addAttribute("vtype", "function");
          writer.addAttribute("function-name", functionName);
          writer.printlnShortTag("value");
          return;
        }
      }

      // "#optfunc" does not contain "#func", so these leaves reach this branch and become
      // optional-function values in the same way.
      int optfuncNdx = v.indexOf("#optfunc");
      if (optfuncNdx >= 0) {
        String functionName = getMapKey(v);
        if (functionName != null) {
          writer.addAttribute("vtype", "optional-function");
          writer.addAttribute("function-name", functionName);
          writer.printlnShortTag("value");
          return;
        }
      }

      final int proprefNdx = v.indexOf("#propref");
      final boolean forceTypeRef = v.contains("#typeref");

      // With the default functions, "length#typeref" gives key length and vtype length; a string
      // with neither # nor ( gives a null key, for which the lookup returns null.
      String key = map.fun(v);
      String valueType = vmap.fun(key);

      // #typeref forces a typed value, so an unknown key is still written as identifier and is
      // recorded in ourUnknownTypes.
      if (forceTypeRef && valueType == null) {
        valueType = "identifier";
        ourUnknownTypes.add(key);
      }

      if (valueType != null) {
        writer.addAttribute("vtype", valueType);
        // refname is written only when the text before #propref names a different property from
        // the one being written.
        if (-1 != proprefNdx && !propertyName.equals(v.substring(0, proprefNdx))) {
          writer.addAttribute("refname", v.substring(0, proprefNdx));
        }
        writer.printlnShortTag("value");
      }
      else {
        final int helprefNdx = v.indexOf("#helpref=");
        if (-1 != helprefNdx) {
          // The offset skips both the # and "helpref="; e.g. in "auto#helpref=box.html#x" the
          // marker is at 4, so the attribute is "box.html#x" taken from index 13, and the tag text
          // is auto.
          writer.addAttribute("helpRef", v.substring(helprefNdx + "helpref=".length() + 1));
          writer.printlnFullTag("value", v.substring(0, helprefNdx));
        }
        else if (-1 != proprefNdx) {
          writer.addAttribute("vtype", "ref");
          writer.addAttribute("refname", v.substring(0, proprefNdx));
          writer.printlnShortTag("value");
        }
        else {
          writer.printlnFullTag("value", v);
        }
      }
    }
  }

  /**
   * Returns the text before the first # or (, whichever comes first, or null when neither occurs;
   * e.g. "inherit" gives null and "(x)" gives an empty string.
   */
  @Nullable
  private static String getMapKey(String v) {
    final int sharpIndex = v.indexOf('#');
    final int parenIndex = v.indexOf('(');
    String key = null;
    if (sharpIndex != -1) {
      final int min = parenIndex < sharpIndex && parenIndex != -1 ? parenIndex : sharpIndex;
      key = v.substring(0, min);
    }
    else if (parenIndex != -1) {
      key = v.substring(0, parenIndex);
    }
    return key;
  }
}
