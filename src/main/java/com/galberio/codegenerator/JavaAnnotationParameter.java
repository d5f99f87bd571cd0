package com.galberio.codegenerator;

public class JavaAnnotationParameter {

  public String name;

  public Object value;

  public JavaAnnotationParameter(String name, Object value) {
    this.name = name;
    this.value = value;
  }

  public String toString() {
    return name + (value != null ? "=" + value : "");
  }

  //break out from toString returning "name=value" (or just "name" without a value).
  // This is used to generate Java code.
  public String getDetails() {
    // A null value gives just the name. A value is appended unquoted, so string values must carry
    // their own quotes.
    return name + (value != null ? "=" + value : "");
  }
}
