/*
 * WMS names shared by the servlet and its services.
 */
package org.tellanor.serv;

public interface WmsConstants {

	String VERSION = "1.1.1";
	String REQUEST_GETMAP = "GetMap";
	String FORMAT_PNG = "image/png";
	String FORMAT_JPEG = "image/jpeg";

}
