/*
 * Holds one annotation's name and its ordered parameters, and renders them as annotation source
 * text.
 */
package com.galberio.codegenerator;

import java.util.ArrayList;
import java.util.Iterator;

public class JavaAnnotation {

  public String name;

  /**
   * Elements are JavaAnnotationParameter objects; getText casts each one, so any other element
   * type fails there.
   */
  public ArrayList parameters = new ArrayList();

  public JavaAnnotation(String name) {
    this.name = name;
  }

  public JavaAnnotation(String name, String parameterName, String parameterValue) {
    this(name);
    parameters.add(new JavaAnnotationParameter(parameterName, parameterValue));
  }

  public String toString() {
    // Shows the list in brackets, e.g. Entity with parameters name=a and b gives Entity([name=a,
    // b]); getText leaves the brackets out.
    return name + (parameters.size() > 0 ? "(" + parameters + ")" : "");
  }

  //break out from toString returning the text of the annotation
  // for use in generating Java code
  public String getText() {
    String separator = "";
    StringBuffer text = new StringBuffer();
    text.append(name);
    if (parameters.size() > 0) {
      text.append("(");
      for (Iterator iter = parameters.iterator(); iter.hasNext();) {
        JavaAnnotationParameter parameter = (JavaAnnotationParameter) iter.next();
        text.append(separator);
        text.append(parameter.getDetails());
        separator = ", ";
      }
      text.append(")");
    }
    return text.toString();
  }
}
