/*
 * Reads CSS scheme XML resources and turns their top-level tags into descriptors for properties,
 * prefixed properties and functions, pseudo-classes, pseudo-elements, functions, named values and
 * media features. loadDescriptors sends each top-level element to a loader method. The loaders
 * share parseCommonDescriptorData for ids, names, contexts, browsers, version, URL and
 * description, and loadValueOfElement/parseValue for the recursive value grammar. Results go into
 * one CssDescriptorsHolder that lives as long as the loader, so several resources can be loaded in
 * turn. Prefixed tags and inlined named values read entries already in that holder, so their base
 * declarations must be loaded first.
 */
package com.intellij.psi.css.impl.util.scheme;

import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.Sets;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.CssTermType;
import com.intellij.psi.css.descriptor.BrowserVersion;
import com.intellij.psi.css.descriptor.CssContextType;
import com.intellij.psi.css.descriptor.CssElementDescriptor;
import com.intellij.psi.css.descriptor.CssFunctionDescriptor;
import com.intellij.psi.css.descriptor.CssMediaGroup;
import com.intellij.psi.css.descriptor.CssMediaType;
import com.intellij.psi.css.descriptor.value.CssValueDescriptor;
import com.intellij.psi.css.descriptor.value.CssValueType;
import com.intellij.psi.css.impl.CssTermTypeImpl;
import com.intellij.psi.css.impl.descriptor.CssCommonDescriptorData;
import com.intellij.psi.css.impl.descriptor.CssFunctionDescriptorImpl;
import com.intellij.psi.css.impl.descriptor.CssMediaFeatureDescriptorImpl;
import com.intellij.psi.css.impl.descriptor.CssPropertyDescriptorImplEx;
import com.intellij.psi.css.impl.descriptor.CssPseudoClassDescriptorImpl;
import com.intellij.psi.css.impl.descriptor.CssPseudoElementDescriptorImpl;
import com.intellij.psi.css.impl.descriptor.value.CssAngleValue;
import com.intellij.psi.css.impl.descriptor.value.CssAnyValueImpl;
import com.intellij.psi.css.impl.descriptor.value.CssColorValue;
import com.intellij.psi.css.impl.descriptor.value.CssDecibelValue;
import com.intellij.psi.css.impl.descriptor.value.CssExpressionValue;
import com.intellij.psi.css.impl.descriptor.value.CssFlexValue;
import com.intellij.psi.css.impl.descriptor.value.CssFrequencyValue;
import com.intellij.psi.css.impl.descriptor.value.CssFunctionInvocationValue;
import com.intellij.psi.css.impl.descriptor.value.CssGroupValue;
import com.intellij.psi.css.impl.descriptor.value.CssIdValue;
import com.intellij.psi.css.impl.descriptor.value.CssInlineValue;
import com.intellij.psi.css.impl.descriptor.value.CssIntegerValue;
import com.intellij.psi.css.impl.descriptor.value.CssJavaScriptValue;
import com.intellij.psi.css.impl.descriptor.value.CssLengthValue;
import com.intellij.psi.css.impl.descriptor.value.CssNameValue;
import com.intellij.psi.css.impl.descriptor.value.CssNumberValue;
import com.intellij.psi.css.impl.descriptor.value.CssPercentageValue;
import com.intellij.psi.css.impl.descriptor.value.CssPositionValue;
import com.intellij.psi.css.impl.descriptor.value.CssPropertyReferenceValue;
import com.intellij.psi.css.impl.descriptor.value.CssResolutionValue;
import com.intellij.psi.css.impl.descriptor.value.CssSelectorValue;
import com.intellij.psi.css.impl.descriptor.value.CssSemitonesValue;
import com.intellij.psi.css.impl.descriptor.value.CssStringValue;
import com.intellij.psi.css.impl.descriptor.value.CssTextValue;
import com.intellij.psi.css.impl.descriptor.value.CssTimeValue;
import com.intellij.psi.css.impl.descriptor.value.CssUrangeValue;
import com.intellij.psi.css.impl.descriptor.value.CssUrlValue;
import com.intellij.psi.css.impl.descriptor.value.CssValueDescriptorData;
import com.intellij.psi.css.impl.util.table.CssElementDescriptorConstants;
import com.intellij.util.Function;
import com.intellij.util.Functions;
import com.intellij.util.containers.ContainerUtil;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Instances are stateful: every loader method writes into the same holder, so one instance gathers
 * all resources whose descriptors should be seen together.
 */
public final class CssDescriptorsLoader {
  /**
   * Filled through putValue and read through get returning collections, so one key can hold
   * several descriptors; keys are lowercased ids for every kind stored here.
   */
  private final CssDescriptorsHolder myDescriptors = new CssDescriptorsHolder();

  private static final Logger LOG = Logger.getInstance(CssDescriptorsLoader.class);


  /**
   * Wraps a value's presentable name in angle brackets unless it is null or empty, already starts
   * with '<', or is a single character; e.g. "length" becomes "<length>", while "<length>" and "/"
   * stay unchanged.
   */
  private static final Function<String, String> PROCESS_VALUE_PRESENTABLE_NAME = new Function<String, String>() {
    @Nullable
    @Override
    public String fun(@Nullable String presentableName) {
      return Strings.isNullOrEmpty(presentableName) || StringUtil.startsWithChar(presentableName, '<') || presentableName.length() <= 1
             ? presentableName
             : "<" + presentableName + ">";
    }
  };
  /**
   * Appends "()" so a function reads as a call, e.g. "rgb" becomes "rgb()".
   */
  private static final Function<String, String> PROCESS_FUNCTION_PRESENTABLE_NAME = new Function<String, String>() {
    @Nullable
    @Override
    public String fun(@Nullable String presentableName) {
      return presentableName + "()";
    }
  };
  /**
   * Single shared array returned by parseContextTypes when an element has no "rules" attribute,
   * standing for any context.
   */
  private static final CssContextType[] ANY_AT_RULE_TYPES = new CssContextType[]{CssContextType.ANY};
  /**
   * Drops empty pieces, so "a,,b" yields "a" and "b"; pieces are not trimmed.
   */
  private static final Splitter COMMA_SPLITTER = Splitter.on(',').omitEmptyStrings();
  /**
   * Matches a <see cref="..."/> tag whose cref contains a colon; group 1 is the whole cref value
   * and group 2 the part after the first colon, used as link text by processDocumentation.
   */
  private static final Pattern DOCUMENTATION_LINK_PATTERN = Pattern.compile("<see[\n\r ]+cref=\"([^:]*:([^\"]+))\"\\s*/>");

  public CssDescriptorsLoader() {
  }

  /**
   * Kept for existing callers; the indicator is ignored, since cancellation is checked through
   * ProgressManager during loading.
   */
  @Deprecated(forRemoval = true)
  public CssDescriptorsLoader(@Nullable ProgressIndicator indicator) {
  }

  /**
   * Handles each direct child of the root in document order; tags not named below are skipped
   * silently. A JDOMException or IOException can only come from JDOMUtil.load, before any element
   * is handled, so such a resource adds nothing and the error is only logged. Runtime exceptions
   * from the loaders, such as IllegalArgumentException for an unknown or missing value tag, are
   * not caught and reach the caller, leaving earlier elements of the resource already stored.
   */
  public void loadDescriptors(@NotNull URL resource) {
    try {
      for (Element element : JDOMUtil.load(resource).getChildren()) {
        // Lets a cancelled progress stop loading between top-level elements by throwing.
        ProgressManager.checkCanceled();

        String tagName = element.getName();

        if ("property".equals(tagName)) {
          loadPropertyDescriptor(element);
        }
        else if ("prefixed-property".equals(tagName)) {
          loadPrefixedPropertyDescriptor(element);
        }
        else if ("pseudo-element".equals(tagName)) {
          loadPseudoElementDescriptor(element);
        }
        else if ("pseudo-class".equals(tagName)) {
          loadPseudoClassDescriptor(element);
        }
        else if ("function".equals(tagName)) {
          loadFunctionDescriptor(element);
        }
        else if ("prefixed-function".equals(tagName)) {
          loadPrefixedFunctionDescriptor(element);
        }
        else if ("named-value".equals(tagName)) {
          loadNamedValueDescriptor(element);
        }
        else if ("media-feature".equals(tagName)) {
          loadMediaFeatureDescriptor(element);
        }
      }
    }
    catch (JDOMException | IOException e) {
      LOG.error("Error loading " + resource.getPath(), e);
    }
  }

  /**
   * Returns the live holder rather than a copy, so later loadDescriptors calls change what earlier
   * callers see.
   */
  @NotNull
  public CssDescriptorsHolder getDescriptors() {
    return myDescriptors;
  }

  /**
   * Stores a property under its lowercased id; initial, applies and percentage are kept as raw
   * attribute text, null when absent, and the value grammar is the first non-description child.
   */
  private void loadPropertyDescriptor(@NotNull Element element) {
    final String name = element.getAttributeValue("id");
    final CssMediaGroup[] mediaGroups = parseMediaGroups(element);
    final String initialValue = element.getAttributeValue("initial");
    final String appliesToValue = element.getAttributeValue("applies");
    final String percentageValue = element.getAttributeValue("percentage");
    // True only for the text "yes"; a missing attribute means not inherited.
    final boolean inherited = parseBoolean(element, "inherited", false);
    myDescriptors.properties.putValue(
      StringUtil.toLowerCase(name),
      new CssPropertyDescriptorImplEx(parseCommonDescriptorData(element), loadValueOfElement(element),
                                      initialValue,
                                      appliesToValue,
                                      percentageValue,
                                      inherited,
                                      mediaGroups
      )
    );
  }

  /**
   * Registers "-prefix-id" as a copy of the base property, taking value grammar, initial, applies,
   * percentage, inheritance and media groups from it, and only name, presentable name, browsers,
   * version and URL from this tag. The id is looked up exactly as written while properties are
   * stored under lowercased ids, so it matches only a lowercase id.
   */
  private void loadPrefixedPropertyDescriptor(@NotNull Element element) {
    final String name = element.getAttributeValue("id");
    // Copied into a list so the last registered descriptor can be picked below.
    List<CssPropertyDescriptor> descriptors = new ArrayList<>(myDescriptors.properties.get(name));
    // The base property must come earlier in this resource or in one loaded before by this loader;
    // otherwise the tag is logged and produces nothing.
    if (descriptors.isEmpty()) {
      LOG.error("Property should be declared before using prefixed declaration.", name);
      return;
    }
    // With several descriptors under the id, the most recently added one is the base.
    final CssPropertyDescriptor originalProperty = ContainerUtil.getLastItem(descriptors);

    String prefix = element.getAttributeValue("prefix");
    // E.g. prefix "webkit" and id "transition" give "-webkit-transition"; the presentable name
    // gets the same prefix on the base's presentable name.
    final String propertyName = "-" + prefix + "-" + name;
    BrowserVersion[] browserVersions = parseBrowsers(element);

    assert originalProperty != null;
    String url = element.getAttributeValue("url");
    // An explicit url keeps the base's CSS version; without one the version becomes UNKNOWN and
    // the base's specification URL is reused.
    CssElementDescriptor.CssVersion cssVersion = url != null ? originalProperty.getCssVersion() : CssElementDescriptor.CssVersion.UNKNOWN;
    if (url == null) {
      url = originalProperty.getSpecificationUrl();
    }
    final CssCommonDescriptorData commonDescriptorData = new CssCommonDescriptorData(
      propertyName,
      "-" + prefix + "-" + originalProperty.getPresentableName(),
      originalProperty.getAllowedContextTypes(),
      browserVersions,
      cssVersion,
      url,
      originalProperty.getDescription()
    );
    myDescriptors.properties.putValue(
      StringUtil.toLowerCase(propertyName),
      new CssPropertyDescriptorImplEx(commonDescriptorData,
                                      originalProperty.getValueDescriptor(),
                                      originalProperty.getInitialValue(),
                                      originalProperty.getAppliesToValue(),
                                      originalProperty.getPercentageValue(),
                                      originalProperty.isInherited(),
                                      originalProperty.getMediaGroups()
      )
    );
  }

  /**
   * The presentable name gets "()" appended, e.g. id "calc" with no name or value attribute gives
   * "calc()".
   */
  private void loadFunctionDescriptor(@NotNull final Element element) {
    final String name = element.getAttributeValue("id");
    String returnTypeName = element.getAttributeValue("returnType");
    // A missing or empty returnType gives CssTermType.UNKNOWN; anything else is resolved by
    // CssTermTypeImpl.find.
    CssTermType returnType = StringUtil.isNotEmpty(returnTypeName) ? CssTermTypeImpl.find(returnTypeName) : CssTermType.UNKNOWN;
    myDescriptors.functions.putValue(
      StringUtil.toLowerCase(name),
      new CssFunctionDescriptorImpl(parseCommonDescriptorData(element, "", PROCESS_FUNCTION_PRESENTABLE_NAME),
                                    loadValueOfElement(element), returnType
      )
    );
  }

  /**
   * Same scheme as loadPrefixedPropertyDescriptor, reusing the base function's value grammar and
   * return type, with the same lowercase-only lookup of the id.
   */
  private void loadPrefixedFunctionDescriptor(@NotNull Element element) {
    final String name = element.getAttributeValue("id");
    final Collection<CssFunctionDescriptor> descriptors = myDescriptors.functions.get(name);
    if (descriptors.isEmpty()) {
      LOG.error("Function should be declared before using prefixed declaration.", name);
      return;
    }
    // Unlike the property variant, the first registered function under the id is the base, not the
    // last.
    final CssFunctionDescriptor originalFunction = ContainerUtil.getFirstItem(descriptors);

    String prefix = element.getAttributeValue("prefix");
    final String functionName = "-" + prefix + "-" + name;
    final BrowserVersion[] browserVersions = parseBrowsers(element);
    assert originalFunction != null;
    String url = element.getAttributeValue("url");
    CssElementDescriptor.CssVersion cssVersion = url != null ? originalFunction.getCssVersion() : CssElementDescriptor.CssVersion.UNKNOWN;
    if (url == null) {
      url = originalFunction.getSpecificationUrl();
    }
    final CssCommonDescriptorData commonDescriptorData = new CssCommonDescriptorData(
      functionName,
      "-" + prefix + "-" + originalFunction.getPresentableName(),
      originalFunction.getAllowedContextTypes(),
      browserVersions,
      cssVersion,
      url,
      originalFunction.getDescription()
    );
    myDescriptors.functions.putValue(
      StringUtil.toLowerCase(functionName),
      new CssFunctionDescriptorImpl(commonDescriptorData,
                                    originalFunction.getValueDescriptor(),
                                    originalFunction.getType()
      )
    );
  }

  /**
   * The id is lowercased once and used for every key this method adds.
   */
  private void loadMediaFeatureDescriptor(@NotNull final Element element) {
    String name = StringUtil.toLowerCase(element.getAttributeValue("id"));
    CssValueDescriptor valueDescriptor = loadValueOfElement(element);
    CssCommonDescriptorData commonDescriptorData = parseCommonDescriptorData(element);
    CssMediaGroup[] mediaGroups = parseMediaGroups(element);
    String appliesToValue = element.getAttributeValue("applies");
    myDescriptors.mediaFeatures.putValue(name,
                                         new CssMediaFeatureDescriptorImpl(appliesToValue, mediaGroups, commonDescriptorData,
                                                                           valueDescriptor));
    // With min-max="yes" two more entries are added, e.g. "width" also yields "min-width" and
    // "max-width"; all three share the value descriptor, media groups and applies text, and only
    // the common data is cloned with the prefix.
    boolean acceptsMinMaxPrefixed = parseBoolean(element, "min-max", false);
    if (acceptsMinMaxPrefixed) {
      myDescriptors.mediaFeatures.putValue("min-" + name,
                                           new CssMediaFeatureDescriptorImpl(appliesToValue, mediaGroups,
                                                                             commonDescriptorData.cloneWithPrefix("min-"),
                                                                             valueDescriptor));
      myDescriptors.mediaFeatures.putValue("max-" + name,
                                           new CssMediaFeatureDescriptorImpl(appliesToValue, mediaGroups,
                                                                             commonDescriptorData.cloneWithPrefix("max-"),
                                                                             valueDescriptor));
    }
  }

  /**
   * Loads a reusable value grammar and attaches this tag's own id, names and description to it, so
   * inline references in later tags can copy it by name.
   */
  private void loadNamedValueDescriptor(@NotNull Element element) {
    final String name = element.getAttributeValue("id");
    final CssValueDescriptor valueDescriptor =
      CssValueDescriptorModificator.withCommonData(loadValueOfElement(element), parseCommonDescriptorData(element));
    myDescriptors.namedValues.putValue(StringUtil.toLowerCase(name), valueDescriptor);
  }

  private void loadPseudoClassDescriptor(@NotNull Element element) {
    // any child besides description tags declares arguments
    boolean hasArguments = element.getChildren().size() > element.getChildren("description", CssSchemeConstants.NAMESPACE).size();

    // Pseudo-classes and pseudo-elements share the pseudoSelectors map, keyed by lowercased id.
    final String name = element.getAttributeValue("id");
    myDescriptors.pseudoSelectors.putValue(StringUtil.toLowerCase(name),
                                           new CssPseudoClassDescriptorImpl(parseCommonDescriptorData(element),
                                                                            parseBoolean(element, "elementRequired", false),
                                                                            hasArguments
                                           )
    );
  }

  private void loadPseudoElementDescriptor(@NotNull Element element) {
    final String name = element.getAttributeValue("id");
    // Same argument rule as for pseudo-classes.
    boolean hasArguments = element.getChildren().size() > element.getChildren("description", CssSchemeConstants.NAMESPACE).size();
    myDescriptors.pseudoSelectors.putValue(StringUtil.toLowerCase(name),
                                           new CssPseudoElementDescriptorImpl(parseCommonDescriptorData(element),
                                                                              parseBoolean(element, "elementRequired", false),
                                                                              hasArguments
                                           )
    );
  }

  /**
   * Only the exact text "yes" is true; any other present value, such as "true", is false, and the
   * default is used only when the attribute is missing.
   */
  private static boolean parseBoolean(@NotNull Element element, String attributeName, boolean defaultValue) {
    final String attributeValue = element.getAttributeValue(attributeName);
    return attributeValue != null ? "yes".equals(attributeValue) : defaultValue;
  }

  /**
   * A missing attribute and a value that cannot be read as an int both give the default, e.g.
   * min="abc" reads as the caller's default.
   */
  private static int parseInt(@NotNull Element element, String attributeName, int defaultValue) {
    try {
      Attribute attribute = element.getAttribute(attributeName);
      return attribute != null ? attribute.getIntValue() : defaultValue;
    }
    catch (DataConversionException e) {
      return defaultValue;
    }
  }

  @NotNull
  private static CssContextType[] parseContextTypes(@NotNull Element element) {
    // A missing or empty attribute returns the shared any-context array instead of a new one.
    String rules = element.getAttributeValue("rules");
    if (Strings.isNullOrEmpty(rules)) {
      return ANY_AT_RULE_TYPES;
    }
    // The tree set orders the types by CssContextType.COMPARATOR and drops duplicates from
    // repeated entries.
    Collection<CssContextType> result = Sets.newTreeSet(CssContextType.COMPARATOR);
    for (String rule : COMMA_SPLITTER.split(rules)) {
      result.add(CssContextType.fromString(rule));
    }
    return result.toArray(CssContextType.EMPTY_ARRAY);
  }

  @NotNull
  private static CssElementDescriptor.CssVersion parseVersion(@NotNull Element element) {
    // The attribute text goes to CssVersion.fromString as is; it is null when the attribute is
    // absent.
    return CssElementDescriptor.CssVersion.fromString(element.getAttributeValue("declared-in"));
  }

  @Nullable
  private static CssElementDescriptor.CssVersion parseObsoleteVersion(@NotNull Element element) {
    // Unlike parseVersion, a missing attribute gives null rather than going through fromString.
    final String obsoleteInValue = element.getAttributeValue("obsolete-in");
    return obsoleteInValue != null ? CssElementDescriptor.CssVersion.fromString(obsoleteInValue) : null;
  }

  @Nullable
  private static String parseDescription(@NotNull final Element element) {
    Element descriptionTag = element.getChild("description", CssSchemeConstants.NAMESPACE);
    if (descriptionTag != null) {
      return processDocumentation(descriptionTag.getTextTrim());
    }
    final String value = element.getAttributeValue("tooltip");
    return processDocumentation(value == null ? null : StringUtil.escapeXmlEntities(value));
  }

  @Nullable
  private static String processDocumentation(@Nullable String text) {
    if (text == null || text.isEmpty()) {
      return null;
    }
    Matcher matcher = DOCUMENTATION_LINK_PATTERN.matcher(text);
    // replaceAll rescans from the start, so the find() probe only saves work when nothing matches.
    if (matcher.find()) {
      text = matcher.replaceAll("<a href=\"psi_element://$1\">$2</a>");
    }
    return text;
  }

  /**
   * Missing or empty "browsers" gives the shared empty array; entries are parsed with
   * BrowserVersion.fromString, sorted by BrowserVersion.COMPARATOR and deduplicated.
   */
  private static BrowserVersion[] parseBrowsers(@NotNull Element element) {
    final String browsers = element.getAttributeValue("browsers");
    if (Strings.isNullOrEmpty(browsers)) {
      return BrowserVersion.EMPTY_ARRAY;
    }
    Collection<BrowserVersion> result = new TreeSet<>(BrowserVersion.COMPARATOR);
    for (String browser : COMMA_SPLITTER.split(browsers)) {
      result.add(BrowserVersion.fromString(browser));
    }
    return result.toArray(BrowserVersion.EMPTY_ARRAY);
  }

  @NotNull
  private CssValueDescriptor loadValueOfElement(@NotNull Element valueOwnerElement) {
    final List<Element> children = valueOwnerElement.getChildren();
    for (Element child : children) {
      CssValueDescriptor valueDescriptor = parseValue(child, null);
      if (valueDescriptor != null) {
        return valueDescriptor;
      }
    }
    throw new IllegalArgumentException("Value cannot be empty");
  }

  @Nullable
  private CssValueDescriptor parseValue(@NotNull Element valueElement, @Nullable CssValueDescriptor parent) {
    // Checked per value node, so large nested grammars can be cancelled partway through one
    // element.
    ProgressManager.checkCanceled();
    String name = valueElement.getName();
    if ("description".equalsIgnoreCase(name)) {
      return null;
    }
    CssValueType valueType = CssValueType.fromTag(name);
    if (valueType == null) {
      throw new IllegalArgumentException("Unknown value: " + valueElement.toString());
    }
    CssValueDescriptor descriptor;
    // Each handled type has its own parser; a type with no case here is rejected by the default
    // branch like an unknown tag.
    switch (valueType) {
      case ANGLE:
        descriptor = parseAngleValue(valueElement, parent);
        break;
      case ANY:
        descriptor = parseAnyValue(valueElement, parent);
        break;
      case COLOR:
        descriptor = parseColorValue(valueElement, parent);
        break;
      case DECIBEL:
        descriptor = parseDecibelValue(valueElement, parent);
        break;
      case EXPRESSION:
        descriptor = parseExpressionValue(valueElement, parent);
        break;
      case FLEX:
        descriptor = parseFlexValue(valueElement, parent);
        break;
      case FREQUENCY:
        descriptor = parseFrequencyValue(valueElement, parent);
        break;
      case GROUP:
        descriptor = parseGroupValue(valueElement, parent);
        break;
      case INLINE:
        descriptor = parseInlineValue(valueElement, parent);
        break;
      case INTEGER:
        descriptor = parseIntegerValue(valueElement, parent);
        break;
      case INVOKE:
        descriptor = parseFunctionValue(valueElement, parent);
        break;
      case JAVASCRIPT:
        descriptor = parseJavaScriptValue(valueElement, parent);
        break;
      case LENGTH:
        descriptor = parseLengthValue(valueElement, parent);
        break;
      case NAME:
        descriptor = parseNameValue(valueElement, parent);
        break;
      case NUMBER:
        descriptor = parseNumberValue(valueElement, parent);
        break;
      case PERCENTAGE:
        descriptor = parsePercentageValue(valueElement, parent);
        break;
      case POSITION:
        descriptor = parsePositionValue(valueElement, parent);
        break;
      case PROPERTY:
        descriptor = parsePropertyReferenceValue(valueElement, parent);
        break;
      case RESOLUTION:
        descriptor = parseResolutionValue(valueElement, parent);
        break;
      case SELECTOR:
        descriptor = parseSelectorValue(valueElement, parent);
        break;
      case SEMITONES:
        descriptor = parseSemitoneValue(valueElement, parent);
        break;
      case STRING:
        descriptor = parseStringValue(valueElement, parent);
        break;
      case TEXT:
        descriptor = parseTextValue(valueElement, parent);
        break;
      case TIME:
        descriptor = parseTimeValue(valueElement, parent);
        break;
      case URANGE:
        descriptor = parseUrangeValue(valueElement, parent);
        break;
      case URI:
        descriptor = parseUriValue(valueElement, parent);
        break;
      default:
        throw new IllegalArgumentException("Unknown value: " + valueElement.toString());
    }
    return descriptor;
  }

  @NotNull
  private CssValueDescriptor parseFunctionValue(@NotNull Element element, @Nullable CssValueDescriptor parent) {
    return new CssFunctionInvocationValue(
      element.getAttributeValue("name"),
      parseCommonDescriptorData(element, "", PROCESS_FUNCTION_PRESENTABLE_NAME),
      parseValueDescriptorData(element, parent)
    );
  }

  @NotNull
  private CssValueDescriptor parsePropertyReferenceValue(@NotNull Element element, @Nullable CssValueDescriptor parent) {
    final String refId = element.getAttributeValue("id");
    assert StringUtil.isNotEmpty(refId);
    return new CssPropertyReferenceValue(
      refId,
      parseCommonDescriptorData(element, refId, PROCESS_VALUE_PRESENTABLE_NAME),
      parseValueDescriptorData(element, parent)
    );
  }

  @NotNull
  private CssValueDescriptor parseNameValue(@NotNull Element element, @Nullable CssValueDescriptor parent) {
    final String value = element.getAttributeValue("value");
    ContainerUtil.addIfNotNull(myDescriptors.valueIdentifiers, value);
    return new CssNameValue(
      value,
      false,
      parseCommonDescriptorData(element, CssBundle.message("name.value.presentable.name")),
      parseValueDescriptorData(element, parent)
    );
  }

  @NotNull
  private CssValueDescriptor parseJavaScriptValue(@NotNull Element element, @Nullable CssValueDescriptor parent) {
    return new CssJavaScriptValue(
      parseCommonDescriptorData(element, CssBundle.message("java.script.value.presentable.name"), PROCESS_VALUE_PRESENTABLE_NAME),
      parseValueDescriptorData(element, parent)
    );
  }

  /**
   * Like the other unit parsers below, the default presentable name is a localized label, used
   * only when no id, value or name attribute is given, and it is wrapped in angle brackets.
   */
  @NotNull
  private CssValueDescriptor parseAngleValue(@NotNull Element element, @Nullable CssValueDescriptor parent) {
    return new CssAngleValue(
      parseCommonDescriptorData(element, CssBundle.message("angle.value.presentable.name"), PROCESS_VALUE_PRESENTABLE_NAME),
      parseValueDescriptorData(element, parent)
    );
  }

  @NotNull
  private CssValueDescriptor parseFrequencyValue(@NotNull Element element, @Nullable CssValueDescriptor parent) {
    return new CssFrequencyValue(
      parseCommonDescriptorData(element, CssBundle.message("frequency.value.presentable.name"), PROCESS_VALUE_PRESENTABLE_NAME),
      parseValueDescriptorData(element, parent)
    );
  }

  @NotNull
  private CssValueDescriptor parsePositionValue(@NotNull Element element, @Nullable CssValueDescriptor parent) {
    return new CssPositionValue(
      parseCommonDescriptorData(element, CssBundle.message("position.value.presentable.name"), PROCESS_VALUE_PRESENTABLE_NAME),
      parseValueDescriptorData(element, parent)
    );
  }

  @NotNull
  private CssValueDescriptor parseResolutionValue(@NotNull Element element, @Nullable CssValueDescriptor parent) {
    return new CssResolutionValue(
      parseCommonDescriptorData(element, CssBundle.message("resolution.value.presentable.name"), PROCESS_VALUE_PRESENTABLE_NAME),
      parseValueDescriptorData(element, parent)
    );
  }

  @NotNull
  private CssValueDescriptor parseLengthValue(@NotNull Element element, @Nullable CssValueDescriptor parent) {
    return new CssLengthValue(
      parseCommonDescriptorData(element, CssBundle.message("length.value.presentable.name"), PROCESS_VALUE_PRESENTABLE_NAME),
      parseValueDescriptorData(element, parent)
    );
  }

  @NotNull
  private CssValueDescriptor parseNumberValue(@NotNull Element element, @Nullable CssValueDescriptor parent) {
    return new CssNumberValue(
      parseCommonDescriptorData(element, CssBundle.message("number.value.presentable.name"), PROCESS_VALUE_PRESENTABLE_NAME),
      parseValueDescriptorData(element, parent)
    );
  }

  @NotNull
  private CssValueDescriptor parseTimeValue(@NotNull Element element, @Nullable CssValueDescriptor parent) {
    return new CssTimeValue(
      parseCommonDescriptorData(element, CssBundle.message("time.value.presentable.name"), PROCESS_VALUE_PRESENTABLE_NAME),
      parseValueDescriptorData(element, parent)
    );
  }

  @NotNull
  private CssValueDescriptor parseDecibelValue(@NotNull Element element, @Nullable CssValueDescriptor parent) {
    return new CssDecibelValue(
      parseCommonDescriptorData(element, CssBundle.message("decibel.value.presentable.name"), PROCESS_VALUE_PRESENTABLE_NAME),
      parseValueDescriptorData(element, parent)
    );
  }

  @NotNull
  private CssValueDescriptor parseSemitoneValue(@NotNull Element element, @Nullable CssValueDescriptor parent) {
    return new CssSemitonesValue(
      parseCommonDescriptorData(element, CssBundle.message("semitones.value.presentable.name"), PROCESS_VALUE_PRESENTABLE_NAME),
      parseValueDescriptorData(element, parent)
    );
  }

  @NotNull
  private CssValueDescriptor parseFlexValue(@NotNull Element element, @Nullable CssValueDescriptor parent) {
    return new CssFlexValue(
      parseCommonDescriptorData(element, CssBundle.message("flex.value.presentable.name"), PROCESS_VALUE_PRESENTABLE_NAME),
      parseValueDescriptorData(element, parent)
    );
  }

  @NotNull
  private CssValueDescriptor parseUrangeValue(@NotNull Element element, @Nullable CssValueDescriptor parent) {
    return new CssUrangeValue(
      parseCommonDescriptorData(element, CssBundle.message("urange.value.presentable.name"), PROCESS_VALUE_PRESENTABLE_NAME),
      parseValueDescriptorData(element, parent)
    );
  }

  @NotNull
  private CssValueDescriptor parsePercentageValue(@NotNull Element element, @Nullable CssValueDescriptor parent) {
    return new CssPercentageValue(
      parseCommonDescriptorData(element, CssBundle.message("percentage.value.presentable.name"), PROCESS_VALUE_PRESENTABLE_NAME),
      parseValueDescriptorData(element, parent)
    );
  }

  @NotNull
  private CssValueDescriptor parseColorValue(@NotNull Element element, @Nullable CssValueDescriptor parent) {
    return new CssColorValue(
      parseCommonDescriptorData(element, CssBundle.message("color.value.presentable.name"), PROCESS_VALUE_PRESENTABLE_NAME),
      parseValueDescriptorData(element, parent),
      true
    );
  }

  @NotNull
  private CssValueDescriptor parseAnyValue(@NotNull Element element, @Nullable CssValueDescriptor parent) {
    return new CssAnyValueImpl(
      parseCommonDescriptorData(element, CssBundle.message("any.value.presentable.name"), PROCESS_VALUE_PRESENTABLE_NAME),
      parseValueDescriptorData(element, parent)
    );
  }

  @NotNull
  private CssValueDescriptor parseIntegerValue(@NotNull Element element, @Nullable CssValueDescriptor parent) {
    return new CssIntegerValue(
      parseCommonDescriptorData(element, CssBundle.message("integer.value.presentable.name"), PROCESS_VALUE_PRESENTABLE_NAME),
      parseValueDescriptorData(element, parent)
    );
  }

  /**
   * The literal "value" attribute is kept; it also becomes the presentable name when no name
   * attribute is given, bracketed if longer than one character.
   */
  @NotNull
  private CssValueDescriptor parseStringValue(@NotNull Element element, @Nullable CssValueDescriptor parent) {
    return new CssStringValue(
      element.getAttributeValue("value"),
      parseCommonDescriptorData(element, CssBundle.message("string.value.presentable.name"), PROCESS_VALUE_PRESENTABLE_NAME),
      parseValueDescriptorData(element, parent)
    );
  }

  /**
   * Collects the keyword into valueIdentifiers like parseNameValue; with no default and no
   * bracketing, the presentable name is the value itself, e.g. value "auto" shows as "auto".
   */
  @NotNull
  private CssValueDescriptor parseTextValue(@NotNull Element element, @Nullable CssValueDescriptor parent) {
    final String value = element.getAttributeValue("value");
    ContainerUtil.addIfNotNull(myDescriptors.valueIdentifiers, value);
    return new CssTextValue(
      value,
      parseCommonDescriptorData(element),
      parseValueDescriptorData(element, parent)
    );
  }

  @NotNull
  private CssValueDescriptor parseExpressionValue(@NotNull Element element, @Nullable CssValueDescriptor parent) {
    return new CssExpressionValue(
      parseCommonDescriptorData(element, CssBundle.message("expression.value.presentable.name"), PROCESS_VALUE_PRESENTABLE_NAME),
      parseValueDescriptorData(element, parent)
    );
  }

  @NotNull
  private CssValueDescriptor parseSelectorValue(@NotNull Element element, @Nullable CssValueDescriptor parent) {
    return new CssSelectorValue(
      parseCommonDescriptorData(element, CssBundle.message("selector.value.presentable.name"), PROCESS_VALUE_PRESENTABLE_NAME),
      parseValueDescriptorData(element, parent)
    );
  }

  @NotNull
  private CssValueDescriptor parseUriValue(@NotNull Element element, @Nullable CssValueDescriptor parent) {
    return new CssUrlValue(
      parseCommonDescriptorData(element, CssBundle.message("url.value.presentable.name"), PROCESS_VALUE_PRESENTABLE_NAME),
      parseValueDescriptorData(element, parent)
    );
  }

  @NotNull
  private CssValueDescriptor parseInlineValue(@NotNull Element element, @Nullable CssValueDescriptor parent) {
    boolean inline = parseBoolean(element, "inline", false);
    String name = element.getAttributeValue("id");
    // The id "id", in any letter case, yields an identifier value and ignores the inline flag.
    if ("id".equalsIgnoreCase(name)) {
      return new CssIdValue(
        parseCommonDescriptorData(element, CssBundle.message("id.value.presentable.name"), PROCESS_VALUE_PRESENTABLE_NAME),
        parseValueDescriptorData(element, parent));
    }
    // Built even when inlining, because its min, max and comma-separated settings from this
    // element are read below.
    CssInlineValue inlineValue = new CssInlineValue(
      name,
      parseCommonDescriptorData(element, name, PROCESS_VALUE_PRESENTABLE_NAME),
      parseValueDescriptorData(element, parent));
    // Inlining copies the named value registered under this id, which must be loaded earlier; the
    // id is looked up as written while named values are stored lowercased.
    if (inline) {
      final Collection<CssValueDescriptor> namedValues = myDescriptors.namedValues.get(name);
      // No match or several matches fall through to the error and the plain reference.
      if (namedValues.size() == 1) {
        CssValueDescriptor namedValue = ContainerUtil.getFirstItem(namedValues);
        if (namedValue != null) {
          CssValueDescriptor result = CssValueDescriptorModificator.withParent(namedValue, parent);
          // Quantifiers are overridden only when this element differs from one occurrence, not
          // comma-separated; e.g. min="0" gives 0..1 on the copy, otherwise the named value keeps
          // its own quantifiers.
          if (inlineValue.isCommaSeparated() || inlineValue.getMinOccur() != 1 || inlineValue.getMaxOccur() != 1) {
            result = CssValueDescriptorModificator.withQuantifiers(result, inlineValue.getMinOccur(),
                                                                   inlineValue.getMaxOccur(), inlineValue.isCommaSeparated());
          }
          return result;
        }
      }
      // Reached only with inline set and no single match; the reference built above is still
      // returned.
      LOG.error("Named value should be declared before inlining.", name);
    }
    return inlineValue;
  }

  /**
   * The group is created before its children so each child can receive it as parent.
   * ignoreWhitespaces defaults to true and requiredNonEmpty to false; a missing type means ALL.
   */
  @NotNull
  private CssValueDescriptor parseGroupValue(@NotNull Element element, @Nullable CssValueDescriptor parent) {
    CssGroupValue cssGroupValue = CssGroupValue.create(
      parseCommonDescriptorData(element, "", PROCESS_VALUE_PRESENTABLE_NAME),
      parseValueDescriptorData(element, parent),
      parseBoolean(element, "ignoreWhitespaces", true),
      parseSeparator(element),
      parseGroupType(element),
      parseBoolean(element, "requiredNonEmpty", false)
    );
    // Children are added in document order; "separator" tags are read by parseSeparator instead,
    // and description children give null and are skipped.
    for (Element child : element.getChildren()) {
      if (!"separator".equals(child.getName())) {
        final CssValueDescriptor descriptor = parseValue(child, cssGroupValue);
        if (descriptor != null) {
          cssGroupValue.addChild(descriptor);
        }
      }
    }
    return cssGroupValue;
  }

  @Nullable
  private CssValueDescriptor parseSeparator(@NotNull Element element) {
    Element separatorTag = element.getChild("separator", CssSchemeConstants.NAMESPACE);
    return separatorTag != null ? loadValueOfElement(separatorTag) : null;
  }

  @Nullable
  private CssValueDescriptor parseExclusion(@NotNull Element element) {
    Element exclusionTag = element.getChild("exclusion", CssSchemeConstants.NAMESPACE);
    return exclusionTag != null ? loadValueOfElement(exclusionTag) : null;
  }

  @NotNull
  private static CssGroupValue.Type parseGroupType(@NotNull Element element) {
    final String typeAttributeValue = element.getAttributeValue("type");
    return Strings.isNullOrEmpty(typeAttributeValue)
           ? CssGroupValue.Type.ALL
           : CssGroupValue.Type.valueOf(StringUtil.toUpperCase(typeAttributeValue));
  }

  @NotNull
  private CssValueDescriptorData parseValueDescriptorData(@NotNull final Element element, @Nullable final CssValueDescriptor parent) {
    final boolean commaSeparated = parseBoolean(element, "comma-separated", false);
    final int minOccur = parseInt(element, "min", 1);
    // A comma-separated list defaults to -1, other values to exactly one occurrence.
    int maxOccur = parseInt(element, "max", commaSeparated ? -1 : 1);
    // A max below min is raised to min, e.g. min="2" max="1" gives 2..2; -1 is left as is.
    if (maxOccur != -1 && maxOccur < minOccur) {
      maxOccur = minOccur;
    }
    // Escaped like the tooltip attribute before link processing; completion defaults to true when
    // the attribute is missing.
    final String value = element.getAttributeValue("obsolete-tooltip");
    return new CssValueDescriptorData(
      parseBoolean(element, "completion", true), minOccur, maxOccur, parseObsoleteVersion(element),
      processDocumentation(value == null ? null : StringUtil.escapeXmlEntities(value)),
      parent, parseExclusion(element), commaSeparated
    );
  }

  @NotNull
  private static CssCommonDescriptorData parseCommonDescriptorData(@NotNull Element element) {
    return parseCommonDescriptorData(element, "", Functions.<String>id());
  }

  @NotNull
  private static CssCommonDescriptorData parseCommonDescriptorData(@NotNull Element element, @NotNull String defaultPresentableName) {
    return parseCommonDescriptorData(element, defaultPresentableName, Functions.<String>id());
  }

  @NotNull
  private static CssCommonDescriptorData parseCommonDescriptorData(@NotNull Element element,
                                                                   @NotNull String defaultPresentableName,
                                                                   @NotNull Function<String, String> processPresentableName) {
    // The presentable name falls back from name to value to id to the caller's default, and only
    // the chosen text is processed. E.g. a function tag with id "calc" and no name or value gives
    // id "calc" and presentable name "calc()"; a missing description becomes "".
    String id = element.getAttributeValue("id", defaultPresentableName);
    String valueAttribute = element.getAttributeValue("value", id);
    String presentableName = processPresentableName.fun(element.getAttributeValue("name", valueAttribute));
    return new CssCommonDescriptorData(
      id,
      presentableName,
      parseContextTypes(element),
      parseBrowsers(element),
      parseVersion(element),
      element.getAttributeValue("url"),
      Strings.nullToEmpty(parseDescription(element))
    );
  }

  /**
   * Reads the space-separated "media" attribute, "all" when absent, uppercased. Each token is a
   * CssMediaGroup name or else a CssMediaType whose supported groups are added; a token that is
   * neither makes CssMediaType.valueOf throw out of the loader. The LinkedHashSet keeps first-seen
   * order without duplicates, and an empty result returns the shared EMPTY_MEDIA_GROUP.
   */
  private static CssMediaGroup @NotNull [] parseMediaGroups(Element element) {
    final Set<CssMediaGroup> result = new LinkedHashSet<>();
    for (final String s : StringUtil.split(StringUtil.toUpperCase(element.getAttributeValue("media", "all")), " ")) {
      try {
        result.add(CssMediaGroup.valueOf(s.trim()));
      }
      catch (IllegalArgumentException e) {
        // not a group name, so treat it as a media type
        Collections.addAll(result, CssMediaType.valueOf(s.trim()).getSupportedGroups());
      }
    }

    return !result.isEmpty() ? result.toArray(new CssMediaGroup[0])
                             : CssElementDescriptorConstants.EMPTY_MEDIA_GROUP;
  }
}
