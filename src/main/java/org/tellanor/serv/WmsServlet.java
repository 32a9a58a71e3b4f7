/*
 * Answers web map requests by handing each one to a WmsService kept per project in a table keyed
 * by project id. init preloads the services listed in the server configuration. doGet reads the
 * PROJECT parameter and, if that project is not yet in the table but passes the location check,
 * builds its service on demand through addWmsService. addWmsService opens the project either as a
 * file or URL (ids ending in .xml or .tms) or through the clearinghouse, then prepares its layers.
 * Any failure in doGet is reported to the client as a small HTML page.
 */
package org.tellanor.serv;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.tellanor.map.Layer;
import org.tellanor.map.LayerRaster;
import org.tellanor.map.Project;
import org.tellanor.util.MyElement;
import org.tellanor.util.Strings;
import org.tellanor.util.XmlUtils;

/**
 * Servlet implementing Web Map Server interface.
 * Multiple projects are supported; each one is served
 * by its own WmsService instance within this servlet.
 */
public class WmsServlet extends HttpServlet implements WmsConstants {

	/**
	 * Keyed by the exact project string, so two spellings of the same file produce two separate
	 * services.
	 */
	private Hashtable services = new Hashtable();
	/**
	 * Set in init, so it must exist before addWmsService runs; it supplies data for non-file ids
	 * and is also passed to Project.load.
	 */
	Clearinghouse clearinghouse;

	private static final String EL_WMS = "wms";
	private static final String EL_SERVICE = "service";
	private static final String ATTR_NAME = "name";
	private static final String ATTR_PROJECT = "project";


	/**
	 * The class name and message are escaped before being written into the page, and the writer is
	 * closed afterwards.
	 */
	private void sendServiceExceptionHtml(Exception e, HttpServletResponse response) throws IOException {
		response.setContentType("text/html");
		PrintWriter out = response.getWriter();
		out.print("<html><head><title>WMS exception</title></head><body>" +
			"Sorry: exception " + escapeHtml(e.getClass().getName()) + " occured: " + escapeHtml(e.getMessage()) + "</body></html>");
		out.close();
	}

	// Escapes text so it can be safely embedded in an HTML page.
	private static String escapeHtml(String s) {
		// getMessage may return null, which is printed as the word null instead of failing.
		if (s == null) {
			return "null";
		}
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&':
					sb.append("&amp;");
					break;
				case '<':
					sb.append("&lt;");
					break;
				case '>':
					sb.append("&gt;");
					break;
				case '"':
					sb.append("&quot;");
					break;
				case '\'':
					sb.append("&#39;");
					break;
				default:
					sb.append(c);
			}
		}
		return sb.toString();
	}

	public void getCapabilities(HttpServletRequest request, HttpServletResponse response) throws IOException, WmsException {
		response.setContentType("application/vnd.ogc.wms_xml");
		PrintWriter out = response.getWriter();
		out.print("<?xml version=\"1.0\"?><WMT_MS_Capabilities version=\"" + VERSION + "\"><Capability><Request><GetMap>" +
			"<Format>" + FORMAT_PNG + "</Format><Format>" + FORMAT_JPEG + "</Format></GetMap></Request><Layer>");
		// One layer group a service, titled with its project id, the PROJECT value to use.
		for (Enumeration e = services.keys(); e.hasMoreElements();) {
			String projectId = (String) e.nextElement();
			Project prj = ((WmsService) services.get(projectId)).project;
			out.print("<Layer><Title>" + escapeHtml(projectId) + "</Title>");
			for (int i = 0; i < prj.layers.size(); i++) {
				out.print("<Layer><Name>" + escapeHtml(prj.getLayer(i).name) + "</Name></Layer>");
			}
			out.print("</Layer>");
		}
		out.print("</Layer></Capability></WMT_MS_Capabilities>");
		out.close();
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		try {
			// Only an exact "GetCapabilities" is handled by the servlet itself; every other
			// request value goes to the project's own service.
			String parRequest = Utils.getParam(request, "REQUEST");
			if (parRequest == null) {
				throw new WmsException("Request not specified.");
			}
			if (parRequest.equals("GetCapabilities")) {
				getCapabilities(request, response);
			}
			else {
				String parProject = Utils.getParam(request, "PROJECT");
				WmsService service = null;
				if (parProject == null) {
					throw new WmsException("Project name not specified.");
				}
				service = (WmsService) services.get(parProject);
				// Example: PROJECT=maps/city.xml is not cached and lies inside the web folder, so
				// it is loaded and stored. If loading fails, addWmsService only logs the error,
				// the lookup below returns null, and the "no such project" exception follows.
				if (service == null && isLocalProject(parProject)) {
					addWmsService(parProject);
					service = (WmsService) services.get(parProject);
				}
				if (service == null) {
					throw new WmsException("There is no such project." + parProject);
				}
				service.processRequest(request, response);
			}
		}
		catch (Exception e) {
			// The stack trace goes to the server log, and the client gets only the escaped HTML
			// message.
			e.printStackTrace();
			sendServiceExceptionHtml(e, response);
		}
	}

	// Project files named in a request must lie inside the web application folder.
	private static boolean isLocalProject(String projectId) {
		// Ids without these suffixes are clearinghouse project names, not paths, so no folder
		// check applies.
		if (!Strings.checkSuffix(projectId, ".xml") && !Strings.checkSuffix(projectId, ".tms")) {
			return true;
		}
		if (projectId.indexOf("://") >= 0 || projectId.indexOf("file:/") >= 0) {
			return false;
		}
		String base = BeanUtils.getServletContext().getRealPath("/");
		String path = BeanUtils.getServletContext().getRealPath(projectId);
		// getRealPath returns null when the path cannot be mapped to the file system, for example
		// in an unpacked archive.
		if (base == null || path == null) {
			return false;
		}
		try {
			// Canonical paths resolve ".." and links. The trailing separator stops a sibling
			// folder such as /srv/app2 from matching /srv/app. Example: ../other/x.xml under
			// /srv/app becomes /srv/other/x.xml and is rejected.
			String baseDir = new File(base).getCanonicalPath();
			if (!baseDir.endsWith(File.separator)) {
				baseDir += File.separator;
			}
			return new File(path).getCanonicalPath().startsWith(baseDir);
		}
		catch (IOException e) {
			return false;
		}
	}

	void addWmsService(String projectId) {
		try {
			InputStream in;
			if (Strings.checkSuffix(projectId, ".xml") || Strings.checkSuffix(projectId, ".tms")) {
				String dsURL = projectId;
				if (dsURL.indexOf("://") < 0 && dsURL.indexOf("file:/") < 0) {
					// A relative path becomes a file: URL built from the web application's real
					// path.
					dsURL = new File(BeanUtils.getServletContext().getRealPath(dsURL)).toURI().toString();
				}
				in = Clearinghouse.openLocation(dsURL);
			}
			else {
				in = clearinghouse.getProjectData(projectId);
			}
			Project prj = new Project();
			try {
				prj.load(in, clearinghouse);
			}
			finally {
				in.close();
			}
			int layerCount = prj.layers.size();
			for (int i = 0; i < layerCount; i++) {
				Layer lyr = prj.getLayer(i);
				// Each layer is prepared on its own, so a failing layer is logged and skipped
				// while the rest of the project still loads.
				try {
					lyr.provider.loadComplete();
					if (lyr.provider instanceof DataProviderBase) {
						lyr.prepare();
						((DataProviderBase)lyr.provider).loadAll();
					}
					else if (lyr instanceof LayerRaster) {
						lyr.prepare();
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			prj.sortRenderersByLevels();
			WmsService service = new WmsService(prj);
			// Reached only when loading succeeded, so a failed project leaves no entry and is
			// retried on the next request.
			services.put(projectId, service);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void init(ServletConfig config) throws ServletException {
		clearinghouse = BeanUtils.getClearinghouseBean();
		ServerConfig cfg = BeanUtils.getServerConfig();
		MyElement root = cfg.getRoot();

		Vector v = root.getElementsByTagName(EL_WMS);
		// Services are preloaded only when exactly one wms element exists; zero or several preload
		// nothing.
		if (v.size() == 1) {
			root = (MyElement) v.elementAt(0);
			v = root.getElementsByTagName(EL_SERVICE);
			int count = v.size();
			for (int i = 0; i < count; i++) {
				MyElement el = (MyElement) v.elementAt(i);
				String name = XmlUtils.getString(ATTR_NAME, el, null);
				String projectUrl = XmlUtils.getString(ATTR_PROJECT, el, null);
				// The name attribute is checked but not otherwise used; the service is keyed by
				// the project URL, so requests must pass that URL as PROJECT.
				if (name == null || projectUrl == null) {
					continue;
				}
				addWmsService(projectUrl);
			}
		}
	}

	public void destroy() {
	}

}
