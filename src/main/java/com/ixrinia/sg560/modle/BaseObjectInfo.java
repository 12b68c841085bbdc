package com.ixrinia.sg560.modle;

/**
 * Holds the values read from a parsed document, by position.
 */
public class BaseObjectInfo {
	private String[] args;

	public BaseObjectInfo(int n) {
		args = new String[n];
	}

	public String[] getArgs() {
		return args;
	}
}
