/*
 * A rectangle in map coordinates, from corner x, y to corner x2, y2.
 */
package org.tellanor.util;

public class FloatRectangle {

	public float x, y, x2, y2;

	// Parses "x,y,x2,y2", as in a WMS BBOX.
	public FloatRectangle(String s) {
		String[] v = s.split(",");
		x = Float.parseFloat(v[0]);
		y = Float.parseFloat(v[1]);
		x2 = Float.parseFloat(v[2]);
		y2 = Float.parseFloat(v[3]);
	}

}
