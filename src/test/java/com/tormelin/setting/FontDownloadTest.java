package com.tormelin.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.tormelin.R;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ZoneTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;

/**
 * A bought font on the font screen, served by a server of this machine: a tap downloads it
 * (FontPaymentHandler), it is installed into the font folder and can then be picked as the
 * reading font.
 */
@RunWith(RobolectricTestRunner.class)
public class FontDownloadTest {

	@After
	public void forgetSettings() {
		ReflectionHelpers.setStaticField(ReadSettings.class, "instance", null);
	}

	@Test
	public void aBoughtFontDownloadsInstallsAndIsPicked() throws Exception {
		byte[] font = new byte[4096];
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/fonts/song.ttf", exchange -> {
			exchange.sendResponseHeaders(200, font.length);
			try (OutputStream body = exchange.getResponseBody()) {
				body.write(font);
			}
		});
		server.start();
		try {
			ReadSettings.getInstance().setFontName("");
			SettingScreensTest.bindDownloadService();
			TypefaceActivity typeface = Robolectric.buildActivity(TypefaceActivity.class).setup().get();
			// the font list as a reply lists a bought font (no request of the program asks for one)
			ProtocolData.FontInfo song = ProtocolData.getInstance().new FontInfo();
			song.fontName = "Song";
			song.fontId = "1";
			song.hasBuy = true;
			song.downloadUrl = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort()
					+ "/fonts/song.ttf";
			ArrayList<ProtocolData.FontInfo> fonts = new ArrayList<ProtocolData.FontInfo>();
			fonts.add(song);
			typeface.updateFontList(typeface.filterFonts(fonts));
			ListView list = (ListView) typeface.findViewById(R.id.font_list);
			list.performItemClick(null, 0, 0);

			String installed = typeface.getString(R.string.hite_download_typeface, "Song");
			// installed: the toast, and the row held (price -1) once the list is redrawn
			assertTrue(ZoneTestSupport.idleUntil(() -> installed.equals(ShadowToast.getTextOfLatestToast()) && song.price == -1));
			assertTrue(new File(StoragePaths.getAbsolutePath("/" + typeface.getString(R.string.font) + "/Song.ttf")).isFile());
			list.performItemClick(null, 0, 0);
			ReadSettings.reload();
			assertEquals("Song", ReadSettings.getInstance().getFontName());
		} finally {
			server.stop(0);
		}
	}
}
