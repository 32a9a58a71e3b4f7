/*
 * Serves one project: answers GetMap with the requested layers drawn in the project's level order.
 */
package org.tellanor.serv;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.tellanor.map.Layer;
import org.tellanor.map.Project;
import org.tellanor.util.FloatRectangle;

public class WmsService implements WmsConstants {

	/**
	 * Only read by processRequest: its layer list and each layer's name.
	 */
	Project project;

	public WmsService(Project project) {
		this.project = project;
	}

	// All is checked before any output, so the servlet can still send its error page.
	public void processRequest(HttpServletRequest request, HttpServletResponse response) throws IOException, WmsException {
		// The REQUEST value must be exactly GetMap, with case, although the parameter's name may
		// be in any case.
		String parRequest = Utils.getParam(request, "REQUEST");
		if (!parRequest.equals(REQUEST_GETMAP)) {
			throw new WmsException("Request not supported: " + parRequest);
		}
		// BBOX, WIDTH and HEIGHT are parsed before anything is drawn. Malformed numbers throw
		// runtime exceptions, not WmsException.
		FloatRectangle bbox = new FloatRectangle(Utils.getParam(request, "BBOX"));
		int width = Integer.parseInt(Utils.getParam(request, "WIDTH"));
		int height = Integer.parseInt(Utils.getParam(request, "HEIGHT"));
		String format = Utils.getParam(request, "FORMAT");
		if (format == null) {
			format = FORMAT_PNG;
		}
		// The writer found here is the one used for output at the end, so an unknown MIME type
		// fails before any drawing.
		Iterator writers = ImageIO.getImageWritersByMIMEType(format);
		if (!writers.hasNext()) {
			throw new WmsException("Format not supported: " + format);
		}
		Vector names = new Vector();
		for (int i = 0; i < project.layers.size(); i++) {
			names.addElement(project.getLayer(i).name);
		}
		String parLayers = Utils.getParam(request, "LAYERS");
		Vector wanted = names;
		// Without LAYERS, or with an empty value, every project layer is drawn.
		if (parLayers != null && parLayers.length() > 0) {
			wanted = new Vector(Arrays.asList(parLayers.split(",")));
		}
		// One unknown name fails the whole request.
		for (int i = 0; i < wanted.size(); i++) {
			if (!names.contains(wanted.elementAt(i))) {
				throw new WmsException("Layer not defined: " + wanted.elementAt(i));
			}
		}

		// TYPE_INT_RGB has no alpha, so the white fill is the background wherever no layer draws,
		// and JPEG can encode the image.
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		// Map y points up: bbox.x, bbox.y2 is the top left pixel.
		float sx = width / (bbox.x2 - bbox.x), sy = height / (bbox.y2 - bbox.y);
		// Example: bbox 0,0,100,100 at 200 by 200 gives sx = sy = 2. Map point 0,100 goes to pixel
		// 0,0, and 100,0 goes to pixel 200,200.
		AffineTransform t = new AffineTransform(sx, 0, 0, -sy, -bbox.x * sx, bbox.y2 * sy);
		// Walks the project's list rather than the LAYERS order, so the client's listing order
		// never changes the stacking.
		for (int i = 0; i < project.layers.size(); i++) {
			Layer lyr = project.getLayer(i);
			if (wanted.contains(lyr.name)) {
				lyr.draw(g, t);
			}
		}
		g.dispose();

		response.setContentType(format);
		ImageWriter writer = (ImageWriter) writers.next();
		// Closing this stream flushes the encoded image into the response.
		ImageOutputStream out = ImageIO.createImageOutputStream(response.getOutputStream());
		writer.setOutput(out);
		writer.write(img);
		out.close();
	}

}
