/*
 * Converts between a space-joined string and a list of tokens split on whitespace outside
 * brackets.
 */
package com.galberio.importdb;

import java.util.ArrayList;
import java.util.List;

public class StringListConverter {

	public String list2String(List list) {
		StringBuffer s = new StringBuffer();
		for (Object p:list) {
			// Items are separated by a single space, and each item is appended through its string
			// form.
			if (s.length()>0) { 
				s.append(" ");
			}
			s.append(p);
		}
		return s.toString();
	}
	
	public List string2List(String params) {
		List<String> result = new ArrayList<String>();
		StringBuffer p=new StringBuffer();
		int parenthesis = 0;
		for (int ix=0; ix<params.length(); ix++) {
			char ch = params.charAt(ix);
			boolean startbracket = ((ch=='(') || (ch=='[') || (ch=='{'));
			boolean endbracket   = ((ch==')') || (ch==']') || (ch=='}'));
			// Whitespace inside (), [] or {} stays in the token: "a f(x, y) b" gives [a, f(x, y),
			// b]. All three bracket kinds share one depth counter.
			if ((parenthesis==0) && (Character.isWhitespace(ch))) {
				if (p.length()>0) {
					result.add(p.toString());
					p.setLength(0);
				}
			} else {
				if (startbracket) { parenthesis++; }
				else if (endbracket) { parenthesis--; }
				p.append(ch);
			}
		}
		if (p.length()>0) {
			result.add(p.toString());
		}
		return result;
	}
	
	
}
