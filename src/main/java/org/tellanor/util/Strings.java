/*
 * String helpers.
 */
package org.tellanor.util;

public class Strings {

	private Strings() {
	}

	// True when s ends with suffix, ignoring case.
	public static boolean checkSuffix(String s, String suffix) {
		return s.regionMatches(true, s.length() - suffix.length(), suffix, 0, suffix.length());
	}

}
