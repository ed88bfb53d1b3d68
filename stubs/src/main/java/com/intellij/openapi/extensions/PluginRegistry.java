// Stand-in for the host IDE's plugin loader: reads META-INF/plugin.xml from the class path and creates what it registers when asked.
package com.intellij.openapi.extensions;

import com.intellij.openapi.project.Project;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PluginRegistry {
  private static List<Map<String, String>> ourEntries;
  private static final Map<String, List<?>> ourExtensions = new ConcurrentHashMap<>();
  private static final Map<Object, Map<Class<?>, Object>> ourServices = new ConcurrentHashMap<>();

  private PluginRegistry() {
  }

  /** Each registration of plugin.xml as its attributes and the texts of its child tags, with "@ep" holding the extension point's qualified name. */
  public static synchronized List<Map<String, String>> entries() {
    if (ourEntries != null) return ourEntries;
    List<Map<String, String>> entries = new ArrayList<>();
    // Only the first META-INF/plugin.xml the class loader finds is read, and included or optional
    // config files are not, whereas the IDE reads the descriptors of every installed plugin and of
    // the platform.
    try (InputStream in = PluginRegistry.class.getClassLoader().getResourceAsStream("META-INF/plugin.xml")) {
      if (in == null) throw new IllegalStateException("META-INF/plugin.xml is not on the class path");
      Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
      for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
        if (!(n instanceof Element group)) continue;
        String ns = group.getAttribute("defaultExtensionNs");
        for (Node c = group.getFirstChild(); c != null; c = c.getNextSibling()) {
          if (!(c instanceof Element e)) continue;
          Map<String, String> attributes = new LinkedHashMap<>();
          for (int i = 0; i < e.getAttributes().getLength(); i++) {
            Node a = e.getAttributes().item(i);
            attributes.put(a.getNodeName(), a.getNodeValue());
          }
          for (Node t = e.getFirstChild(); t != null; t = t.getNextSibling()) {
            if (t instanceof Element tag) attributes.putIfAbsent(tag.getTagName(), tag.getTextContent().trim());
          }
          String name = group.getTagName().equals("extensions") ? ns + "." + e.getTagName() : group.getTagName() + "." + e.getTagName();
          attributes.put("@ep", name);
          entries.add(attributes);
        }
      }
    }
    catch (Exception e) {
      throw new IllegalStateException("plugin.xml cannot be read: " + e, e);
    }
    return ourEntries = entries;
  }

  public static List<Map<String, String>> entries(String extensionPoint) {
    return entries().stream().filter(e -> e.get("@ep").equals(extensionPoint)).toList();
  }

  public static Class<?> load(String className) {
    try {
      return Class.forName(className, true, PluginRegistry.class.getClassLoader());
    }
    catch (ClassNotFoundException | LinkageError e) {
      throw new IllegalStateException("Registered class cannot be loaded: " + className + " (" + e + ")", e);
    }
  }

  static Object create(Class<?> aClass, Object owner) {
    try {
      if (owner != null) {
        for (var ctor : aClass.getConstructors()) {
          if (ctor.getParameterCount() == 1 && ctor.getParameterTypes()[0].isInstance(owner)) return ctor.newInstance(owner);
        }
      }
      try {
        var field = aClass.getField("MODULE$");
        return field.get(null);
      }
      catch (NoSuchFieldException ignored) {
      }
      var ctor = aClass.getDeclaredConstructor();
      ctor.setAccessible(true);
      return ctor.newInstance();
    }
    catch (ReflectiveOperationException e) {
      Throwable cause = e.getCause() == null ? e : e.getCause();
      throw new IllegalStateException("Registered class cannot be created: " + aClass.getName() + " (" + cause + ")", cause);
    }
  }

  /** A new object of the class a project-level registration names, given the project when its constructor takes one. */
  public static Object instance(Map<String, String> entry, Object owner) {
    return create(load(entry.getOrDefault("implementationClass", entry.get("implementation"))), owner);
  }

  /** The instance a registration names: its field (fieldName), or a new object of its implementation class. */
  public static Object instance(Map<String, String> entry) {
    String className = entry.getOrDefault("implementationClass", entry.getOrDefault("implementation", entry.getOrDefault("instance", entry.getOrDefault("builderClass", entry.getOrDefault("className", entry.get("class"))))));
    if (className == null) throw new IllegalStateException("Registration names no class: " + entry);
    Class<?> aClass = load(className);
    String field = entry.get("fieldName");
    if (field == null) return create(aClass, null);
    try {
      return aClass.getField(field).get(null);
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Registered field cannot be read: " + className + "." + field, e);
    }
  }

  @SuppressWarnings("unchecked")
  public static <T> List<T> extensions(String extensionPoint) {
    // Each point's instances are made once and kept in a static map for the life of the JVM; the
    // IDE can drop them when a plugin is unloaded.
    return (List<T>) ourExtensions.computeIfAbsent(extensionPoint,
      ep -> entries(ep).stream().map(PluginRegistry::instance).toList());
  }

  /** Creates the project services registered with preload="true", as the IDE does when it opens a project. */
  public static void preloadServices(Project project) {
    for (Map<String, String> entry : entries("com.intellij.projectService")) {
      if ("true".equals(entry.get("preload"))) service(project, "projectService", load(entry.get("serviceImplementation")));
    }
  }

  private static final Map<Object, Map<String, List<?>>> ourOwnedExtensions = new ConcurrentHashMap<>();

  /** The extensions of a point whose instances belong to an owner (a project), created with it. */
  @SuppressWarnings("unchecked")
  public static <T> List<T> extensions(String extensionPoint, Object owner) {
    // Instances made for a project stay in this static map even after that project closes, while
    // the IDE disposes of them with the project.
    Map<String, List<?>> owned = ourOwnedExtensions.computeIfAbsent(owner, o -> new ConcurrentHashMap<>());
    List<?> list = owned.get(extensionPoint);
    if (list == null) {
      list = entries(extensionPoint).stream().map(e -> create(load(e.get("implementation")), owner)).toList();
      List<?> known = owned.putIfAbsent(extensionPoint, list);
      if (known != null) list = known;
    }
    return (List<T>) list;
  }

  /** A service of an application or a project, created on the first request. */
  public static <T> T service(Object owner, String kind, Class<T> serviceClass) {
    // Services stay cached per owner for the life of the JVM, closed projects included, while the
    // IDE disposes of project services when the project closes.
    Map<Class<?>, Object> services = ourServices.computeIfAbsent(owner, o -> new ConcurrentHashMap<>());
    Object service = services.get(serviceClass);
    if (service == null) {
      String name = serviceClass.getName();
      Map<String, String> entry = entries("com.intellij." + kind).stream()
        .filter(e -> name.equals(e.get("serviceInterface")) || name.equals(e.get("serviceImplementation")))
        .findFirst().orElseThrow(() -> new IllegalStateException("Service not registered: " + name));
      service = create(load(entry.get("serviceImplementation")), owner instanceof Project ? owner : null);
      Object known = services.putIfAbsent(serviceClass, service);
      if (known != null) service = known;
    }
    return serviceClass.cast(service);
  }
}
