package com.tormelin.bookread.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.tormelin.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.TextViewerActivityTest;
import com.tormelin.bookread.umd.UMDContentsTest;
import com.tormelin.bookshelf.ShelfViews;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.browser.filebrowser.BookFileOpener;
import com.tormelin.favorite.model.Bookmark;
import com.tormelin.mvp.endrecommend.EndRecommenActivity;
import com.tormelin.paragraphmark.ParagraphMarkActivity;
import com.tormelin.paragraphmark.ParagraphNotesTest;
import com.tormelin.zone.StoreTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The contents of an EPUB, opened from the reader's menu: its chapters by their NCX titles (EPUB 3:
 * its nav document's), and the notes of all its chapters; a pick opens the reader at that chapter.
 * The reader turns from chapter to chapter, and only past the last one to the end page.
 */
@RunWith(RobolectricTestRunner.class)
public class EpubInfoActivityTest {

	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Test
	public void contentsOpenTheChosenChapter() throws Exception {
		File book = TextViewerActivityTest.writeEpub("trip.epub", true);
		TextViewerActivity reader = TextViewerActivityTest.start(TextViewerActivityTest.openFromBrowser(book));
		TextViewerActivityTest.tapMiddle(reader);
		reader.findViewById(R.id.txt_content).performClick();
		Intent contents = shadowOf(reader).getNextStartedActivity();
		assertEquals(EpubInfoActivity.class.getName(), contents.getComponent().getClassName());

		EpubInfoActivity screen = Robolectric.buildActivity(EpubInfoActivity.class, contents).setup().get();
		shadowOf(chapters(screen)).performItemClick(1);
		Intent chapter = shadowOf(screen).getNextStartedActivity();
		assertEquals(1, chapter.getIntExtra("chapterIndex", -1));
		reader = TextViewerActivityTest.start(chapter);
		String page = TextViewerActivityTest.shownText(reader);
		assertTrue(page, page.contains("山路很长。"));

		// a note on a later page of this chapter is marked: a tap opens it, its comment button the paragraph's comments
		int width = reader.getWindow().getDecorView().getWidth();
		for (int i = 0; i < 10 && !page.contains("山顶积着雪。"); i++) {
			reader.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, width - 2, 200, 0));
			reader.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, width - 2, 200, 0));
			shadowOf(Looper.getMainLooper()).idle();
			page = TextViewerActivityTest.shownText(reader);
		}
		ParagraphNotesTest.longPress(reader, "山顶积着雪。");
		ParagraphNotesTest.notePopup(reader).findViewById(R.id.btn_note).performClick();
		TextViewerActivityTest.tapMiddle(reader);
		ParagraphNotesTest.tap(reader, "山顶积着雪。");
		ParagraphNotesTest.shownNote(reader).findViewById(R.id.btn_comment).performClick();
		Intent comments = shadowOf(reader).getNextStartedActivityForResult().intent;
		assertEquals("山顶积着雪。", comments.getStringExtra(ParagraphMarkActivity.KEY_CHAPTER_NAME));
		// and it is listed under the book's notes
		TextViewerActivityTest.tapMiddle(reader);
		reader.findViewById(R.id.txt_content).performClick();
		screen = Robolectric.buildActivity(EpubInfoActivity.class, shadowOf(reader).getNextStartedActivity()).setup().get();
		StoreTest.find(screen.getWindow().getDecorView(), screen.getString(R.string.note_mark)).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		List<String> shown = ShelfViews.texts(screen.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("山顶积着雪。"));
		// and it alone (each row names the book): the pages read leave no empty rows there
		assertEquals(shown.toString(), 1, Collections.frequency(shown, "trip"));
		// its row opens its chapter at its passage
		View row = StoreTest.find(screen.getWindow().getDecorView(), "山顶积着雪。");
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		ListView notes = (ListView) row.getParent();
		notes.performItemClick(row, notes.getPositionForView(row), 0);
		Intent note = shadowOf(screen).getNextStartedActivity();
		assertEquals(1, note.getIntExtra("chapterIndex", -1));
		page = TextViewerActivityTest.shownPage(note);
		assertTrue(page, page.contains("山顶积着雪。"));
	}

	/** A bought book's contents list its bookmarks, made from the shelf and while read online, each once. */
	@Test
	public void bookmarksFromTheShelfAndOnlineListOnceEach() throws Exception {
		File book = TextViewerActivityTest.writeEpub("shore.epub", true);
		String url = "ndaction:readonline(http://h/read?bookid=42&siteid=s1&name=shore,x)";
		mark(book, "", "the gulls came back", System.currentTimeMillis() - 60000);
		mark(book, url, "the tide went out", System.currentTimeMillis());
		Intent intent = new Intent().putExtra("absolutePath", book.getAbsolutePath()).putExtra("chapterIndex", 0)
				.putExtra("filepath", book.getAbsolutePath()).putExtra("key_primeval_url", url);
		EpubInfoActivity screen = Robolectric.buildActivity(EpubInfoActivity.class, intent).setup().get();
		StoreTest.find(screen.getWindow().getDecorView(), screen.getString(R.string.bookmark)).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		List<String> shown = ShelfViews.texts(screen.getWindow().getDecorView());
		assertEquals(shown.toString(), 1, Collections.frequency(shown, "the gulls came back"));
		assertEquals(shown.toString(), 1, Collections.frequency(shown, "the tide went out"));
	}

	private static void mark(File book, String url, String summary, long time) {
		Bookmark bookmark = new Bookmark();
		bookmark.setFilePath(book.getAbsolutePath());
		bookmark.setUrl(url);
		bookmark.setSummary(summary);
		bookmark.setChapterName("shore");
		bookmark.setPercent(10);
		bookmark.setTime(time);
		bookmark.setType(1);
		assertTrue(DbManager.getOfflineDb().insert(bookmark));
	}

	static ListView chapters(EpubInfoActivity screen) throws Exception {
		return chapters(screen, 2);
	}

	static ListView chapters(EpubInfoActivity screen, int count) throws Exception {
		ListView list = null;
		for (long end = System.currentTimeMillis() + 60000; (list == null || list.getAdapter() == null || list.getAdapter().getCount() < count) && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			list = UMDContentsTest.findList(screen.getWindow().getDecorView());
		}
		assertEquals(count, list.getAdapter().getCount());
		return list;
	}

	/** An EPUB 3 book of three chapters whose contents are only in its nav document (in a folder of its own). */
	static File writeEpub3(String name) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container><rootfiles>"
					+ "<rootfile full-path=\"OPS/package.opf\"/></rootfiles></container>");
			put(zip, "OPS/package.opf", "<?xml version=\"1.0\"?><package version=\"3.0\"><metadata>"
					+ "<dc:identifier>book-43</dc:identifier><dc:title>河行</dc:title></metadata><manifest>"
					+ "<item id=\"nav\" href=\"toc/nav.xhtml\" properties=\"nav\" media-type=\"application/xhtml+xml\"/>"
					+ "<item id=\"c1\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/>"
					+ "<item id=\"c2\" href=\"c2.xhtml\" media-type=\"application/xhtml+xml\"/>"
					+ "<item id=\"c3\" href=\"c3.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
					+ "<spine><itemref idref=\"c1\"/><itemref idref=\"c2\"/><itemref idref=\"c3\"/></spine></package>");
			put(zip, "OPS/toc/nav.xhtml", "<?xml version=\"1.0\"?><html><body>"
					+ "<nav epub:type=\"landmarks\"><ol><li><a href=\"../c3.xhtml\">封底</a></li></ol></nav>"
					+ "<nav epub:type=\"toc\"><ol><li><a href=\"../c1.xhtml\">第一章 <span>渡口</span></a>"
					+ "<ol><li><a href=\"../c2.xhtml#s\">第二节 过河</a></li></ol></li>"
					+ "<li><a href=\"../c3.xhtml\">第三章 对岸</a></li></ol></nav></body></html>");
			put(zip, "OPS/c1.xhtml", "<html><body><p>船在渡口等人。</p></body></html>");
			put(zip, "OPS/c2.xhtml", "<html><body><p>水流得很急。</p></body></html>");
			put(zip, "OPS/c3.xhtml", "<html><body><p>终于到了对岸。</p></body></html>");
		}
		return TextViewerActivityTest.writeBook(name, bytes.toByteArray());
	}

	private static void put(ZipOutputStream zip, String name, String content) throws Exception {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(content.getBytes("UTF-8"));
		zip.closeEntry();
	}

	/** The reader as the shelf opens a book of its own. */
	static TextViewerActivity openFromShelf(File book) throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		BookFileOpener.create(host).open(book, true);
		Intent read = shadowOf(host).getNextStartedActivity();
		assertEquals(TextViewerActivity.class.getName(), read.getComponent().getClassName());
		return TextViewerActivityTest.start(read);
	}

	@Test
	public void navOnlyBookListsItsChapterTitles() throws Exception {
		TextViewerActivity reader = openFromShelf(writeEpub3("river.epub"));
		TextViewerActivityTest.tapMiddle(reader);
		reader.findViewById(R.id.txt_content).performClick();
		EpubInfoActivity screen = Robolectric.buildActivity(EpubInfoActivity.class,
				shadowOf(reader).getNextStartedActivity()).setup().get();
		ListView list = chapters(screen, 3);
		assertEquals("第一章 渡口", ((EpubChapter) list.getAdapter().getItem(0)).getTitle());
		assertEquals(2, ((EpubChapter) list.getAdapter().getItem(1)).getLevel());
		assertEquals("第三章 对岸", ((EpubChapter) list.getAdapter().getItem(2)).getTitle());
		shadowOf(list).performItemClick(1);
		String page = TextViewerActivityTest.shownPage(shadowOf(screen).getNextStartedActivity());
		assertTrue(page, page.contains("水流得很急。"));
	}

	/** A tap past a chapter's last page opens the next chapter, as 下一篇 does; past the last one comes the end page. */
	@Test
	public void nextChapterThenTheEndPage() throws Exception {
		TextViewerActivity reader = openFromShelf(writeEpub3("ferry.epub"));
		int width = reader.getWindow().getDecorView().getWidth();
		reader.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, width - 2, 200, 0));
		reader.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, width - 2, 200, 0));
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(reader).getNextStartedActivity();
		assertEquals(1, next.getIntExtra("chapterIndex", -1));
		reader = TextViewerActivityTest.start(next);
		assertTrue(TextViewerActivityTest.shownText(reader).contains("水流得很急。"));

		TextViewerActivityTest.tapMiddle(reader);
		reader.findViewById(R.id.button_forware).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		next = shadowOf(reader).getNextStartedActivity();
		assertEquals(TextViewerActivity.class.getName(), next.getComponent().getClassName());
		reader = TextViewerActivityTest.start(next);
		assertTrue(TextViewerActivityTest.shownText(reader).contains("终于到了对岸。"));

		TextViewerActivityTest.tapMiddle(reader);
		reader.findViewById(R.id.button_forware).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(EndRecommenActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anUnboughtChapterAsksForPurchase() throws Exception {
		File book = TextViewerActivityTest.writeEpub("part.epub", false);
		Intent intent = new Intent().putExtra("absolutePath", book.getAbsolutePath()).putExtra("chapterIndex", 0)
				.putExtra("filepath", book.getAbsolutePath());
		EpubInfoActivity screen = Robolectric.buildActivity(EpubInfoActivity.class, intent).setup().get();
		shadowOf(chapters(screen)).performItemClick(1);
		Intent buy = shadowOf(screen).getNextStartedActivity();
		assertEquals(EpubRechargeActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("book-42", buy.getStringExtra(EpubRechargeActivity.EXTRA_BOOK_ID));

		EpubRechargeActivity recharge = Robolectric.buildActivity(EpubRechargeActivity.class, buy).setup().get();
		for (long end = System.currentTimeMillis() + 60000; ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end;) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		}
		assertEquals(recharge.getString(R.string.network_request_error), ShadowToast.getTextOfLatestToast());
		assertNotEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());
	}
}
