/*
 * A WMS request that cannot be answered; WmsServlet reports its message to the client.
 */
package org.tellanor.serv;

public class WmsException extends Exception {

	public WmsException(String message) {
		super(message);
	}

}
