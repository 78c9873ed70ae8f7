package com.tormelin.changdulib.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtil {

	/** The rest of the stream as UTF-8 text. */
	public static String readString(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) > 0)
			out.write(buffer, 0, count);
		return out.toString("UTF-8");
	}
}
