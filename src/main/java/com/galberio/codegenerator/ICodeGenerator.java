/*
 * Turns a JavaClass into source text, using a settable header and block marks.
 */
package com.galberio.codegenerator;

public interface ICodeGenerator {

	void setGeneratedMarks(String startMark, String endMark);

	void setHeader(String header);
	
	String generate(JavaClass jclass);

	
}
