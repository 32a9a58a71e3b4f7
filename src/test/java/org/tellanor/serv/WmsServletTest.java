/*
 * Requests to a copy of the web application, with a project that lacks data files, in Jetty.
 */
package org.tellanor.serv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.Scanner;

import javax.imageio.ImageIO;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.IO;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class WmsServletTest {

	/**
	 * Expected pixel colours, compared with alpha masked off.
	 */
	static final int WHITE = 0xffffff, RED = 0xff0000, RELIEF_TOP = 0xc08040, RELIEF_BOTTOM = 0x40a040;
	/**
	 * 200 by 200 pixels over map units 0 to 100, which is two pixels per unit; each test appends
	 * the project name.
	 */
	static final String MAP = "REQUEST=GetMap&WIDTH=200&HEIGHT=200&BBOX=0,0,100,100&PROJECT=";
	static Server server;
	static String base;

	@BeforeClass
	public static void start() throws Exception {
		// Recreated on each run, so the extra project file is written into the copy and never into
		// the sources.
		File web = new File("target/webapp");
		IO.delete(web);
		IO.copyDir(new File("src/main/webapp"), web);
		// The broken project mixes the red roads layer with a vector layer and a raster layer
		// whose source files are absent.
		Files.write(new File(web, "WEB-INF/data/broken.xml").toPath(), ("<project><layer name=\"roads\" source=\"roads.txt\" color=\"#ff0000\"/>" +
			"<layer name=\"lost\" source=\"lost.txt\"/><layer type=\"raster\" name=\"relief\" source=\"lost.png\" bbox=\"0,0,100,100\"/></project>").getBytes());
		// Port 0 lets the system pick a free port, which is read back from the connector once the
		// server has started.
		server = new Server(0);
		server.setHandler(new WebAppContext(web.getPath(), "/"));
		server.start();
		base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/wms?";
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	static InputStream open(String query, String contentType) throws Exception {
		URLConnection c = new URL(base + query).openConnection();
		// Checks only the prefix, since a charset may follow, and does so before the body is read.
		assertTrue(c.getContentType(), c.getContentType().startsWith(contentType));
		return c.getInputStream();
	}

	static String get(String query, String contentType) throws Exception {
		// The \A delimiter makes next return the whole body as one token.
		return new Scanner(open(query, contentType), "UTF-8").useDelimiter("\\A").next();
	}

	static BufferedImage map(String query) throws Exception {
		return ImageIO.read(open(query, "image/png"));
	}

	/**
	 * True when any pixel, alpha ignored, is exactly red, the colour of the roads layer.
	 */
	static boolean hasRed(BufferedImage img) {
		for (int x = 0; x < img.getWidth(); x++) {
			for (int y = 0; y < img.getHeight(); y++) {
				if ((img.getRGB(x, y) & 0xffffff) == RED) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void errorPages() throws Exception {
		assertTrue(get("PROJECT=demo", "text/html").contains("Request not specified."));
		assertTrue(get("REQUEST=GetMap", "text/html").contains("Project name not specified."));
		// A name with ../ must be answered as an unknown project.
		assertTrue(get("REQUEST=GetMap&PROJECT=../pom.xml", "text/html").contains("There is no such project.../pom.xml"));
		// The URL decodes to no<such&, which must come back HTML-escaped in the page.
		assertTrue(get("REQUEST=GetMap&PROJECT=no%3Csuch%26", "text/html").contains("There is no such project.no&lt;such&amp;<"));
	}

	@Test
	public void getMapDrawsLevelsInOrder() throws Exception {
		// At two pixels per unit, pixel 190,10 is map point 95,95 and pixel 190,190 is map point
		// 95,5.
		BufferedImage img = map(MAP + "demo&LAYERS=roads,relief");
		assertTrue(hasRed(img));
		assertEquals(RELIEF_TOP, img.getRGB(190, 10) & 0xffffff);
		assertEquals(RELIEF_BOTTOM, img.getRGB(190, 190) & 0xffffff);
		// The lower-case names check that parameter lookup ignores case. At one pixel per unit,
		// the raster's extent covers pixels -50 to 50 on each axis. Pixel 10,10 is map 60,40, in
		// the lower part of the relief, while pixels 60,10 and 10,60 fall outside the extent and
		// stay white.
		img = map("request=GetMap&width=100&height=100&bbox=50,-50,150,50&project=demo&layers=relief");
		assertEquals(RELIEF_BOTTOM, img.getRGB(10, 10) & 0xffffff);
		assertEquals(WHITE, img.getRGB(60, 10) & 0xffffff);
		assertEquals(WHITE, img.getRGB(10, 60) & 0xffffff);
	}

	@Test
	public void fileProjectLoadsOnDemand() throws Exception {
		// Names the project by a file path rather than a name. Only roads is requested, so the
		// relief pixel stays white.
		BufferedImage img = map(MAP + "WEB-INF/data/demo.xml&LAYERS=roads");
		assertTrue(hasRed(img));
		assertEquals(WHITE, img.getRGB(190, 10) & 0xffffff);
	}

	@Test
	public void getMapErrors() throws Exception {
		// One unknown name fails the request even though roads exists.
		assertTrue(get(MAP + "demo&LAYERS=roads,nope", "text/html").contains("Layer not defined: nope"));
		assertTrue(get(MAP + "demo&FORMAT=image/xyz", "text/html").contains("image/xyz"));
		assertTrue(get("REQUEST=GetFeatureInfo&PROJECT=demo", "text/html").contains("GetFeatureInfo"));
		get(MAP + "demo&FORMAT=image/jpeg", "image/jpeg");
		// Although two of its layers' files are absent, the project still gives a PNG, with red
		// roads and white where relief would be.
		BufferedImage img = map(MAP + "broken");
		assertTrue(hasRed(img));
		assertEquals(WHITE, img.getRGB(190, 10) & 0xffffff);
	}

	@Test
	public void getCapabilitiesListsServices() throws Exception {
		// Draws once through the project named by its path; the capabilities are then expected to
		// list it under that path as well as demo.
		map(MAP + "WEB-INF/data/demo.xml");
		String caps = get("REQUEST=GetCapabilities", "application/vnd.ogc.wms_xml");
		assertTrue(caps.contains("<Layer><Title>demo</Title><Layer><Name>relief</Name></Layer><Layer><Name>roads</Name></Layer></Layer>"));
		assertTrue(caps.contains("<Title>WEB-INF/data/demo.xml</Title>"));
		assertTrue(caps.contains("<Format>image/jpeg</Format>"));
	}

}
