package com.tormelin.bookread.pdf.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;

import com.tormelin.R;
import com.tormelin.bookread.pdf.OutlineData;
import com.tormelin.bookread.pdf.OutlineItem;
import com.tormelin.bookread.text.TextViewerActivityTest;
import com.tormelin.common.content.ContentActivity;
import com.tormelin.browser.filebrowser.BookFileOpener;
import com.tormelin.plugin.PluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Constructor;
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

	static PdfViewActivity openViewer(String name) throws Exception {
		// The PDF plug-in is a native library that the viewer loads: any library of this machine
		// stands for it; the renderer itself is the mupdf stand-in.
		File lib = new File(PluginManager.getPdfLibPath());
		lib.getParentFile().mkdirs();
		Files.copy(new File(System.getProperty("java.home"), "lib/" + System.mapLibraryName("syslookup")).toPath(), lib.toPath(), StandardCopyOption.REPLACE_EXISTING);
		File book = TextViewerActivityTest.writeBook(name, PDF.getBytes("US-ASCII"));
		Intent intent = TextViewerActivityTest.openFromBrowser(book);
		assertEquals(PdfViewActivity.class.getName(), intent.getComponent().getClassName());
		PdfViewActivity viewer = Robolectric.buildActivity(PdfViewActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return viewer;
	}

	@Test
	public void opensWithItsPageCount() throws Exception {
		PdfViewActivity viewer = openViewer("three.pdf");
		assertFalse(viewer.isFinishing());
		assertEquals(3, viewer.getPageCount());
		assertEquals(0, viewer.getCurrentPage());
	}

	/** The contents button opens PdfInfoActivity on the outline; a chapter picked there turns the viewer to its page. */
	@Test
	public void outlineScreenTurnsTheViewerToThePickedChapter() throws Exception {
		PdfViewActivity viewer = openViewer("outline.pdf");
		// the renderer stand-in reads no outline: the one the document would give is cached as loadOutline caches it
		Constructor<OutlineItem> item = OutlineItem.class.getDeclaredConstructor(int.class, String.class, int.class);
		item.setAccessible(true);
		OutlineData.get().items = new OutlineItem[] {item.newInstance(0, "Part 1", 0), item.newInstance(1, "1.1", 1),
				item.newInstance(0, "Part 2", 2)};
		OutlineData.toTrim();
		viewer.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		viewer.findViewById(R.id.txt_content).performClick();
		ShadowActivity.IntentForResult started = shadowOf(viewer).getNextStartedActivityForResult();
		assertEquals(PdfInfoActivity.class.getName(), started.intent.getComponent().getClassName());

		PdfInfoActivity outline = Robolectric.buildActivity(PdfInfoActivity.class, started.intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		java.lang.reflect.Field chapters = ContentActivity.class.getDeclaredField("listView");
		chapters.setAccessible(true);
		ListView list = (ListView) chapters.get(outline);
		assertEquals(3, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).performItemClick(1);
		assertTrue(outline.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(outline).getResultCode());
		shadowOf(viewer).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(outline).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, viewer.getCurrentPage());
	}
}
