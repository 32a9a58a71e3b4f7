/*
 * A map project: its layers, read from the project XML.
 */
package org.tellanor.map;

import java.awt.Color;
import java.io.InputStream;
import java.util.Collections;
import java.util.Vector;

import org.tellanor.serv.Clearinghouse;
import org.tellanor.serv.DataProviderBase;
import org.tellanor.util.FloatRectangle;
import org.tellanor.util.MyElement;
import org.tellanor.util.XmlUtils;

/**
 * Layers are built in document order; until sortRenderersByLevels runs, the list keeps that order,
 * and WmsService draws in whatever order the list holds.
 */
public class Project {

	public Vector layers = new Vector();

	/**
	 * Makes one layer per layer element found anywhere under the root. No data is fetched here:
	 * each layer only gets a provider naming its source.
	 */
	public void load(InputStream in, Clearinghouse clearinghouse) throws Exception {
		Vector v = MyElement.read(in).getElementsByTagName("layer");
		for (int i = 0; i < v.size(); i++) {
			MyElement el = (MyElement) v.elementAt(i);
			String source = XmlUtils.getString("source", el, null);
			Layer lyr;
			// Only type raster gives a LayerRaster; a missing or other type gives a vector Layer.
			if ("raster".equals(XmlUtils.getString("type", el, null))) {
				LayerRaster raster = new LayerRaster();
				raster.extent = new FloatRectangle(XmlUtils.getString("bbox", el, null));
				raster.provider = new DataProvider(clearinghouse, source);
				lyr = raster;
			}
			else {
				lyr = new Layer();
				// Colour defaults to black.
				lyr.color = Color.decode(XmlUtils.getString("color", el, "#000000"));
				lyr.provider = new DataProviderBase(clearinghouse, source);
			}
			lyr.name = XmlUtils.getString("name", el, null);
			// Level defaults to 0. A non-numeric level throws NumberFormatException and stops the
			// whole load.
			lyr.level = Integer.parseInt(XmlUtils.getString("level", el, "0"));
			layers.addElement(lyr);
		}
	}

	public Layer getLayer(int i) {
		return (Layer) layers.elementAt(i);
	}

	// Drawing order: lowest level first; the sort is stable, so file order stays within a level.
	public void sortRenderersByLevels() {
		Collections.sort(layers, (a, b) -> ((Layer) a).level - ((Layer) b).level);
	}

}
