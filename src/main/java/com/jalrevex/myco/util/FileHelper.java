/*
 * Deletes a file by path or by a Uri's path; the delete result is ignored.
 */
package com.jalrevex.myco.util;

import android.net.Uri;

import java.io.File;

public class FileHelper {
	public static void delete(String path) {
		File file = new File(path);
		file.delete();
	}
	
	public static void delete(Uri uri) {
		delete(uri.getPath());
	}
}
