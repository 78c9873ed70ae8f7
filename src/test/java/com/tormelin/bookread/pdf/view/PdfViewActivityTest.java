package com.tormelin.bookread.pdf.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.tormelin.bookread.text.TextViewerActivityTest;
import com.tormelin.browser.filebrowser.BookFileOpener;
import com.tormelin.plugin.PluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * A PDF opened from the file browser: the viewer reads its pages through the renderer.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfViewActivityTest {

	static final String PDF = "%PDF-1.4\n"
			+ "1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
			+ "2 0 obj << /Type /Pages /Kids [3 0 R 4 0 R 5 0 R] /Count 3 /MediaBox [0 0 300 400] >> endobj\n"
			+ "3 0 obj << /Type /Page /Parent 2 0 R >> endobj\n"
			+ "4 0 obj << /Type /Page /Parent 2 0 R >> endobj\n"
			+ "5 0 obj << /Type /Page /Parent 2 0 R >> endobj\n"
			+ "trailer << /Root 1 0 R >>\n%%EOF\n";

	@Test
	public void withoutThePluginItIsOffered() throws Exception {
		new File(PluginManager.getPdfLibPath()).delete();
		File book = TextViewerActivityTest.writeBook("offer.pdf", PDF.getBytes("US-ASCII"));
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		BookFileOpener.create(host).open(book, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(host).getNextStartedActivity());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void opensWithItsPageCount() throws Exception {
		// The PDF plug-in is a native library that the viewer loads: any library of this machine
		// stands for it; the renderer itself is the mupdf stand-in.
		File lib = new File(PluginManager.getPdfLibPath());
		lib.getParentFile().mkdirs();
		Files.copy(new File(System.getProperty("java.home"), "lib/" + System.mapLibraryName("syslookup")).toPath(), lib.toPath(), StandardCopyOption.REPLACE_EXISTING);
		File book = TextViewerActivityTest.writeBook("three.pdf", PDF.getBytes("US-ASCII"));
		Intent intent = TextViewerActivityTest.openFromBrowser(book);
		assertEquals(PdfViewActivity.class.getName(), intent.getComponent().getClassName());
		PdfViewActivity viewer = Robolectric.buildActivity(PdfViewActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(viewer.isFinishing());
		assertEquals(3, viewer.getPageCount());
		assertEquals(0, viewer.getCurrentPage());
	}
}
