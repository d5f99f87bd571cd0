/*
 * Tests StringListConverter, which splits text at whitespace outside (), [] and {} groups,
 * including nested ones, and joins a list back with single spaces.
 */
package com.galberio.importdb;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class StringListConverterTest {
	private StringListConverter converter = new StringListConverter();

	@Test
	public void splitsOnWhitespaceOutsideBrackets() {
		assertEquals(Arrays.asList("a", "(b c)", "[d {e f}]", "g"), converter.string2List("  a  (b c)\t[d {e f}]\ng "));
		// Blank input gives an empty list, not a list holding one empty string.
		assertEquals(Collections.emptyList(), converter.string2List(" "));
	}

	@Test
	public void joinsWithSingleSpaces() {
		assertEquals("a (b c) d", converter.list2String(Arrays.asList("a", "(b c)", "d")));
		assertEquals("", converter.list2String(Collections.emptyList()));
	}
}
