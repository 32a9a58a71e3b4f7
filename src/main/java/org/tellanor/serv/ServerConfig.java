/*
 * The server configuration, WEB-INF/server.xml.
 */
package org.tellanor.serv;

import java.io.InputStream;

import org.tellanor.util.MyElement;

public class ServerConfig {

	private MyElement root;

	/**
	 * Parses the whole stream and then closes it. Any failure becomes an IllegalStateException, so
	 * a bad configuration stops construction at once.
	 */
	public ServerConfig(InputStream in) {
		try {
			root = MyElement.read(in);
			in.close();
		}
		catch (Exception e) {
			throw new IllegalStateException("Cannot read server configuration", e);
		}
	}

	public MyElement getRoot() {
		return root;
	}

}
