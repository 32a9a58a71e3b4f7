/*
 * Request helpers.
 */
package org.tellanor.serv;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

public class Utils {

	private Utils() {
	}

	// WMS parameter names ignore case.
	public static String getParam(HttpServletRequest request, String name) {
		// Tries each parameter name in turn, so a request that spells one name in two cases gets
		// whichever comes first. Gives null when none matches.
		for (Enumeration e = request.getParameterNames(); e.hasMoreElements();) {
			String par = (String) e.nextElement();
			if (par.equalsIgnoreCase(name)) {
				return request.getParameter(par);
			}
		}
		return null;
	}

}
