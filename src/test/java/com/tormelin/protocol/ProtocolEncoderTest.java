package com.tormelin.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/** The multipart/form-data body of a request's named values, as the app posts it (chapter requests, comments). */
@RunWith(RobolectricTestRunner.class)
public class ProtocolEncoderTest {

	@Test
	public void postedPartsFollowTheBoundaryOfTheContentType() throws Exception {
		byte[] picture = { (byte) 0xFF, (byte) 0xD8, 0, 13, 10 };
		byte[] body = ProtocolEncoder.encode(new ProtocolEncoder.ProtocolParam("BookId", "1001"), null,
				new ProtocolEncoder.ProtocolParam("name", "雨夜"), new ProtocolEncoder.ProtocolParam("head", picture));

		final String[] contentType = new String[1];
		final ByteArrayOutputStream received = new ByteArrayOutputStream();
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Thread serving = new Thread(() -> {
			try (Socket socket = server.accept()) {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				int length = 0;
				String line;
				while (!(line = readLine(in)).isEmpty()) {
					String lower = line.toLowerCase(Locale.ENGLISH);
					if (lower.startsWith("content-type:"))
						contentType[0] = line.substring(13).trim();
					else if (lower.startsWith("content-length:"))
						length = Integer.parseInt(line.substring(15).trim());
				}
				byte[] data = new byte[length];
				in.readFully(data);
				received.write(data);
				OutputStream out = socket.getOutputStream();
				out.write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		serving.start();
		new DataPullover().postData(DataPullover.Protocol.ACT, 40074, "http://localhost:" + server.getLocalPort() + "/post",
				ProtocolData.BaseResponse.class, null, null, null, body).get(20, TimeUnit.SECONDS);
		serving.join(5000);
		server.close();

		assertEquals(ProtocolEncoder.getContentType(), contentType[0]);
		assertArrayEquals(body, received.toByteArray());
		String delimiter = "--" + contentType[0].substring(contentType[0].indexOf("boundary=") + 9);
		String[] parts = new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(delimiter));
		// nothing before the first delimiter; "--" after the last one
		assertEquals(5, parts.length);
		assertEquals("", parts[0]);
		assertEquals("--\r\n", parts[4]);
		assertEquals("\r\nContent-Disposition: form-data; name=\"BookId\"\r\n\r\n1001\r\n", parts[1]);
		assertEquals("雨夜", new String(content(parts[2]), StandardCharsets.UTF_8));
		assertTrue(parts[3].contains("name=\"head\"; filename=\"head\"\r\nContent-Type: application/octet-stream\r\n\r\n"));
		assertArrayEquals(picture, content(parts[3]));
	}

	private static byte[] content(String part) {
		return part.substring(part.indexOf("\r\n\r\n") + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
	}

	private static String readLine(DataInputStream in) throws Exception {
		StringBuilder line = new StringBuilder();
		int c;
		while ((c = in.read()) >= 0 && c != '\n') {
			if (c != '\r')
				line.append((char) c);
		}
		return line.toString();
	}
}
