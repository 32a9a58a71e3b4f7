/*
 * Holds a layer's source data, fetched by name from the clearinghouse.
 */
package org.tellanor.map;

import java.io.IOException;

import org.tellanor.serv.Clearinghouse;

public class DataProvider {

	private Clearinghouse clearinghouse;
	private String source;
	protected byte[] data;

	public DataProvider(Clearinghouse clearinghouse, String source) {
		this.clearinghouse = clearinghouse;
		this.source = source;
	}

	public void loadComplete() throws IOException {
		data = clearinghouse.getData(source);
	}

}
