package com.tormelin.plugin;

import static com.tormelin.bookread.pdf.view.PdfViewActivityTest.PDF;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tormelin.R;
import com.tormelin.bookread.pdf.view.PdfViewActivity;
import com.tormelin.bookread.text.TextViewerActivityTest;
import com.tormelin.browser.filebrowser.BookFileOpener;
import com.tormelin.common.ActivityStack;
import com.tormelin.download.DownloadData;
import com.tormelin.netprotocol.NdPlugInData;
import com.tormelin.setting.SettingScreensTest;
import com.tormelin.zone.ZoneTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The plug-in screen that a PDF opens when its plug-in is missing; the plug-in's zip, downloaded
 * from a server of this machine, installs and the PDF then opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PlugInDetailActivityTest {

	@Before
	public void bindDownloadService() {
		SettingScreensTest.bindDownloadService();
	}

	private static Intent fromPdf(int type) {
		return new Intent(RuntimeEnvironment.getApplication(), PlugInDetailActivity.class)
				.putExtra(PlugInDetailActivity.EXTRA_FILE_PATH, "/sdcard/a.pdf").putExtra(PlugInDetailActivity.EXTRA_OFFSET, 0)
				.putExtra(PlugInDetailActivity.EXTRA_TYPE, type).putExtra("upgrade", true);
	}

	@Test
	public void pdfPlugInShowsAndStartsItsInstall() throws Exception {
		final PlugInDetailActivity detail = Robolectric.buildActivity(PlugInDetailActivity.class, fromPdf(1)).setup().get();
		final TextView installing = (TextView) detail.findViewById(R.id.tv_installing);
		// the plug-in's card shows, and its install starts at once
		assertTrue(ZoneTestSupport.idleUntil(() -> detail.getString(R.string.plugin_installing).equals(installing.getText().toString())));
		assertEquals(detail.getString(R.string.pdf_plugin_title), ((TextView) detail.findViewById(R.id.name)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.panel_pgb).getVisibility());
	}

	@Test
	public void unknownPlugInShowsTheErrorPanel() throws Exception {
		final PlugInDetailActivity detail = Robolectric.buildActivity(PlugInDetailActivity.class, fromPdf(2)).setup().get();
		assertTrue(ZoneTestSupport.idleUntil(() -> detail.findViewById(R.id.panel_error).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, detail.findViewById(R.id.panel_right).getVisibility());
	}

	/** A PDF opened from the shelf without the plug-in: its download, offered and confirmed, installs it and the viewer opens. */
	@Test
	public void downloadedPlugInInstallsAndThePdfOpens() throws Exception {
		new File(PluginManager.getPdfLibPath()).delete();
		ByteArrayOutputStream zip = plugInZip();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			boolean plugin = exchange.getRequestURI().getPath().endsWith(".zip");
			exchange.sendResponseHeaders(plugin ? 200 : 404, plugin ? zip.size() : -1);
			try (OutputStream body = exchange.getResponseBody()) {
				body.write(plugin ? zip.toByteArray() : new byte[0]);
			}
		});
		server.start();
		// this machine's HTTP proxy setting sends the plug-in's host to that server
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			File book = TextViewerActivityTest.writeBook("plug.pdf", PDF.getBytes("US-ASCII"));
			Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
			BookFileOpener.create(shelf).open(book, true);
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text(R.string.common_btn_confirm)));
			Intent plugIn = shadowOf(shelf).getNextStartedActivity();
			assertEquals(PlugInDetailActivity.class.getName(), plugIn.getComponent().getClassName());

			final PlugInDetailActivity detail = Robolectric.buildActivity(PlugInDetailActivity.class, plugIn).setup().get();
			assertTrue(ZoneTestSupport.idleUntil(() -> detail.isFinishing()));
			assertTrue(new File(PluginManager.getPdfLibPath()).isFile());
			Intent viewer = shadowOf(detail).getNextStartedActivity();
			assertEquals(PdfViewActivity.class.getName(), viewer.getComponent().getClassName());
			assertEquals(book.getAbsolutePath(), viewer.getStringExtra("absolutePath"));
			assertFalse(Robolectric.buildActivity(PdfViewActivity.class, viewer).setup().get().isFinishing());
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop(0);
		}
	}

	/** A plug-in zip whose download ends after its screen has closed installs the library all the same. */
	@Test
	public void plugInZipFinishedWithItsScreenClosedInstalls() throws Exception {
		new File(PluginManager.getPdfLibPath()).delete();
		ActivityStack.getInstance().clear();
		DownloadData data = new DownloadData();
		data.setType(DownloadData.CATEGORY_PLUGIN);
		data.setName(text(R.string.pdf_plugin_title));
		data.setFilePath(DownloadData.buildPath(data.getName() + ".zip", DownloadData.CATEGORY_PLUGIN));
		new File(data.getFilePath()).getParentFile().mkdirs();
		Files.write(new File(data.getFilePath()).toPath(), plugInZip().toByteArray());
		data.onDownloadComplete();
		assertArrayEquals(Files.readAllBytes(library().toPath()), Files.readAllBytes(new File(PluginManager.getPdfLibPath()).toPath()));
	}

	/** The plug-in's zip holds its native library; a library of this machine stands for it. */
	private static ByteArrayOutputStream plugInZip() throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry(System.mapLibraryName(NdPlugInData.PlugInInfo.PDF.PLUGIN_PDF)));
			out.write(Files.readAllBytes(library().toPath()));
			out.closeEntry();
		}
		return zip;
	}

	private static File library() {
		return new File(System.getProperty("java.home"), "lib/" + System.mapLibraryName("syslookup"));
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static boolean click(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view.performClick();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (click(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}
}
