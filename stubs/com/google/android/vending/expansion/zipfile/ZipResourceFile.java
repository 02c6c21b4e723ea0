// Stand-in for the Play Store expansion zip reader (a store library that can't be had here): reads
// the entries of an expansion zip through java.util.zip.
package com.google.android.vending.expansion.zipfile;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {

	private final ZipFile zipFile;

	public ZipResourceFile(String zipFileName) throws IOException {
		zipFile = new ZipFile(zipFileName);
	}

	/**
	 * Null when the zip has no entry of that name.
	 */
	public InputStream getInputStream(String assetPath) throws IOException {
		ZipEntry entry = zipFile.getEntry(assetPath);
		if (entry == null) {
			return null;
		}
		return zipFile.getInputStream(entry);
	}
}
