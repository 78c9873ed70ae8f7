/*
 * Reads whole files or streams into a string and writes a string to a file, using UTF-8 unless
 * another charset is given. Errors are printed or logged, never thrown.
 */
package com.tormelin.util;

import com.tormelin.changdulib.util.BufferPool;
import com.tormelin.changdulib.Logger;
import com.tormelin.util.file.FileBytes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 协助文件操作，比如读取文本文件等。
 *
 */
public class FileUtils2 {
	//字符集设置为utf-8
	private static final String CHARSET="UTF-8";
	
	/**
	 * Returns null if the file cannot be opened. FileBytes.close runs in every case.
	 */
	public static String readFile(String path) {
		FileInputStream ins = null;
		try {
			ins = new FileInputStream(path);
			return readStream(ins);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}finally{
			FileBytes.close(ins);
		}
		return null;
	}
	
	public static String readStream(InputStream ins){
		return readStream(ins, CHARSET);
	}
	
	/**
	 * Reads into a pooled buffer and decodes each chunk as it arrives. The buffer goes back to the
	 * pool afterwards. An IOException stops reading and returns the text read so far. The stream
	 * is left open for the caller to close.
	 */
	public static String readStream(InputStream ins,String charset){
		StringBuilder builder = new StringBuilder();
		byte[] buffer=BufferPool.getInstance().obtain(1024);
		int number=-1;
		try {
			while ((number = ins.read(buffer)) != -1) {
				builder.append(new String(buffer, 0, number, charset));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		BufferPool.getInstance().recycle(buffer);
		return builder.toString();
	}

	/**
	 * Creates missing parent directories and the file, then overwrites any existing contents with
	 * the UTF-8 bytes of content. Any failure, including a null content, is only logged.
	 */
	public static void writeFile(String content, String path) {
		FileOutputStream out = null;

		try {
			File file = new File(path);
			if (!file.exists()) {
				if (file.getParentFile() != null) file.getParentFile().mkdirs();
				file.createNewFile();
			}
			out = new FileOutputStream(path);
			out.write(content.getBytes(CHARSET));
		} catch (FileNotFoundException e) {
			Logger.e(e);
		} catch (IOException e) {
			Logger.e(e);
		} catch (Throwable e) {
			Logger.e(e);
		}
		FileBytes.close(out);
	}
	
}
