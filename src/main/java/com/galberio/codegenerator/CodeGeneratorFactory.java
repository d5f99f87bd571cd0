/*
 * Builds the code generator from the Groovy script JavaCodeGenerator.groovy through
 * GroovyObjectBuilder, then gives it the start and end marks from SplitFileBasedOnMarks before
 * returning it.
 */
package com.galberio.codegenerator;

import com.galberio.importdb.groovy.GroovyObjectBuilder;

public class CodeGeneratorFactory {
	public ICodeGenerator createCodeGenerator() throws IllegalAccessException, InstantiationException {
		GroovyObjectBuilder groovyObjectBuilder = new GroovyObjectBuilder();
		ICodeGenerator codeGenerator = (ICodeGenerator) groovyObjectBuilder.instantiateFromClassPath(JavaClass.class, "JavaCodeGenerator.groovy");
		// The generated block can be found again when merging.
		codeGenerator.setGeneratedMarks(SplitFileBasedOnMarks.startMark, SplitFileBasedOnMarks.endMark);
		return codeGenerator;
	}
}
