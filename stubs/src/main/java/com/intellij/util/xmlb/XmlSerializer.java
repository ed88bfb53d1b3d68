// Stand-in for the host IDE platform API (com.intellij.util.xmlb.XmlSerializer): writes and reads a bean's properties (getter and setter pairs of the plugin's own class) as option elements.
package com.intellij.util.xmlb;

import org.jdom.Element;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XmlSerializer {
  private static Map<String, Method[]> properties(Object bean) {
    Map<String, Method[]> result = new LinkedHashMap<>();
    for (Method getter : bean.getClass().getMethods()) {
      String name = getter.getName();
      // Only getter and setter pairs declared on the bean's own class are used here; the platform
      // serializer also takes inherited properties and public fields.
      if (getter.getParameterCount() != 0 || getter.getDeclaringClass() != bean.getClass()) continue;
      String property = name.startsWith("get") ? name.substring(3) : name.startsWith("is") ? name.substring(2) : null;
      if (property == null || property.isEmpty()) continue;
      try {
        Method setter = bean.getClass().getMethod("set" + property, getter.getReturnType());
        result.put(Character.toLowerCase(property.charAt(0)) + property.substring(1), new Method[]{getter, setter});
      }
      catch (NoSuchMethodException ignored) {
      }
    }
    return result;
  }

  public static void serializeInto(Object bean, Element element) {
    try {
      for (var e : properties(bean).entrySet()) {
        Object value = e.getValue()[0].invoke(bean);
        Element option = new Element("option").setAttribute("name", e.getKey());
        if (value instanceof Map<?, ?> map) {
          Element m = new Element("map");
          map.forEach((k, v) -> m.addContent(new Element("entry").setAttribute("key", k.toString()).setAttribute("value", v.toString())));
          option.addContent(m);
        }
        else if (value instanceof String[] || value instanceof List<?>) {
          Element list = new Element(value instanceof List<?> ? "list" : "array");
          for (Object v : value instanceof List<?> l ? l : List.of((String[])value)) list.addContent(new Element("option").setAttribute("value", v.toString()));
          option.addContent(list);
        }
        else if (value != null) option.setAttribute("value", value.toString());
        element.addContent(option);
      }
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  public static void deserializeInto(Object bean, Element element) {
    try {
      Map<String, Method[]> properties = properties(bean);
      for (Object o : element.getChildren("option")) {
        Element option = (Element)o;
        Method[] accessors = properties.get(option.getAttributeValue("name"));
        if (accessors == null) continue;
        Class<?> type = accessors[1].getParameterTypes()[0];
        Element content = option.getChildren().isEmpty() ? null : (Element)option.getChildren().get(0);
        Object value;
        if (content != null && Map.class.isAssignableFrom(type)) {
          Map<String, String> map = new java.util.HashMap<>();
          for (Object c : content.getChildren("entry")) map.put(((Element)c).getAttributeValue("key"), ((Element)c).getAttributeValue("value"));
          value = map;
        }
        else if (content != null) {
          List<String> list = new ArrayList<>();
          for (Object c : content.getChildren("option")) list.add(((Element)c).getAttributeValue("value"));
          value = type.isArray() ? list.toArray(new String[0]) : list;
        }
        else {
          String text = option.getAttributeValue("value");
          if (text == null) continue;
          // Only boolean, int and String values are converted here; the platform serializer also
          // reads other types, such as long and enums.
          value = type == boolean.class ? Boolean.parseBoolean(text) : type == int.class ? Integer.parseInt(text) : text;
        }
        accessors[1].invoke(bean, value);
      }
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}
