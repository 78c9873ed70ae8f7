package com.tormelin.zip;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes single files out of a ZIP archive (an NDL book is one), whose file names are in the
 * given encoding (GBK for the app's books).
 */
public class ZipJNIInterface {

	/** Writes the archive's entry to destPath; false when the archive or the entry can't be read. */
	public static boolean UnZip(String zipPath, String entryName, String destPath, String encoding) {
		ZipFile zip = null;
		try {
			zip = new ZipFile(zipPath, encoding);
			ZipEntry entry = zip.getEntry(entryName);
			if (entry == null || entry.isDirectory())
				return false;
			File dest = new File(destPath);
			File parent = dest.getParentFile();
			if (parent != null && !parent.exists())
				parent.mkdirs();
			InputStream in = zip.getInputStream(entry);
			OutputStream out = new FileOutputStream(dest);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0)
					out.write(buffer, 0, n);
			} finally {
				in.close();
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
