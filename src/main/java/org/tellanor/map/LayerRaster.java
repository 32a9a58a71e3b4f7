/*
 * A layer drawn from an image (PNG or JPEG) that covers its extent.
 */
package org.tellanor.map;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.tellanor.util.FloatRectangle;

public class LayerRaster extends Layer {

	public FloatRectangle extent;
	private BufferedImage image;

	public void prepare() throws IOException {
		image = ImageIO.read(new ByteArrayInputStream(provider.data));
	}

	// Nothing is drawn while the image is not loaded.
	public void draw(Graphics2D g, AffineTransform t) {
		Point2D p = t.transform(new Point2D.Float(extent.x, extent.y2), null);
		Point2D q = t.transform(new Point2D.Float(extent.x2, extent.y), null);
		int x = (int) Math.round(p.getX()), y = (int) Math.round(p.getY());
		g.drawImage(image, x, y, (int) Math.round(q.getX()) - x, (int) Math.round(q.getY()) - y, null);
	}

}
