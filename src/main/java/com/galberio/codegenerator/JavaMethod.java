/*
 * Describes a method whose parameters and body are plain text written verbatim by getPseudoCode.
 */
package com.galberio.codegenerator;

public class JavaMethod extends JavaMember {

  public String parameters = "";

  public String body = "";

  public JavaMethod() {
  }

  public JavaMethod(String type, String name) {
    this.type = type;
    this.name = name;
  }

  void addParameter(String type, String name) {
    if (parameters.length() > 0) {
      // A comma goes only between entries: adding int a and then String b gives int a, String b.
      parameters += ", ";
    }
    parameters += type + " " + name;
  }

  public String getPseudoCode() {
    StringBuffer code = new StringBuffer();
    code.append(getAnnotationText());
    code.append(type + " " + name);
    code.append("(" + parameters + ")");
    code.append(" {\n");
    // The body should end with a newline, or the closing brace lands on its last line.
    code.append(body);
    code.append("}\n");
    return code.toString();
  }

  public String toString() {
    return type + (multiplicity != null ? "[" + multiplicity + "]" : "") + " " + name + "("
        + parameters + ")";
  }
}
