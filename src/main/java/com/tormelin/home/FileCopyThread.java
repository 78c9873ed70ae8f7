package com.tormelin.home;

import com.tormelin.changdulib.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a saved splash picture to another name, off the main thread.
 */
class FileCopyThread extends Thread {

	final AdvChecker checker;

	final String fromPath;

	final String toPath;

	FileCopyThread(AdvChecker checker, String fromPath, String toPath) {
		this.checker = checker;
		this.fromPath = fromPath;
		this.toPath = toPath;
	}

	@Override
	public void run() {
		File from = new File(fromPath);
		if (!from.isFile()) {
			return;
		}
		File to = new File(toPath);
		if (to.getParentFile() != null) {
			to.getParentFile().mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			Logger.e(e);
			checker.deleteFile(toPath);
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException ignored) {
			}
		}
	}
}
