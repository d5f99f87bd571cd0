/*
 * Describes an attribute or association end: multiplicity MANY turns its declared type into a
 * collection of the element type, while any other multiplicity, including null, keeps the plain
 * type.
 */
package com.galberio.codegenerator;

public class JavaVariable extends JavaMember {

  public static final String ONE = "1";

  public static final String MANY = "*";

  public static final String ZERO_ONE = "0..1";

  // link to other end of association
  public JavaVariable inverse;

  /**
   * getCollectionImpl renders this; getPseudoCode declares collectionInterface instead.
   */
  public String collectionClass = "java.util.HashSet";

  public String collectionInterface = "java.util.Set";

  public String nameSingular;

  public String associationName;

  public String initialValue;

  public String inverseName;

  public boolean composite;

  //ForeignKey table name
  public String fkReferencedTable;

  //Referenced primary key
  public String referencedPK;

  public JavaVariable() {
  }

  public JavaVariable(String type, String name) {
    this.name = name;
    this.type = type;
  }

  public String toString() {
    return type + (multiplicity != null ? "[" + multiplicity + "]" : "") + " " + name;
  }

  public boolean isMultiple() {
    // Only the exact string "*" counts as multiple; ONE, ZERO_ONE and null are all single.
    return MANY.equals(multiplicity);
  }

  public boolean isSingle() {
    return !isMultiple();
  }

  public String getNameSingular() {
    // Falls back to name when no singular form was set.
    if (nameSingular != null) {
      return nameSingular;
    }
    return name;
  }

  public String getCollectionType() {
    return collectionInterface + "<" + type + ">";
  }

  public String getCollectionImpl() {
    return collectionClass + "<" + type + ">";
  }

  //---------------------------------------------------
  public String getPseudoCode() {
    StringBuffer code = new StringBuffer();
    code.append(getAnnotationText());
    if (MANY.equals(multiplicity)) {
      // Example: type Order, name orders and multiplicity MANY give java.util.Set<Order> orders;
      // followed by a newline.
      code.append(collectionInterface).append("<").append(type).append(">");
    } else {
      code.append(type);
    }
    code.append(" ").append(name);
    if (initialValue != null) {
      code.append(" = ").append(initialValue);
    }
    code.append(";\n");
    return code.toString();
  }

}
