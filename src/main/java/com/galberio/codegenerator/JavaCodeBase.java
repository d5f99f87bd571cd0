/*
 * Shared base for generated code elements, keeping a comment and annotations keyed by name in
 * insertion order; subclasses put getAnnotationText in front of their pseudo code.
 */
package com.galberio.codegenerator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class JavaCodeBase {

  /**
   * Keyed by annotation name, so each name appears once; LinkedHashMap keeps the order in which
   * names were first added.
   */
  private LinkedHashMap annotations = new LinkedHashMap();

  private String comment;

  public abstract String getPseudoCode();

  public JavaAnnotation addAnnotation(String name) {
    JavaAnnotation anno = (JavaAnnotation) annotations.get(name);
    if (anno == null) {
      anno = new JavaAnnotation(name);
      annotations.put(name, anno);
    }
    return anno;
  }

  public JavaAnnotation addAnnotation(String name, String parameterName, Object value) {
    JavaAnnotation anno = (JavaAnnotation) annotations.get(name);
    if (anno == null) {
      anno = new JavaAnnotation(name);
      annotations.put(name, anno);
    }
    // An existing annotation is reused and gains another parameter, e.g. calling this for Table
    // with name=a and then for Table with schema=b yields one Table(name=a, schema=b).
    anno.parameters.add(new JavaAnnotationParameter(parameterName, value));
    return anno;
  }

  public List getAnnotations() {
    // A fresh list on each call, but it holds the same annotation objects, so changing one changes
    // this element.
    return new ArrayList(annotations.values());
  }

  //to import Annotations from another JavaCodeBase
  public void setAnnotations(List annotationsToSet) {
    JavaAnnotation anno;

    Iterator iter = annotationsToSet.iterator();
    while (iter.hasNext()) {
      anno = (JavaAnnotation) iter.next();
      annotations.put(anno.name, anno);
    }
  }

  /**
   * Annotations as a string, one per line, each of the form <br>
   * &nbsp&nbsp&nbsp&nbsp AnnoName(paramName1=value1, paramName2=value2, ...) <br>
   */
  public String getAnnotationText() {
    JavaAnnotation anno;

    StringBuffer buffer = new StringBuffer();
    Iterator iter = getAnnotations().iterator();
    while (iter.hasNext()) {
      anno = (JavaAnnotation) iter.next();
      buffer.append(anno.getText()).append("\n");
    }
    return buffer.toString();
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  public String getComment() {
    return comment;
  }
}
