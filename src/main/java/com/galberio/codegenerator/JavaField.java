/*
 * Describes a field by type, name and optional initial value, rendering it after its annotation
 * lines.
 */
package com.galberio.codegenerator;

public class JavaField extends JavaMember {

  public String initialValue;

  public JavaField() {
  }

  public JavaField(String type, String name) {
    this.type = type;
    this.name = name;
  }

  //---------------------------------------------------
  public String getPseudoCode() {
    StringBuffer code = new StringBuffer();
    code.append(getAnnotationText());
    code.append(type + " " + name);
    if (initialValue != null) {
      // No spaces or semicolon are added: type int, name count and initial value 0 give int
      // count=0.
      code.append("=" + initialValue);
    }
    return code.toString();
  }

  public String toString() {
    return type + (multiplicity != null ? "[" + multiplicity + "]" : "") + " " + name
        + (initialValue != null ? "=" + initialValue : "");
  }
}
