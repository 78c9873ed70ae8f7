package com.tormelin.miniserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;

import com.tormelin.bookshelf.ShelfViews;
import com.tormelin.changdulib.util.storage.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.file.Files;

/** The Wi-Fi transfer screen: its server takes a book posted from a browser into the books folder. */
@RunWith(RobolectricTestRunner.class)
public class FileTransferActivityTest {

	@Test
	public void postedBookLandsInTheBooksFolder() throws Exception {
		FileTransferActivity activity = startScreen().get();
		int port = JNIInterface.getListeningPort();
		assertTrue("the server listens", port > 0);
		String shown = ShelfViews.texts(activity.getWindow().getDecorView()).toString();
		assertTrue(shown, shown.contains("http://192.168.1.23:" + port));

		String boundary = "----shelfBoundary42";
		byte[] text = "First line\r\nsecond line\r\n--not a boundary\r\n".getBytes("UTF-8");
		HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/upload").openConnection();
		post.setDoOutput(true);
		post.setRequestMethod("POST");
		post.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try (OutputStream out = post.getOutputStream()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"Lighthouse.txt\"\r\n"
					+ "Content-Type: text/plain\r\n\r\n").getBytes("UTF-8"));
			out.write(text);
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		}
		assertEquals(200, post.getResponseCode());
		File received = new File(StoragePaths.getRootPath(), "Lighthouse.txt");
		assertTrue(received.exists());
		assertEquals(new String(text, "UTF-8"), new String(Files.readAllBytes(received.toPath()), "UTF-8"));

		HttpURLConnection page = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection();
		assertEquals(200, page.getResponseCode());
		assertTrue(read(page.getInputStream()).contains("multipart/form-data"));

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertEquals("back stops the server", 0, JNIInterface.getListeningPort());
	}

	@Test
	public void closingTheScreenWithoutBackStopsTheServer() throws Exception {
		ActivityController<FileTransferActivity> screen = startScreen();
		int port = JNIInterface.getListeningPort();
		assertTrue("the server listens", port > 0);
		screen.pause().stop().destroy();
		assertEquals("destroy stops the server", 0, JNIInterface.getListeningPort());
	}

	/** Opens the screen on Wi-Fi and waits until its server listens. */
	private static ActivityController<FileTransferActivity> startScreen() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.CONNECTED));
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.23"));
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

		ActivityController<FileTransferActivity> screen = Robolectric.buildActivity(FileTransferActivity.class).setup();
		for (long end = System.currentTimeMillis() + 60000; JNIInterface.getListeningPort() == 0 && System.currentTimeMillis() < end;) {
			Thread.sleep(50);
		}
		ShelfViews.idle(300);
		return screen;
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
