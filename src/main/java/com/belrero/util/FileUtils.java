/*
 * Checks whether a path exists, and unpacks a zip archive into a folder, copying each entry
 * through one shared 8 KB buffer.
 */
package com.belrero.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * File checks and zip unpacking.
 */
public class FileUtils {

	public static boolean fileIsExists(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * Unpacks every entry of zipPath under destDir, making folders as needed and overwriting
	 * files that are there.
	 */
	public static void Unzip(String zipPath, String destDir) throws IOException {
		ZipFile zip = new ZipFile(zipPath);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			byte[] buffer = new byte[8192];
			// Entry names are resolved against the canonical target folder. One that lands outside
			// it, such as ../a.txt, ends unpacking with an IOException, and entries written before
			// it stay on disk.
			String base = new File(destDir).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File out = new File(destDir, entry.getName());
				String target = out.getCanonicalPath();
				if (!target.equals(base) && !target.startsWith(prefix)) {
					throw new IOException("Zip entry is outside the target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// Parent folders are made for files too, since an archive need not list a folder
				// entry before its files.
				File parent = out.getParentFile();
				if (parent != null) {
					parent.mkdirs();
				}
				InputStream in = zip.getInputStream(entry);
				OutputStream os = new FileOutputStream(out);
				try {
					int len;
					while ((len = in.read(buffer)) != -1) {
						os.write(buffer, 0, len);
					}
				} finally {
					os.close();
					in.close();
				}
			}
		} finally {
			// The archive is closed even when an entry fails.
			zip.close();
		}
	}
}
