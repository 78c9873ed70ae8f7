package com.tormelin.bookread.pdf.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.tormelin.R;
import com.tormelin.bookread.pdf.OutlineItem;
import com.tormelin.bookread.text.TextViewerActivityTest;
import com.tormelin.common.content.ContentActivity;
import com.tormelin.browser.filebrowser.BookFileOpener;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.favorite.model.HistoryItem;
import com.tormelin.plugin.PluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

/**
 * A PDF opened from the file browser or the shelf: the viewer reads its pages and its outline
 * through the renderer.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfViewActivityTest {

	public static final String PDF = "%PDF-1.4\n"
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

	static void installPlugin() throws Exception {
		// The PDF plug-in is a native library that the viewer loads: any library of this machine
		// stands for it; the renderer itself is the mupdf stand-in.
		File lib = new File(PluginManager.getPdfLibPath());
		lib.getParentFile().mkdirs();
		Files.copy(new File(System.getProperty("java.home"), "lib/" + System.mapLibraryName("syslookup")).toPath(), lib.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	static PdfViewActivity openViewer(String name) throws Exception {
		installPlugin();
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

	/**
	 * A PDF of three pages, each with its text, and an outline of three entries: flat (each leads
	 * to its page) or with the second entry under the first.
	 */
	static File writePdf(String name, boolean nested) throws Exception {
		try (PDDocument pdf = new PDDocument()) {
			PDDocumentOutline outline = new PDDocumentOutline();
			pdf.getDocumentCatalog().setDocumentOutline(outline);
			PDOutlineItem previous = null;
			for (int i = 0; i < 3; i++) {
				PDPage page = new PDPage(new PDRectangle(300, 400));
				pdf.addPage(page);
				try (PDPageContentStream text = new PDPageContentStream(pdf, page)) {
					text.beginText();
					text.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD), 48);
					text.newLineAtOffset(30, 200);
					text.showText("Page " + (i + 1));
					text.endText();
				}
				PDOutlineItem entry = new PDOutlineItem();
				entry.setTitle(nested ? new String[] { "Part 1", "1.1", "Part 2" }[i] : "Chapter " + (i + 1));
				entry.setDestination(page);
				if (nested && i == 1) {
					previous.addLast(entry);
				} else {
					outline.addLast(entry);
				}
				previous = entry;
			}
			File file = new File(TextViewerActivityTest.writeBook(name, new byte[0]).getPath());
			pdf.save(file);
			return file;
		}
	}

	/** The viewer as the shelf opens the book, the plug-in installed. */
	static PdfViewActivity openFromShelf(File book) throws Exception {
		installPlugin();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		BookFileOpener.create(host).open(book, true);
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(PdfViewActivity.class.getName(), intent.getComponent().getClassName());
		shadowOf(host).getNextStartedActivityForResult();
		PdfViewActivity viewer = Robolectric.buildActivity(PdfViewActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return viewer;
	}

	/** The outline screen as the viewer's contents button opens it. */
	static PdfInfoActivity openOutline(PdfViewActivity viewer, ShadowActivity.IntentForResult[] started) throws Exception {
		if (!viewer.findViewById(R.id.txt_content).hasOnClickListeners()) {
			viewer.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		}
		viewer.findViewById(R.id.txt_content).performClick();
		started[0] = shadowOf(viewer).getNextStartedActivityForResult();
		assertEquals(PdfInfoActivity.class.getName(), started[0].intent.getComponent().getClassName());
		PdfInfoActivity outline = Robolectric.buildActivity(PdfInfoActivity.class, started[0].intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return outline;
	}

	static ListView outlineList(PdfInfoActivity outline) throws Exception {
		java.lang.reflect.Field chapters = ContentActivity.class.getDeclaredField("listView");
		chapters.setAccessible(true);
		return (ListView) chapters.get(outline);
	}

	/** Each outline entry turns the viewer to its page, whose text the window shows black on white. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void outlineEntriesOpenTheirPagesWhichShowTheirText() throws Exception {
		PdfViewActivity viewer = openFromShelf(writePdf("text.pdf", false));
		for (int i = 0; i < 3; i++) {
			ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
			PdfInfoActivity outline = openOutline(viewer, started);
			ListView list = outlineList(outline);
			assertEquals(3, list.getAdapter().getCount());
			assertEquals("Chapter " + (i + 1), ((OutlineItem) list.getAdapter().getItem(i)).title);
			shadowOf(list).performItemClick(i);
			shadowOf(viewer).receiveResult(started[0].intent, Activity.RESULT_OK, shadowOf(outline).getResultIntent());
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(i, viewer.getCurrentPage());
			// the window where the page's picture stands, Back having closed the panel: white paper with black text
			View page = shownPage(viewer, i).imageView;
			viewer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			shadowOf(Looper.getMainLooper()).idle();
			Bitmap screen = screen(viewer);
			int[] at = new int[2];
			page.getLocationInWindow(at);
			int dark = 0, white = 0, all = 0;
			for (int y = at[1]; y < at[1] + page.getHeight(); y += 2) {
				boolean paper = screen.getPixel(at[0], y) == Color.WHITE;
				for (int x = at[0]; x < at[0] + page.getWidth(); x += 2, all++) {
					int pixel = screen.getPixel(x, y);
					dark += paper && Color.red(pixel) < 64 ? 1 : 0;
					white += pixel == Color.WHITE ? 1 : 0;
				}
			}
			assertTrue("page " + i + " shows no paper", white > all * 3 / 4);
			assertTrue("page " + i + " shows no text", dark > 20);
		}
	}

	/** What the activity's window shows. */
	public static Bitmap screen(Activity activity) {
		View window = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		return screen;
	}

	/** The view of the page, once its picture is drawn. */
	static PageView shownPage(PdfViewActivity viewer, int index) throws Exception {
		PageView view = null;
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end;) {
			view = (PageView) viewer.readerView.getSelectedView();
			if (view != null && view.pageIndex == index && view.imageView.getDrawable() != null) {
				break;
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		}
		return view;
	}

	/** The outline's entries under an entry show when it is opened; one picked turns the viewer to its page. */
	@Test
	public void outlineScreenTurnsTheViewerToThePickedChapter() throws Exception {
		PdfViewActivity viewer = openFromShelf(writePdf("outline.pdf", true));
		ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		PdfInfoActivity outline = openOutline(viewer, started);
		ListView list = outlineList(outline);
		// the entry of the page being read is open: its sub-entry shows
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("1.1", ((OutlineItem) list.getAdapter().getItem(1)).title);
		shadowOf(list).performItemClick(0);
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).performItemClick(1);
		assertTrue(outline.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(outline).getResultCode());
		shadowOf(viewer).receiveResult(started[0].intent, Activity.RESULT_OK, shadowOf(outline).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, viewer.getCurrentPage());
	}

	/** A locked book read to its third page, opened again: Cancel on its password leaves that page kept. */
	@Test
	public void cancelAtThePasswordKeepsThePageRead() throws Exception {
		File book = writePdf("locked.pdf", false);
		ByteArrayOutputStream locked = new ByteArrayOutputStream();
		try (PDDocument pdf = Loader.loadPDF(book)) {
			pdf.protect(new StandardProtectionPolicy("owner", "secret", new AccessPermission()));
			pdf.save(locked);
		}
		Files.write(book.toPath(), locked.toByteArray());
		HistoryItem read = new HistoryItem();
		read.setFilePath(book.getAbsolutePath());
		read.setOffset(0L);
		read.setProgress(100);
		read.setReadTime(System.currentTimeMillis());
		read.setChapterIndex(3);
		read.setPageNumber(3);
		DbManager.getReadRecordDb().saveHistoryRecord(read);

		installPlugin();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		BookFileOpener.create(host).open(book, true);
		Intent intent = shadowOf(host).getNextStartedActivity();
		ActivityController<PdfViewActivity> viewer = Robolectric.buildActivity(PdfViewActivity.class, intent).setup();
		AlertDialog password = (AlertDialog) ShadowDialog.getLatestDialog();
		password.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(viewer.get().isFinishing());
		viewer.pause().stop().destroy();
		assertEquals(3, DbManager.getReadRecordDb().findHistoryByPath(book.getAbsolutePath()).getChapterIndex());
	}
}
