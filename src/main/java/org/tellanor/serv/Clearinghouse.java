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

	public static InputStream openLocation(String location) throws IOException {
		return new URL(location).openStream();
	}

	public InputStream getProjectData(String projectId) throws IOException {
		return new FileInputStream(new File(folder, projectId + ".xml"));
	}

	public byte[] getData(String name) throws IOException {
		return Files.readAllBytes(new File(folder, name).toPath());
	}

}
