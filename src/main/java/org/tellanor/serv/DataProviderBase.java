/*
 * Vector data: one feature a line, as x,y points separated by spaces, drawn as a polyline.
 */
package org.tellanor.serv;

import java.awt.geom.Path2D;
import java.util.Vector;

import org.tellanor.map.DataProvider;

public class DataProviderBase extends DataProvider {

	/**
	 * Filled by loadAll with one Path2D.Float per text line; each call appends.
	 */
	public Vector features = new Vector();

	public DataProviderBase(Clearinghouse clearinghouse, String source) {
		super(clearinghouse, source);
	}

	public void loadAll() throws Exception {
		String[] lines = new String(data, "UTF-8").trim().split("\\s*\\n\\s*");
		for (int i = 0; i < lines.length; i++) {
			String[] points = lines[i].split("\\s+");
			Path2D.Float path = new Path2D.Float();
			for (int j = 0; j < points.length; j++) {
				String[] xy = points[j].split(",");
				// A point without a comma throws, and parts after a second comma are ignored.
				float x = Float.parseFloat(xy[0]), y = Float.parseFloat(xy[1]);
				if (j == 0) {
					path.moveTo(x, y);
				}
				else {
					path.lineTo(x, y);
				}
			}
			features.addElement(path);
		}
	}

}
