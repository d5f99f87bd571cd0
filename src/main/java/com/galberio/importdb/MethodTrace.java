/*
 * Holds a method name and an optional result; the constructor ignores its arguments array.
 */
package com.galberio.importdb;

public class MethodTrace {
	private String method;

	private Object result;

	public MethodTrace(String method, Object[] arguments, Object result) {
		this.method = method;
		this.result = result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	public Object getResult() {
		return result;
	}
	
	public String getMethod() {
		return method;
	}

	@Override
	public String toString() {
		// Prints the method name, then ": " and the result when one is set, for example
		// "getTables: [A, B]" or just "getTables".
		return getCallString()+((result!=null)?": "+result.toString():"");
	}

	public String getCallString() {
		return method;
	}

}
