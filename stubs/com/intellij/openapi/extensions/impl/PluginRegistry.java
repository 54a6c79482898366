// Stand-in for the host platform: reads the plug-in's plugin.xml and creates what it registers.
package com.intellij.openapi.extensions.impl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.*;

public final class PluginRegistry {
  /** One registered extension: its point's name, its attributes, its element and, once asked for, its instance. */
  public static final class Bean {
    public final @NotNull String pointName;
    public final @NotNull Map<String, String> attributes;
    public final @NotNull Element element;
    private Object myInstance;

    private Bean(@NotNull String pointName, @NotNull Element element) {
      this.pointName = pointName;
      this.element = element;
      attributes = new LinkedHashMap<>();
      NamedNodeMap map = element.getAttributes();
      for (int i = 0; i < map.getLength(); i++) {
        attributes.put(map.item(i).getNodeName(), map.item(i).getNodeValue());
      }
    }

    public @Nullable String get(@NotNull String attribute) {
      return attributes.get(attribute);
    }

    public synchronized Object getInstance() {
      if (myInstance == null) myInstance = createExtension(this);
      return myInstance;
    }
  }

  private static final Map<String, List<Bean>> ourExtensions = new LinkedHashMap<>();
  private static final Map<String, String> ourBeanClasses = new HashMap<>();
  private static final Map<String, Object> ourApplicationServices = new HashMap<>();
  private static boolean ourLoaded;
  /** What the host's own XML and HTML support registers, as its plugin.xml would. */
  private static final String HOST_EXTENSIONS = """
    <idea-plugin><extensions defaultExtensionNs="com.intellij">
      <fileType name="HTML" implementationClass="com.intellij.ide.highlighter.HtmlFileType" fieldName="INSTANCE" extensions="html;htm"/>
      <fileType name="XHTML" implementationClass="com.intellij.ide.highlighter.XHtmlFileType" fieldName="INSTANCE" extensions="xhtml"/>
      <fileType name="XML" implementationClass="com.intellij.ide.highlighter.XmlFileType" fieldName="INSTANCE" extensions="xml"/>
      <lang.parserDefinition language="HTML" implementationClass="com.intellij.lang.html.HTMLParserDefinition"/>
      <lang.parserDefinition language="XHTML" implementationClass="com.intellij.lang.xhtml.XHTMLParserDefinition"/>
      <lang.parserDefinition language="XML" implementationClass="com.intellij.lang.xml.XMLParserDefinition"/>
      <lang.ast.factory language="XML" implementationClass="com.intellij.lang.xml.XmlASTFactory"/>
      <lang.syntaxHighlighter language="HTML" implementationClass="com.intellij.ide.highlighter.HtmlFileHighlighter"/>
      <lang.elementManipulator forClass="com.intellij.psi.xml.XmlAttributeValue"
                               implementationClass="com.intellij.psi.impl.source.resolve.reference.impl.manipulators.XmlAttributeValueManipulator"/>
    </extensions></idea-plugin>""";

  private PluginRegistry() {
  }

  /** Loads every META-INF/plugin.xml on the class path, once. */
  public static synchronized void load() {
    if (ourLoaded) return;
    ourLoaded = true;
    try {
      load(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(HOST_EXTENSIONS))).getDocumentElement());
      Enumeration<URL> urls = PluginRegistry.class.getClassLoader().getResources("META-INF/plugin.xml");
      while (urls.hasMoreElements()) {
        // Only each META-INF/plugin.xml itself is read here, whereas the platform also loads the
        // descriptors named by <depends config-file="..."> and the files pulled in by xi:include.
        try (InputStream stream = urls.nextElement().openStream()) {
          load(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream).getDocumentElement());
        }
      }
    }
    catch (Exception e) {
      throw new IllegalStateException("Cannot load plugin.xml", e);
    }
  }

  private static void load(@NotNull Element root) {
    for (Element points : children(root, "extensionPoints")) {
      for (Element point : children(points, "extensionPoint")) {
        String name = point.hasAttribute("qualifiedName") ? point.getAttribute("qualifiedName")
                                                          : root.getElementsByTagName("id").item(0).getTextContent().trim() + "." + point.getAttribute("name");
        if (point.hasAttribute("beanClass")) ourBeanClasses.put(name, point.getAttribute("beanClass"));
        ourExtensions.computeIfAbsent(name, k -> new ArrayList<>());
      }
    }
    for (Element extensions : children(root, "extensions")) {
      String ns = extensions.getAttribute("defaultExtensionNs");
      for (Element extension : children(extensions, null)) {
        String name = ns.isEmpty() ? extension.getTagName() : ns + "." + extension.getTagName();
        ourExtensions.computeIfAbsent(name, k -> new ArrayList<>()).add(new Bean(name, extension));
      }
    }
  }

  private static List<Element> children(@NotNull Element parent, @Nullable String tag) {
    List<Element> result = new ArrayList<>();
    for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (node instanceof Element element && (tag == null || tag.equals(element.getTagName()))) result.add(element);
    }
    return result;
  }

  public static synchronized @NotNull List<Bean> getBeans(@NotNull String pointName) {
    load();
    return ourExtensions.getOrDefault(pointName, Collections.emptyList());
  }

  @SuppressWarnings("unchecked")
  public static <T> @NotNull List<T> getExtensions(@NotNull String pointName) {
    List<T> result = new ArrayList<>();
    for (Bean bean : getBeans(pointName)) result.add((T)bean.getInstance());
    return result;
  }

  /** The application service registered for the class, created on first use. */
  @SuppressWarnings("unchecked")
  public static synchronized <T> @Nullable T getApplicationService(@NotNull Class<T> serviceClass) {
    Object service = ourApplicationServices.get(serviceClass.getName());
    if (service == null) {
      Bean bean = findService("com.intellij.applicationService", serviceClass);
      // An unregistered class gives null in this stub even when it is concrete, unlike the
      // platform, which creates a light service for a class annotated @Service.
      if (bean == null) return null;
      // Only a constructor without parameters is used here, so a service whose constructor takes a
      // coroutine scope, which the platform supplies, cannot be created.
      service = newInstance(bean.get("serviceImplementation"));
      ourApplicationServices.put(serviceClass.getName(), service);
    }
    return (T)service;
  }

  /** The implementation class of the project service registered for the class. */
  public static @Nullable String getProjectServiceImplementation(@NotNull Class<?> serviceClass) {
    Bean bean = findService("com.intellij.projectService", serviceClass);
    return bean == null ? null : bean.get("serviceImplementation");
  }

  private static @Nullable Bean findService(@NotNull String pointName, @NotNull Class<?> serviceClass) {
    for (Bean bean : getBeans(pointName)) {
      String key = bean.get("serviceInterface") != null ? bean.get("serviceInterface") : bean.get("serviceImplementation");
      if (serviceClass.getName().equals(key)) return bean;
    }
    return null;
  }

  private static Object createExtension(@NotNull Bean bean) {
    String beanClass = ourBeanClasses.get(bean.pointName);
    if (beanClass != null) {
      Object instance = newInstance(beanClass);
      for (Class<?> aClass = instance.getClass(); aClass != null; aClass = aClass.getSuperclass()) {
        for (Field field : aClass.getDeclaredFields()) {
          // Only the XML attributes fill the bean's fields in this stub, matched by @Attribute
          // value or field name, with booleans parsed and all else set as String; the platform's
          // bean binding also fills @Tag fields from child elements and converts more field types.
          String value = bean.get(attributeName(field));
          if (value == null || Modifier.isStatic(field.getModifiers())) continue;
          try {
            field.setAccessible(true);
            field.set(instance, field.getType() == boolean.class ? (Object)Boolean.parseBoolean(value) : value);
          }
          catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
          }
        }
      }
      return instance;
    }
    for (String attribute : List.of("implementationClass", "implementation", "instance", "serviceImplementation", "factoryClass")) {
      String className = bean.get(attribute);
      if (className == null) continue;
      String fieldName = bean.get("fieldName");
      if (fieldName != null) {
        try {
          return Class.forName(className).getField(fieldName).get(null);
        }
        catch (ReflectiveOperationException e) {
          throw new IllegalStateException(e);
        }
      }
      return newInstance(className);
    }
    throw new IllegalStateException("No implementation for " + bean.pointName + " " + bean.attributes);
  }

  private static String attributeName(@NotNull Field field) {
    for (var annotation : field.getAnnotations()) {
      if (annotation.annotationType().getSimpleName().equals("Attribute")) {
        try {
          String value = (String)annotation.annotationType().getMethod("value").invoke(annotation);
          if (!value.isEmpty()) return value;
        }
        catch (ReflectiveOperationException ignored) {
        }
      }
    }
    return field.getName();
  }

  public static @NotNull Object newInstance(@NotNull String className, Object... arguments) {
    try {
      for (Constructor<?> constructor : Class.forName(className).getDeclaredConstructors()) {
        if (constructor.getParameterCount() == arguments.length) {
          constructor.setAccessible(true);
          return constructor.newInstance(arguments);
        }
      }
      throw new IllegalStateException("No constructor for " + className);
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot create " + className, e);
    }
  }
}
