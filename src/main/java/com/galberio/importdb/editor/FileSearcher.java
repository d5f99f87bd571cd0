/*
 * Finds the line of a method declaration in text held as a list of lines and turns it into a
 * character offset and length. The lines come from an IFile's contents or directly from strings.
 * findMethodStartAndLength matches each line against a signature pattern, and
 * getLineStartAndLength adds up the lengths of the lines before the hit.
 */
package com.galberio.importdb.editor;

import com.galberio.dynamic_util.FileUtil;
import com.galberio.dynamic_util.StringUtil;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

public class FileSearcher {
	
	private List lines;
	
	public FileSearcher(final IFile file) throws CoreException {
		lines = FileUtil.readTextLines(file.getContents());
	}
	
	public FileSearcher(final String... lines) {
		this.lines = Arrays.asList(lines);
	}

	/* 
	 * Does there exist a method in the file: 
	 *    <ReturnType> <methodName> ( <Parameters> ) {
	 *    
	 * Method must start on its own line.
	 *    
	 */
	public int[] findMethodStartAndLength(final String methodName) {
		
		// Regex
		final String whitespace = "[\\s]+";
		final String optionalSpace = "[\\s]*";
		final String retVal = ".*";
		final String methodCall = methodName + "\\(";
		final String params = retVal;
		// The pattern must match the whole line: anything, then whitespace, the name and "(",
		// anything, ")", optional spaces, "{", optional spaces. For "foo", the line "public void
		// foo(int a) {" matches, but "foo() {" does not, because whitespace must come before the
		// name.
		final String signature = retVal + whitespace  + methodCall + params + "\\)" + optionalSpace + "\\{" + optionalSpace;
		final Pattern pattern = Pattern.compile(signature);
		
		// Loop
		Integer methodLine = null;
		for (int i=0; i<lines.size(); i++) {
			String line = (String)lines.get(i);
			boolean hit = pattern.matcher(line).matches();
			
			if (hit) {
				// The first matching line wins, and the scan stops there.
				methodLine = i;
				break;
			}
		}
		
		if (methodLine == null) {
			// Null means no line matched, not an empty range.
			return null;
		}
		
		return getLineStartAndLength(methodLine);
	}
	
	// Start, length
	private int[] getLineStartAndLength(final int lineNumber) {
		int lineStart = 0;
		for (int i=0; i<lineNumber; i++) {
			String line = (String)lines.get(i);
			// Each earlier line adds its length plus the length of StringUtil.NEWLINE. With a
			// one-character separator, the lines "ab" and "cde" put the second line at start 3
			// with length 3.
			lineStart += line.length() + StringUtil.NEWLINE.length();
		}
		String line = (String)lines.get(lineNumber);
		// The length does not include the line separator.
		return new int[] { lineStart, line.length() };
	}
	
}
