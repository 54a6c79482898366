/*
 * Keeps one application-wide set of CSS descriptors (pseudo-selectors, properties, functions,
 * media features and named values) parsed from XML scheme resources, and builds value descriptors
 * in code. Every lookup goes through getDescriptors, which returns the holder held by a soft
 * reference or, if there is none, calls reload to parse each scheme name in turn into one
 * CssDescriptorsLoader and cache its result. A registry flag selects both the list of scheme
 * names, at construction, and the resource folder, on each reload. Name lookups lowercase the key
 * before reading the holder's maps. The create methods give code-built descriptors empty context
 * and browser data and an UNKNOWN version, and the var() descriptor is assembled from them.
 */
package com.intellij.psi.css.impl.util.scheme;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssMediaFeatureDescriptor;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.descriptor.BrowserVersion;
import com.intellij.psi.css.descriptor.CssContextType;
import com.intellij.psi.css.descriptor.CssElementDescriptor;
import com.intellij.psi.css.descriptor.CssFunctionDescriptor;
import com.intellij.psi.css.descriptor.CssPseudoSelectorDescriptor;
import com.intellij.psi.css.descriptor.value.CssAnyValue;
import com.intellij.psi.css.descriptor.value.CssValueDescriptor;
import com.intellij.psi.css.impl.CssTermTypes;
import com.intellij.psi.css.impl.descriptor.CssCommonDescriptorData;
import com.intellij.psi.css.impl.descriptor.CssFunctionDescriptorImpl;
import com.intellij.psi.css.impl.descriptor.value.CssAnyValueImpl;
import com.intellij.psi.css.impl.descriptor.value.CssFunctionInvocationValue;
import com.intellij.psi.css.impl.descriptor.value.CssGroupValue;
import com.intellij.psi.css.impl.descriptor.value.CssNameValue;
import com.intellij.psi.css.impl.descriptor.value.CssStringValue;
import com.intellij.psi.css.impl.descriptor.value.CssTextValue;
import com.intellij.psi.css.impl.descriptor.value.CssValueDescriptorData;
import com.intellij.reference.SoftReference;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;

import java.lang.ref.Reference;
import java.net.URL;
import java.util.Collection;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.Unmodifiable;

/**
 * Reads and writes of the cached holder reference happen in synchronized instance methods, so
 * every access to it holds this object's monitor.
 */
public class CssElementDescriptorFactory2 {
  private static final Logger LOG = Logger.getInstance(CssElementDescriptorFactory2.class);

  /**
   * Shared by every descriptor built in createToggleFunctionDescriptorFromPropertyDescriptor: the
   * ANY context only, no browser versions and CSS 3.0.
   */
  private static final CssCommonDescriptorData CSS_TOGGLE_FUNCTION_COMMON_DATA = new CssCommonDescriptorData(
    "toggle",
    "toggle",
    new CssContextType[]{CssContextType.ANY},
    BrowserVersion.EMPTY_ARRAY,
    CssElementDescriptor.CssVersion.CSS_3_0,
    "http://dev.w3.org/csswg/css-values/#funcdef-toggle",
    "The toggle() expression allows descendant elements to cycle over a list of values instead of inheriting the same value."
  );

  /**
   * Shared by every var() descriptor: all context types from CssContextType.values() and five
   * minimum browser versions.
   */
  private static final CssCommonDescriptorData CSS_VAR_FUNCTION_COMMON_DATA = new CssCommonDescriptorData(
    "var",
    "var",
    CssContextType.values(),
    new BrowserVersion[]{
      new BrowserVersion(BrowserVersion.Browser.CHROME, "49"),
      new BrowserVersion(BrowserVersion.Browser.SAFARI, "9.1"),
      new BrowserVersion(BrowserVersion.Browser.FIREFOX, "31"),
      new BrowserVersion(BrowserVersion.Browser.OPERA, "36"),
      new BrowserVersion(BrowserVersion.Browser.EDGE, "16"),
    },
    CssElementDescriptor.CssVersion.CSS_3_0,
    "https://www.w3.org/TR/css-variables/#funcdef-var",
    "The var() function returns the value of a custom property."
  );


  /**
   * Prefix for the names in SCHEME_NAMES, used by reload when the registry flag is off.
   */
  private static String SCHEME_FOLDER = "xml/";
  /**
   * Scheme file names for the flag-off path; reload reads them in array order into a single
   * loader, so all of them feed one holder.
   */
  private static final String[] SCHEME_NAMES = new String[]{
    "css-cascade.xml",
    "css-cascade-6.xml",
    "css1.0.xml",
    "css3-gcpm.xml",
    "css2.0.xml",
    "css2.1.xml",
    "css3.0.xml",
    "css-values-4.xml",
    "css-overflow-3.xml",
    "css-box-3.xml",
    "css-page-floats.xml",
    "css3-page.xml",
    "custom-elements.xml",
    "css-images-4.xml",
    "css3-images.xml",
    "css3-line-grid.xml",
    "css3-mediaqueries.xml",
    "view-mode.xml",
    "css-device-adapt.xml",
    "css3-transitions.xml",
    "css-view-transitions.xml",
    "css-view-transitions-2.xml",
    "css3-animations.xml",
    "css-transforms-1.xml",
    "css-transforms-2.xml",
    "css-text-3.xml",
    "css-text-4.xml",
    "css-ruby-1.xml",
    "css3-speech.xml",
    "css-ui-4.xml",
    "css-counter-styles-3.xml",
    "css-lists-3.xml",
    "css3-filter-effects.xml",
    "css-scoping1.xml",
    "css-regions.xml",
    "css3-break.xml",
    "css3-flexbox.xml",
    "css3-grid.xml",
    "css-masking-1.xml",
    "css-shapes-1.xml",
    "css3-background.xml",
    "css-backgrounds-4.xml",
    "css-display-3.xml",
    "css3-fonts.xml",
    "css-fonts-4.xml",
    "css-fonts-5.xml",
    "fontface.xml",
    "css-text-decor-3.xml",
    "css-text-decor-4.xml",
    "css3-preslev.xml",
    "css-position-3.xml",
    "css-compositing-1.xml",
    "css3-align.xml",
    "ie.xml",            //old browsers' stuff
    "css3-writing-modes.xml",
    "jquery.xml",
    "mozilla.xml",
    "mso.xml",
    "opera.xml",
    "svg.xml",
    "webkit.xml",
    "css-scroll-snap.xml",
    "css-will-change.xml",
    "css-inline-3.xml",
    "appmanifest.xml",
    "css-color-4.xml",
    "css-selectors-4.xml",
    "selectors-5.xml",
    "css-pseudo-4.xml",
    "cssModules.xml",
    "css-contain-2.xml",
    "mediaqueries4.xml",
    "mediaqueries-5.xml",
    "css-logical-1.xml",
    "css-motion-1.xml",
    "css-overscroll-behavior.xml",
    "css-shadow-parts-1.xml",
    "css-size-adjust.xml",
    "css-sizing-3.xml",
    "css-sizing-4.xml",
    "css-scroll-anchoring-1.xml",
    "css-scrollbars-1.xml",
    "css-color-adjust-1.xml",
    "css-contain-3.xml",
    "css-color-5.xml",
    "css-content-3.xml",
    "css-properties-values-api-1.xml",
    "css-forms.xml",
  };

  /**
   * Prefix for the names in WEBREF_BASED_SCHEME_FILE_NAMES, used by reload when the registry flag
   * is on.
   */
  private static String WEBREF_BASED_SCHEME_FOLDER = "syntax-data/";
  /**
   * Scheme file names for the flag-on path, grouped by subfolder; each entry is appended to
   * WEBREF_BASED_SCHEME_FOLDER before it is looked up as a resource.
   */
  private static final String[] WEBREF_BASED_SCHEME_FILE_NAMES = {

    // css -- manually prepared

    "manually-supported/css-env.xml",
    "manually-supported/color-5-patches.xml",
    "manually-supported/css-gaps.xml",
    "manually-supported/cssModules.xml",
    "manually-supported/patches.xml",

    // css -- webref data

    "webref/CSS.xml",
    "webref/SVG.xml",
    "webref/compat.xml",
    "webref/compositing.xml",
    "webref/animation-triggers.xml",
    "webref/css-align.xml",
    "webref/css-anchor-position.xml",
    "webref/css-animations-2.xml",
    "webref/css-animations.xml",
    "webref/css-backgrounds-4.xml",
    "webref/css-backgrounds.xml",
    "webref/css-borders.xml",
    "webref/css-box.xml",
    "webref/css-break.xml",
    "webref/css-cascade-6.xml",
    "webref/css-cascade.xml",
    "webref/css-color-5.xml",
    "webref/css-color-6.xml",
    "webref/css-color-adjust.xml",
    "webref/css-color-hdr.xml",
    "webref/css-color.xml",
    "webref/css-conditional-4.xml",
    "webref/css-conditional-5.xml",
    "webref/css-conditional.xml",
    "webref/css-contain.xml",
    "webref/css-content.xml",
    "webref/css-counter-styles.xml",
    "webref/css-display.xml",
    "webref/css-easing.xml",
    "webref/css-exclusions.xml",
    "webref/css-extensions.xml",
    "webref/css-flexbox.xml",
    "webref/css-fonts-5.xml",
    "webref/css-fonts.xml",
    "webref/css-forms.xml",
    "webref/css-gcpm-4.xml",
    "webref/css-gcpm.xml",
    "webref/css-grid-3.xml",
    "webref/css-image-animation.xml",
    "webref/css-grid.xml",
    "webref/css-images-4.xml",
    "webref/css-images-5.xml",
    "webref/css-images.xml",
    "webref/css-inline.xml",
    "webref/css-layout-api.xml",
    "webref/css-line-grid.xml",
    "webref/css-link-params.xml",
    "webref/css-lists.xml",
    "webref/css-logical.xml",
    "webref/css-masking.xml",
    "webref/css-mixins.xml",
    "webref/css-multicol.xml",
    "webref/css-namespaces.xml",
    "webref/css-nav.xml",
    "webref/css-nesting.xml",
    "webref/css-overflow-4.xml",
    "webref/css-overflow-5.xml",
    "webref/css-overflow.xml",
    "webref/css-overscroll.xml",
    "webref/css-page-floats.xml",
    "webref/css-page.xml",
    "webref/css-paint-api.xml",
    "webref/css-position-4.xml",
    "webref/css-position.xml",
    "webref/css-properties-values-api.xml",
    "webref/css-pseudo.xml",
    "webref/css-regions.xml",
    "webref/css-rhythm.xml",
    "webref/css-round-display.xml",
    "webref/css-ruby.xml",
    "webref/css-scoping.xml",
    "webref/css-scroll-anchoring.xml",
    "webref/css-scroll-snap-2.xml",
    "webref/css-scroll-snap.xml",
    "webref/css-scrollbars.xml",
    "webref/css-shadow-parts.xml",
    "webref/css-shapes-2.xml",
    "webref/css-shapes.xml",
    "webref/css-size-adjust.xml",
    "webref/css-sizing-4.xml",
    "webref/css-sizing.xml",
    "webref/css-speech.xml",
    "webref/css-syntax.xml",
    "webref/css-tables.xml",
    "webref/css-text-4.xml",
    "webref/css-text-decor-4.xml",
    "webref/css-text-decor.xml",
    "webref/css-text.xml",
    "webref/css-transforms-2.xml",
    "webref/css-transforms.xml",
    "webref/css-transitions-2.xml",
    "webref/css-transitions.xml",
    "webref/css-ui.xml",
    "webref/css-values-5.xml",
    "webref/css-values.xml",
    "webref/css-variables.xml",
    "webref/css-view-transitions-2.xml",
    "webref/css-view-transitions.xml",
    "webref/css-viewport.xml",
    "webref/css-will-change.xml",
    "webref/css-writing-modes.xml",
    "webref/fill-stroke.xml",
    "webref/filter-effects-2.xml",
    "webref/filter-effects.xml",
    "webref/fullscreen.xml",
    "webref/html.xml",
    "webref/mathml-core.xml",
    "webref/mediaqueries-5.xml",
    "webref/mediaqueries.xml",
    "webref/motion.xml",
    "webref/pointer-animations.xml",
    "webref/scroll-animations.xml",
    "webref/selectors-5.xml",
    "webref/selectors.xml",
    "webref/svg-strokes.xml",
    "webref/upgrade-insecure-requests.xml",
    "webref/webvtt.xml",
    "webref/webxr-dom-overlays.xml",
    "webref/css-anchor-position-2.xml",
    "webref/css-navigation.xml",
    "webref/css-shadow.xml",

    // browser-specific

    "browser-specific/prefixed-properties.xml",
    "browser-specific/prefixed-selectors.xml",
    "browser-specific/prefixed-types.xml",
    "manually-supported/mozilla.xml",
    "browser-specific/prefixed-properties.xml",
    "browser-specific/prefixed-selectors.xml",
    "browser-specific/prefixed-types.xml",
    "manually-supported/webkit.xml",

    // legacy

    "legacy/ie.xml",    //old browsers' stuff
    "legacy/jquery.xml",
    "legacy/specs.xml",
  };

  /**
   * Fixed at construction, while the folder prefix is chosen again on every reload.
   */
  private final String[] mySchemesToLoad;
  /**
   * Null until the first load or an injected reference; once the garbage collector clears the soft
   * referent, the next lookup parses every scheme again.
   */
  private Reference<CssDescriptorsHolder> myCssDescriptorsHolderRef;

  /**
   * Replaces the cached reference; if the new reference is null or its referent is cleared, the
   * next lookup falls through to reload.
   */
  @SuppressWarnings({"UnusedDeclaration"})
  public synchronized void setHolderReference(Reference<CssDescriptorsHolder> refs) {
    myCssDescriptorsHolderRef = refs;
  }

  /**
   * All callers share the one application-level service instance, and with it one cached holder.
   */
  public static CssElementDescriptorFactory2 getInstance() {
    return ApplicationManager.getApplication().getService(CssElementDescriptorFactory2.class);
  }

  /**
   * SoftReference.dereference yields null for both a null reference and a cleared one, and either
   * case triggers reload. Because this method and reload lock the same monitor, two threads cannot
   * parse the schemes at the same time, and the nested call into reload re-enters the lock it
   * already holds.
   */
  private synchronized CssDescriptorsHolder getDescriptors() {
    CssDescriptorsHolder descriptors = SoftReference.dereference(myCssDescriptorsHolderRef);
    return descriptors != null ? descriptors : reload();
  }

  @NotNull
  public Collection<CssPseudoSelectorDescriptor> findPseudoSelector(@NotNull String name) {
    // Lowercasing makes "HOVER" and "hover" hit the same key; a name with no entry gives an empty
    // collection, not null.
    return getDescriptors().pseudoSelectors.get(StringUtil.toLowerCase(name));
  }

  @NotNull
  public Collection<CssPropertyDescriptor> findProperty(@NotNull String name) {
    // Goes through getProperties, so it reads the same cached holder as the other lookups.
    return getProperties().get(StringUtil.toLowerCase(name));
  }

  @NotNull
  public Collection<CssFunctionDescriptor> findFunction(@NotNull String name) {
    return getDescriptors().functions.get(StringUtil.toLowerCase(name));
  }

  @NotNull
  public Collection<CssMediaFeatureDescriptor> findMediaFeature(@NotNull String name) {
    return getDescriptors().mediaFeatures.get(StringUtil.toLowerCase(name));
  }

  /**
   * The key set of the holder's named-value map, taken from whichever holder is cached at the time
   * of the call.
   */
  public Set<String> getAllNamedValues() {
    return getDescriptors().namedValues.keySet();
  }

  @SuppressWarnings({"ConstantConditions"})
  @NotNull
  @Unmodifiable
  public Collection<CssValueDescriptor> findNamedValue(@NotNull String name, @Nullable CssValueDescriptor parent) {
    // With a parent, each stored descriptor is rewrapped by withParent into a new list, leaving
    // the stored descriptors untouched; without one, the holder's own collection is returned.
    if (parent != null) {
      return ContainerUtil.map(
        getDescriptors().namedValues.get(StringUtil.toLowerCase(name)),
        (Function<CssValueDescriptor, CssValueDescriptor>)descriptor -> CssValueDescriptorModificator.withParent(descriptor, parent));
    }
    return getDescriptors().namedValues.get(StringUtil.toLowerCase(name));
  }

  @SuppressWarnings("UnusedDeclaration")
  @NotNull
  public MultiMap<String, CssPseudoSelectorDescriptor> getPseudoSelectors() {
    // Returns the same map instance the find methods read, not a copy.
    return getDescriptors().pseudoSelectors;
  }

  @NotNull
  public MultiMap<String, CssFunctionDescriptor> getFunctions() {
    // Same map instance that findFunction reads.
    return getDescriptors().functions;
  }

  @NotNull
  public MultiMap<String, CssPropertyDescriptor> getProperties() {
    // Same map instance that findProperty reads through this method.
    return getDescriptors().properties;
  }

  @NotNull
  public MultiMap<String, CssMediaFeatureDescriptor> getMediaFeatures() {
    // Same map instance that findMediaFeature reads.
    return getDescriptors().mediaFeatures;
  }

  @NotNull
  public CssFunctionDescriptor createToggleFunctionDescriptorFromPropertyDescriptor(@NotNull CssPropertyDescriptor descriptor) {
    // The toggle() argument list is the property's own value descriptor, passed through
    // withQuantifiers with 1, -1 and true, under the shared toggle common data and the TOGGLE term
    // type.
    return new CssFunctionDescriptorImpl(
      CSS_TOGGLE_FUNCTION_COMMON_DATA,
      CssValueDescriptorModificator.withQuantifiers(descriptor.getValueDescriptor(), 1, -1, true),
      CssTermTypes.TOGGLE
    );
  }

  @NotNull
  public CssFunctionDescriptor createVarFunctionDescriptorFromPropertyDescriptors(@NotNull CssValueDescriptor valueDescriptor) {

    // Top-level ALL group that occurs exactly once and has no parent; it holds the whole argument
    // list of var().
    CssGroupValue parameters = createGroupValue(CssGroupValue.Type.ALL, 1, 1, null, null, null);
    // First argument: a name value that occurs exactly once, labelled with the custom-property
    // presentable name and parented to the argument group.
    parameters.addChild(createNameValueDescriptor(null,
                                                  CssBundle.message("custom.property.name.value.presentable.name"),
                                                  1, 1, parameters));

    // Optional fallback (0 or 1 times) inside the argument group, so both var(--a) and var(--a,
    // value) are described.
    CssGroupValue fallback = createGroupValue(CssGroupValue.Type.ALL, 0, 1, parameters, null, null);
    // The fallback starts with a literal comma that occurs exactly once, which separates it from
    // the name.
    fallback.addChild(createTextValueDescriptor(",", 1, 1, fallback));
    // The given value descriptor is rewrapped with the fallback group as its parent rather than
    // added as it is.
    fallback.addChild(CssValueDescriptorModificator.withParent(valueDescriptor, fallback));

    // Added after the name child, so the group lists name first and optional fallback second.
    parameters.addChild(fallback);

    return new CssFunctionDescriptorImpl(
      CSS_VAR_FUNCTION_COMMON_DATA,
      parameters,
      CssTermTypes.VAR
    );

  }

  /**
   * The flag is read once here to pick the name list; reload reads it again to pick the folder.
   */
  public CssElementDescriptorFactory2() {
    this(isWebrefPoweredSyntaxEnabled() ? WEBREF_BASED_SCHEME_FILE_NAMES : SCHEME_NAMES);
  }

  private static boolean isWebrefPoweredSyntaxEnabled() {
    // Read on every call, so the value can differ between construction and a later reload.
    return Registry.is("css.webref.data");
  }

  /**
   * Uses the given names as they are; reload still prefixes each with the folder chosen by the
   * flag.
   */
  public CssElementDescriptorFactory2(String... schemesToLoad) {
    mySchemesToLoad = schemesToLoad;
  }

  /**
   * A fresh loader is created on each call, so nothing parsed by an earlier load is carried over
   * into the new holder.
   */
  public synchronized CssDescriptorsHolder reload() {
    CssDescriptorsLoader loader = new CssDescriptorsLoader();
    for (String scheme : mySchemesToLoad) {
      // With no leading slash, Class.getResource resolves the path relative to this class's
      // package: for "xml/css2.1.xml" it looks for
      // com/intellij/psi/css/impl/util/scheme/xml/css2.1.xml.
      URL resource = getClass().getResource((isWebrefPoweredSyntaxEnabled() ? WEBREF_BASED_SCHEME_FOLDER : SCHEME_FOLDER) + scheme);
      // A missing scheme is logged and skipped, so the holder is built from whichever resources
      // were found instead of failing.
      if (resource == null) {
        LOG.warn("Cannot find CSS scheme: " + scheme);
      }
      else {
        loader.loadDescriptors(resource);
      }
    }
    CssDescriptorsHolder descriptors = loader.getDescriptors();
    // Always replaces the reference with a new soft one, discarding any reference set through
    // setHolderReference.
    myCssDescriptorsHolderRef = new java.lang.ref.SoftReference<>(descriptors);
    // The strong local returned here keeps the new holder reachable for the caller even though the
    // cache holds it only softly.
    return descriptors;
  }

  /**
   * Empty id and presentable name, no context types, no browser versions and an UNKNOWN version;
   * only the quantifiers, parent, separator, type and isRequiredNonEmpty come from the caller.
   */
  public CssGroupValue createGroupValue(@NotNull CssGroupValue.Type type, int minOccur, int maxOccur, @Nullable CssValueDescriptor parent,
                                        @Nullable CssValueDescriptor separator, @Nullable Boolean isRequiredNonEmpty) {
    CssCommonDescriptorData commonDescriptorData = new CssCommonDescriptorData("", "", CssContextType.EMPTY_ARRAY, BrowserVersion.EMPTY_ARRAY,
                                                                               CssElementDescriptor.CssVersion.UNKNOWN, null, "");
    // Unlike the other create methods, this one passes false as the first argument of
    // CssValueDescriptorData.
    CssValueDescriptorData valueDescriptorData = new CssValueDescriptorData(false, minOccur, maxOccur, null, null, parent, null, false);
    return CssGroupValue.create(commonDescriptorData, valueDescriptorData, true, separator, type, isRequiredNonEmpty);
  }

  /**
   * The literal text serves as both id and presentable name;
   * createVarFunctionDescriptorFromPropertyDescriptors uses it for the "," before the fallback.
   */
  public CssTextValue createTextValueDescriptor(@NotNull String text, int minOccur, int maxOccur, CssValueDescriptor parent) {
    CssCommonDescriptorData commonDescriptorData = new CssCommonDescriptorData(text, text, CssContextType.EMPTY_ARRAY, BrowserVersion.EMPTY_ARRAY,
                                                                               CssElementDescriptor.CssVersion.UNKNOWN, null, "");
    CssValueDescriptorData valueDescriptorData = new CssValueDescriptorData(true, minOccur, maxOccur, null, null, parent, null, false);
    return new CssTextValue(text, commonDescriptorData, valueDescriptorData);
  }

  public CssNameValue createNameValueDescriptor(@Nullable String id, @Nullable String presentableName, int minOccur, int maxOccur,
                                                CssValueDescriptor parent) {
    // A null presentable name is replaced by the bundle's generic name label before it is used for
    // both id and presentable name.
    presentableName = StringUtil.notNullize(presentableName, CssBundle.message("name.value.presentable.name"));
    CssCommonDescriptorData commonDescriptorData = new CssCommonDescriptorData(presentableName, presentableName, CssContextType.EMPTY_ARRAY,
                                                                               BrowserVersion.EMPTY_ARRAY,
                                                                               CssElementDescriptor.CssVersion.UNKNOWN, null, "");
    CssValueDescriptorData valueDescriptorData = new CssValueDescriptorData(true, minOccur, maxOccur, null, null, parent, null, false);
    // The id, which may be null, goes only to the CssNameValue itself and not to the common data.
    return new CssNameValue(id, true, commonDescriptorData, valueDescriptorData);
  }

  public CssAnyValue createAnyValueDescriptor(int minOccur, int maxOccur, CssValueDescriptor parent) {
    // The bundle's any-value label serves as both id and presentable name.
    String id = CssBundle.message("any.value.presentable.name");
    CssCommonDescriptorData commonDescriptorData = new CssCommonDescriptorData(id, id, CssContextType.EMPTY_ARRAY,
                                                                               BrowserVersion.EMPTY_ARRAY,
                                                                               CssElementDescriptor.CssVersion.UNKNOWN, null, "");
    CssValueDescriptorData valueDescriptorData = new CssValueDescriptorData(true, minOccur, maxOccur, null, null, parent, null, false);
    return new CssAnyValueImpl(commonDescriptorData, valueDescriptorData);
  }

  public CssStringValue createStringValueDescriptor(@Nullable String stringValue, int minOccur, int maxOccur, CssValueDescriptor parent) {
    // A given value is shown quoted, so stringValue auto gives the presentable name "auto" in
    // double quotes; a null value falls back to the bundle's string label, and the raw value,
    // possibly null, goes to CssStringValue.
    String id = stringValue != null ? StringUtil.wrapWithDoubleQuote(stringValue) : CssBundle.message("string.value.presentable.name");
    CssCommonDescriptorData commonDescriptorData = new CssCommonDescriptorData(id, id, CssContextType.EMPTY_ARRAY,
                                                                               BrowserVersion.EMPTY_ARRAY,
                                                                               CssElementDescriptor.CssVersion.UNKNOWN, null, "");
    CssValueDescriptorData valueDescriptorData = new CssValueDescriptorData(true, minOccur, maxOccur, null, null, parent, null, false);
    return new CssStringValue(stringValue, commonDescriptorData, valueDescriptorData);
  }

  public CssFunctionInvocationValue createFunctionInvocationValueDescriptor(@NotNull String name, int minOccur, int maxOccur,
                                                                            CssValueDescriptor parent) {
    // The function name is both id and presentable name, and is also passed to
    // CssFunctionInvocationValue.
    CssCommonDescriptorData commonDescriptorData = new CssCommonDescriptorData(name, name, CssContextType.EMPTY_ARRAY,
                                                                               BrowserVersion.EMPTY_ARRAY,
                                                                               CssElementDescriptor.CssVersion.UNKNOWN, null, "");
    CssValueDescriptorData valueDescriptorData = new CssValueDescriptorData(true, minOccur, maxOccur, null, null, parent, null, false);
    return new CssFunctionInvocationValue(name, commonDescriptorData, valueDescriptorData);
  }
}
