/*
 * Keeps the servlet context and the beans shared by the web application. Registered in web.xml as a
 * listener, so all is set before any servlet starts.
 */
package org.tellanor.serv;

import java.io.File;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class BeanUtils implements ServletContextListener {

	private static ServletContext context;
	private static ServerConfig serverConfig;
	private static Clearinghouse clearinghouse;

	public void contextInitialized(ServletContextEvent event) {
		context = event.getServletContext();
		serverConfig = new ServerConfig(context.getResourceAsStream("/WEB-INF/server.xml"));
		clearinghouse = new Clearinghouse(new File(context.getRealPath("/WEB-INF/data")));
	}

	public void contextDestroyed(ServletContextEvent event) {
	}

	public static ServletContext getServletContext() {
		return context;
	}

	public static ServerConfig getServerConfig() {
		return serverConfig;
	}

	public static Clearinghouse getClearinghouseBean() {
		return clearinghouse;
	}

}
