/*
 * A map layer; this base class draws the features of its vector data as lines in its colour.
 */
package org.tellanor.map;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.util.Vector;

import org.tellanor.serv.DataProviderBase;

public class Layer {

	public String name;
	public int level;
	public Color color;
	public DataProvider provider;

	public void prepare() throws IOException {
	}

	public void draw(Graphics2D g, AffineTransform t) {
		Vector features = ((DataProviderBase) provider).features;
		g.setColor(color);
		for (int i = 0; i < features.size(); i++) {
			g.draw(t.createTransformedShape((Shape) features.elementAt(i)));
		}
	}

}
