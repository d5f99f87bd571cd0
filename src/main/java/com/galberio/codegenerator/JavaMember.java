package com.galberio.codegenerator;

public abstract class JavaMember extends JavaCodeBase {

  // link to parent JavaClass, where this is a feature
  public JavaClass classifier;

  public String name;

  public String type;

  // "*" means many
  public String multiplicity;

  public boolean array;

  //--------------------------------------
  //  modifiers: static , access
  //--------------------------------------

  // should default to no modifier
  public boolean isStatic = false;

  public String access = "";

  public void setStatic(boolean isStatic) {
    this.isStatic = isStatic;
  }

  public String getModifiers() {
    if (isStatic) {
      // The trailing space lets this be prefixed directly to a declaration; access is not included
      // here.
      return "static ";
    }
    return "";
  }

}
