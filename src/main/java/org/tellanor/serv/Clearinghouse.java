/*
 * The server's data folder: projects by name and the data files that their layers name.
 */
package org.tellanor.serv;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

public class Clearinghouse {

	private File folder;

	public Clearinghouse(File folder) {
		this.folder = folder;
	}

	/**
	 * A file: location is opened as the local file that the rest names, since file://srv/x would
	 * name a host srv; any other location goes through URL.
	 */
	public static InputStream openLocation(String location) throws IOException {
		if (location.startsWith("file:")) {
			return new FileInputStream(location.substring(5));
		}
		return new URL(location).openStream();
	}

	public InputStream getProjectData(String projectId) throws IOException {
		return new FileInputStream(new File(folder, projectId + ".xml"));
	}

	public byte[] getData(String name) throws IOException {
		return Files.readAllBytes(new File(folder, name).toPath());
	}

}
