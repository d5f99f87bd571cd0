/*
 * Models one generated class or interface: its package, stereotype, supertypes, and ordered lists
 * of variables and methods, each of which gets a back-link to this class when added. getPseudoCode
 * assembles a source-like listing from the package line, the annotation lines and a header, then
 * appends each member's own pseudo code indented by one tab. Lookups scan the lists in order and
 * return the first name match.
 */
package com.galberio.codegenerator;

import com.galberio.dynamic_util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JavaClass extends JavaCodeBase {

  public String packageName;

  public String name;
  // JavaBean, interface

  private String stereotype = JAVA_BEAN;

  // allow JavaClass to be generated for an interface,
  // not just an implementation for a class

  public static final String JAVA_BEAN = "JavaBean";

  public static final String INTERFACE = "interface";

  private ArrayList extendsList = new ArrayList();

  private ArrayList implementsList = new ArrayList();

  private ArrayList variables = new ArrayList();

  private ArrayList methods = new ArrayList();

  public JavaClass() {
  }

  public JavaClass(String name) {
    this.name = name;
  }

  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public String getPackageName() {
    return packageName;
  }

  public void setStereotype(String stereotype) {
    this.stereotype = stereotype;
  }

  public String getStereotype() {
    return stereotype;
  }

  /**
   * Only the exact stereotype "interface" yields interface; JavaBean, null or any other value
   * yields class.
   */
  public String getClassifierType() {
    if (isInterface()) {
      return INTERFACE;
    } else {
      return "class";
    }
  }

  private boolean isInterface() {
    return INTERFACE.equals(stereotype);
  }

  /**
   * Always public, whatever the stereotype.
   */
  public String getModifiers() {
    return "public";
  }

  //--------------------------------------
  //  Inheritance etc
  //--------------------------------------

  public void addImplements(String interfaceName) {
    implementsList.add(interfaceName);
  }

  /**
   * Returns the live list, so changes made by callers alter the class header.
   */
  public List getImplements() {
    return implementsList;
  }

  public void addExtends(String superName) {
    extendsList.add(superName);
  }

  public List getExtends() {
    return extendsList;
  }

  //--------------------------------------
  //  Variables
  //--------------------------------------

  public void addVariable(JavaVariable var) {
    // No duplicate check: the same variable or name can be added twice, and findVariable then
    // returns the first one.
    variables.add(var);
    // The variable points back to the class it was added to last.
    var.classifier = this;
  }

  public List getVariables() {
    return variables;
  }

  public List getVariableNames() {
    ArrayList names = new ArrayList();
    for (Iterator iter = variables.iterator(); iter.hasNext();) {
      JavaVariable var = (JavaVariable) iter.next();
      names.add(var.name);
    }
    return names;
  }

  /**
   * Linear scan by exact name; returns null when none matches, and a null name throws
   * NullPointerException.
   */
  public JavaVariable findVariable(String name) {
    for (Iterator iter = variables.iterator(); iter.hasNext();) {
      JavaVariable var = (JavaVariable) iter.next();
      if (name.equals(var.name)) {
        return var;
      }
    }
    return null;
  }

  //--------------------------------------
  //  Methods
  //--------------------------------------

  public void addMethod(JavaMethod method) {
    methods.add(method);
    method.classifier = this;
  }

  public List getMethods() {
    return methods;
  }

  public JavaMethod findMethod(String name) {
    for (Iterator iter = methods.iterator(); iter.hasNext();) {
      JavaMethod method = (JavaMethod) iter.next();
      if (name.equals(method.name)) {
        return method;
      }
    }
    return null;
  }

  //--------------------------------------
  //  Other
  //--------------------------------------

  public String toString() {
    return "class " + name;
  }

  public String getPseudoCode() {
    StringBuffer code = new StringBuffer();
    if (null != packageName) {
      code.append("package " + packageName + ";\n");
    }
    code.append(getAnnotationText());
    // Header example: name Foo, extends Base and Other, implements Serializable gives class Foo
    // extends Base, Other implements Serializable {.
    code.append(getClassifierType() + " " + name);
    if (extendsList.size() > 0) {
      code.append(" extends ");
      appendStrings(extendsList, ", ", code);
    }
    if (implementsList.size() > 0) {
      code.append(" implements ");
      appendStrings(implementsList, ", ", code);
    }
    code.append(" {\n");
    // separator is empty only before the first member and is not reset between the two loops, so
    // every pair of neighbouring members, including the last variable and the first method, is
    // split by one blank line.
    String separator = "";
    List lines;
    for (Iterator iter = getVariables().iterator(); iter.hasNext();) {
      code.append(separator);
      JavaVariable var = (JavaVariable) iter.next();
      // Each member's lines are prefixed with a tab so the body sits one level inside the braces.
      lines = StringUtil.separateLines(var.getPseudoCode());
      for (int i = 0; i < lines.size(); i++) {
        lines.set(i, "\t" + lines.get(i));
      }
      appendStrings(lines, "\n", code);
      code.append("\n");
      separator = "\n";
    }
    for (Iterator iter = getMethods().iterator(); iter.hasNext();) {
      code.append(separator);
      JavaMethod method = (JavaMethod) iter.next();
      lines = StringUtil.separateLines(method.getPseudoCode());
      for (int i = 0; i < lines.size(); i++) {
        lines.set(i, "\t" + lines.get(i));
      }
      appendStrings(lines, "\n", code);
      code.append("\n");
      separator = "\n";
    }
    code.append("}");
    return code.toString();
  }

  /**
   * Joins items with separator placed only between them, so an empty list appends nothing and a
   * single item appends no separator.
   */
  private void appendStrings(List lines, String separator, StringBuffer buf) {
    int i = 0;
    for (Iterator iter = lines.iterator(); iter.hasNext();) {
      String line = (String) iter.next();
      if (i > 0) {
        buf.append(separator);
      }
      buf.append(line);
      i++;
    }
  }

}
