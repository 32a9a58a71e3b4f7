/*
 * A parsed XML element over the JDK's DOM.
 */
package org.tellanor.util;

import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MyElement {

	Element element;

	public MyElement(Element element) {
		this.element = element;
	}

	// Reads the root element of the XML document in the stream.
	public static MyElement read(InputStream in) throws Exception {
		return new MyElement(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
	}

	// All descendants of that name, in document order.
	public Vector getElementsByTagName(String name) {
		NodeList list = element.getElementsByTagName(name);
		Vector v = new Vector();
		for (int i = 0; i < list.getLength(); i++) {
			v.addElement(new MyElement((Element) list.item(i)));
		}
		return v;
	}

}
