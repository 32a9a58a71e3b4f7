/*
 * Reads attribute values of MyElement.
 */
package org.tellanor.util;

public class XmlUtils {

	private XmlUtils() {
	}

	/**
	 * Falls back to def only when the attribute is absent, not when it is present but empty.
	 */
	public static String getString(String attr, MyElement el, String def) {
		return el.element.hasAttribute(attr) ? el.element.getAttribute(attr) : def;
	}

}
