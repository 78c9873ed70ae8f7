/*
 * Copies the bytes at a URL into a local file. It returns true on success and false after a URL,
 * file or I/O error, and the finally block closes whichever streams were opened.
 */
package com.ralmetix.util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloader {

	/**
	 * 从网络下载文件并保存到本地参数 - downloadUrl 文件的下载路径 参数 - path 存放下载文件的本地路径
	 */
	public static boolean downloadFile(String downloadUrl, String path) {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(downloadUrl);
			is = url.openConnection().getInputStream();
			fos = new FileOutputStream(path);
			// Each chunk is written using the count actually read, so a short final read writes
			// only its own bytes.
			byte[] buffer = new byte[1204];
			int totalSize = 0;
			int readSize = 0;
			while ((readSize = is.read(buffer)) != -1) {
				totalSize += readSize;
				System.out.println(totalSize);
				fos.write(buffer, 0, readSize);
			}
			// The finally block still runs after this return and closes both streams.
			return true;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (null != fos) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (null != is) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

}
