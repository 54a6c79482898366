// Stand-in for the host platform: saves and loads the state of the project's @State services under .idea/.
package com.intellij.openapi.project;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.extensions.impl.PluginRegistry;
import com.intellij.util.xmlb.annotations.XCollection;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A storage file holds one {@code <component name="...">} element a service; a collection field is written
 * as one element an item ({@code <name value="..."/>}), a map as one element an entry ({@code <name key="..." value="..."/>}),
 * any other field, unless null, as {@code <option name="..." value="..."/>}.
 */
final class ProjectStateStore {
  private ProjectStateStore() {
  }

  /** Hands a new @State service the state last saved for it, if any. */
  @SuppressWarnings("unchecked")
  static void loadState(@NotNull Project project, @NotNull Object service) {
    final State state = service.getClass().getAnnotation(State.class);
    if (!(service instanceof PersistentStateComponent<?>) || state == null) return;
    final Element component = findComponent(read(file(project, state)), state.name());
    // With no saved component nothing is called on the service in this stub, whereas the platform
    // calls noStateLoaded() on it.
    if (component == null) return;
    final Object stateObject = PluginRegistry.newInstance(stateClass(service.getClass()).getName());
    try {
      for (Field field : persistedFields(stateObject.getClass())) {
        if (isMap(field)) {
          final Map<String, String> map = new LinkedHashMap<>();
          for (Element element : children(component, elementName(field))) map.put(element.getAttribute("key"), element.getAttribute("value"));
          field.set(stateObject, map);
          continue;
        }
        final List<String> values = new ArrayList<>();
        for (Element element : children(component, elementName(field))) {
          if (isCollection(field) || field.getName().equals(element.getAttribute("name"))) values.add(element.getAttribute("value"));
        }
        if (!isCollection(field) && values.isEmpty()) continue;
        final Class<?> type = field.getType();
        // Only boolean and int values are converted here, other fields get the String as read, and
        // collections get a list of strings; the platform's XML serializer also converts other
        // types, such as long, enums and nested beans.
        field.set(stateObject, isCollection(field) ? values : type == boolean.class ? (Object)Boolean.parseBoolean(values.get(0))
                                                                : type == int.class ? (Object)Integer.parseInt(values.get(0)) : values.get(0));
      }
    }
    catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
    ((PersistentStateComponent<Object>)service).loadState(stateObject);
  }

  /** Writes the state of every @State service the project has created. */
  static void saveStates(@NotNull Project project) {
    for (Object service : project.getCreatedServices()) {
      final State state = service.getClass().getAnnotation(State.class);
      if (!(service instanceof PersistentStateComponent<?> persistent) || state == null) continue;
      final Object stateObject = persistent.getState();
      if (stateObject == null) continue;
      final Path file = file(project, state);
      final Document document = read(file);
      final Element old = findComponent(document, state.name());
      if (old != null) old.getParentNode().removeChild(old);
      final Element component = document.createElement("component");
      component.setAttribute("name", state.name());
      document.getDocumentElement().appendChild(component);
      try {
        for (Field field : persistedFields(stateObject.getClass())) {
          final Object value = field.get(stateObject);
          if (value instanceof Map<?, ?> map) {
            map.forEach((key, item) -> {
              final Element element = document.createElement(elementName(field));
              element.setAttribute("key", String.valueOf(key));
              element.setAttribute("value", String.valueOf(item));
              component.appendChild(element);
            });
            continue;
          }
          if (value == null) continue;
          for (Object item : isCollection(field) ? (Collection<?>)value : List.of(String.valueOf(value))) {
            final Element element = document.createElement(elementName(field));
            if (!isCollection(field)) element.setAttribute("name", field.getName());
            element.setAttribute("value", String.valueOf(item));
            component.appendChild(element);
          }
        }
        Files.createDirectories(file.getParent());
        final Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.transform(new DOMSource(document), new StreamResult(file.toFile()));
      }
      catch (Exception e) {
        throw new IllegalStateException("Cannot save " + state.name() + " to " + file, e);
      }
    }
  }

  /** A $MACRO$ storage is the file .idea/macro.xml, any other storage the file it names in .idea/. */
  private static @NotNull Path file(@NotNull Project project, @NotNull State state) {
    final String spec = state.storages()[0].value();
    final boolean macro = spec.length() > 1 && spec.startsWith("$") && spec.endsWith("$");
    // A macro becomes its name lowercased plus .xml in this stub, so $WORKSPACE_FILE$ gives
    // .idea/workspace_file.xml, where the platform uses .idea/workspace.xml, and $PROJECT_FILE$
    // gives .idea/project_file.xml rather than the platform's .idea/misc.xml.
    return Path.of(project.getBasePath(), ".idea", macro ? spec.substring(1, spec.length() - 1).toLowerCase() + ".xml" : spec);
  }

  private static @NotNull Document read(@NotNull Path file) {
    try {
      final var builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
      if (Files.exists(file)) {
        final Document document = builder.parse(file.toFile());
        dropIndentation(document.getDocumentElement());
        return document;
      }
      final Document document = builder.newDocument();
      document.appendChild(document.createElement("project"));
      return document;
    }
    catch (Exception e) {
      throw new IllegalStateException("Cannot read " + file, e);
    }
  }

  /** Drops the indentation read, so that rewriting the file indents it afresh. */
  private static void dropIndentation(@NotNull Node parent) {
    for (Node node = parent.getFirstChild(); node != null; ) {
      final Node next = node.getNextSibling();
      if (node.getNodeType() == Node.TEXT_NODE && node.getTextContent().isBlank()) parent.removeChild(node);
      else dropIndentation(node);
      node = next;
    }
  }

  private static @Nullable Element findComponent(@NotNull Document document, @NotNull String name) {
    for (Element component : children(document.getDocumentElement(), "component")) {
      if (name.equals(component.getAttribute("name"))) return component;
    }
    return null;
  }

  private static @NotNull List<Element> children(@NotNull Element parent, @NotNull String tag) {
    final List<Element> result = new ArrayList<>();
    for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (node instanceof Element element && tag.equals(element.getTagName())) result.add(element);
    }
    return result;
  }

  /** The T of PersistentStateComponent<T> that the service class implements. */
  private static @NotNull Class<?> stateClass(@NotNull Class<?> serviceClass) {
    for (Class<?> aClass = serviceClass; aClass != null; aClass = aClass.getSuperclass()) {
      for (Type type : aClass.getGenericInterfaces()) {
        if (type instanceof ParameterizedType parameterized && parameterized.getRawType() == PersistentStateComponent.class) {
          return (Class<?>)parameterized.getActualTypeArguments()[0];
        }
      }
    }
    throw new IllegalStateException("No state class of " + serviceClass.getName());
  }

  private static @NotNull List<Field> persistedFields(@NotNull Class<?> stateClass) {
    final List<Field> result = new ArrayList<>();
    // Every declared instance field counts here, private ones included, but none of a superclass,
    // whereas the platform's serializer takes public fields and getter-setter properties,
    // inherited ones too, and private fields only when annotated.
    for (Field field : stateClass.getDeclaredFields()) {
      if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || field.isSynthetic()) continue;
      field.setAccessible(true);
      result.add(field);
    }
    return result;
  }

  private static boolean isCollection(@NotNull Field field) {
    return Collection.class.isAssignableFrom(field.getType());
  }

  private static boolean isMap(@NotNull Field field) {
    return Map.class.isAssignableFrom(field.getType());
  }

  private static @NotNull String elementName(@NotNull Field field) {
    final XCollection collection = field.getAnnotation(XCollection.class);
    if (collection != null && !collection.propertyElementName().isEmpty()) return collection.propertyElementName();
    return isCollection(field) || isMap(field) ? field.getName() : "option";
  }
}
