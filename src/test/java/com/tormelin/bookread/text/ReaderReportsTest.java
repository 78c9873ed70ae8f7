package com.tormelin.bookread.text;

import static com.tormelin.home.HomeHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.speech.tts.TextToSpeech;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.snda.tts.service.TtsService;
import com.tormelin.R;
import com.tormelin.bookshelf.ShelfViews;
import com.tormelin.bookshelf.readtime.ReadingTimeActivity;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.favorite.model.HistoryItem;
import com.tormelin.home.HomeHost;
import com.tormelin.zone.OnlineUser;
import com.tormelin.zone.ndaction.NdActionExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import contentserver.ContentServer;
import contentserver.TestServer;

/**
 * What the reader tells the content server and what comes of it: a chapter's error report (70032),
 * the reading time (50043) that 今日阅读 shows (1001), and the books that a page's readonline and
 * listenonline links open.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderReportsTest {

	private ContentServer server;
	private Activity page;

	@Before
	public void startServer() throws Exception {
		server = TestServer.start();
		ShadowStatFs.registerStats(StoragePaths.ROOT_PATH, 1 << 20, 1 << 20, 1 << 20);
		page = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** The screen that a page's link opens, once it is started (null when none is). */
	private Intent tap(String link) {
		NdActionExecutor executor = NdActionExecutor.createNdActionExecutor(page);
		executor.cancelTimer();
		ShadowToast.reset();
		executor.dispatch(new WebView(page), link, null, null, false);
		idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
		return shadowOf(page).getNextStartedActivity();
	}

	/** The reader of the book's first chapter, as a page's readonline link opens it. */
	private TextViewerActivity readOnline(String bookId, String name) throws Exception {
		return TextViewerActivityTest.start(tap("ndaction:readonline(" + server.apiUrl() + "?bookid=" + bookId + "&siteid=&name=" + name + ")"));
	}

	@Test
	public void aChapterReportIsKeptUnderTheChaptersNameAndABlankOneIsRefused() throws Exception {
		TextViewerActivity reader = readOnline("10001", "山间小路");
		// the top menu's 报错 row
		new ErrorReportClickListener(reader).onClick(null);
		ReadErrorReportActivity report = Robolectric.buildActivity(ReadErrorReportActivity.class,
				shadowOf(reader).getNextStartedActivity()).setup().get();
		assertEquals("第一章 出村", ((TextView) report.findViewById(R.id.title_textview)).getText().toString());

		report.findViewById(R.id.error_submit).performClick();
		((EditText) report.findViewById(R.id.editText_content)).setText("第二段有错字");
		report.findViewById(R.id.error_submit).performClick();
		assertTrue("the report screen stays", idleUntil(report::isFinishing));
		assertEquals(report.getString(R.string.thanks_to_feedback), ShadowToast.getTextOfLatestToast());
		// the blank report was never sent
		assertEquals("0|user|第二段有错字", server.catalogue().book("10001").get("report.1"));
		assertEquals("", server.catalogue().book("10001").get("report.2"));
	}

	@Test
	public void todaysReadingTimeShowsTheMinutesRead() throws Exception {
		OnlineUser.signIn(server, "timer", 0);
		TextViewerActivity reader = readOnline("10001", "山间小路");
		Field field = TextViewerActivity.class.getDeclaredField("chapterRequestHelper");
		field.setAccessible(true);
		final ReadTimeTracker2 tracker = (ReadTimeTracker2) field.get(reader);
		// each minute the reader reports the time read, and counts on from the server's answer
		for (int minute = 0; minute < 3; minute++) {
			final long counted = tracker.startTime;
			HomeHost.idle(60000);
			assertTrue("the time read is not taken", idleUntil(() -> tracker.startTime != counted));
		}

		Intent intent = tap("ndaction:toreadtime()");
		final ReadingTimeActivity time = Robolectric.buildActivity(ReadingTimeActivity.class, intent).setup().get();
		final String minutes = time.getString(R.string.read_time, "3");
		assertTrue(idleUntil(() -> ShelfViews.texts(time.getWindow().getDecorView()).contains(minutes)));
	}

	@Test
	public void aReadOnlineLinkOpensItsChapterOnAFirstVisit() throws Exception {
		assertNull(tap("ndaction:readonline(" + server.apiUrl() + "?bookid=10099&siteid=&name=无此书)"));
		assertEquals(page.getString(R.string.toast_msg_download_index_fail), ShadowToast.getTextOfLatestToast());

		assertTrue(TextViewerActivityTest.shownText(readOnline("10001", "山间小路")).startsWith("第一章 出村"));
	}

	@Test
	public void aReadRecordWhoseChapterFileIsGoneResumesAtItsChapter() throws Exception {
		HistoryItem record = new HistoryItem();
		record.setAbsolutePath(new File(StoragePaths.getRootPath(), "download/山间小路/gone.txt").getAbsolutePath());
		record.setBookId("10001");
		record.setSiteId("");
		record.setUrl("ndaction:readonline(" + server.apiUrl() + "?bookid=10001&siteid=&name=山间小路)");
		record.setChapterIndex(1);
		assertTrue(DbManager.getReadRecordDb().saveHistoryRecord(record));

		assertTrue(TextViewerActivityTest.shownText(readOnline("10001", "山间小路")).startsWith("第二章 雨夜"));
	}

	@Test
	public void aListenOnlineLinkOpensItsChapterAndReadsItAloud() throws Exception {
		// a device with the speaking app, its engine ready
		PackageInfo app = new PackageInfo();
		app.packageName = "com.snda.tts.service";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
		TtsService engine = Robolectric.buildService(TtsService.class).create().get();
		final TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.snda.tts.service.TtsService").setPackage("com.snda.tts.service"),
				new ComponentName("com.snda.tts.service", TtsService.class.getName()), engine.onBind(null));

		Intent intent = tap("ndaction:listenonline(" + server.apiUrl() + "?bookid=10002&siteid=&name=海边的灯塔)");
		TextViewerActivity reader = TextViewerActivityTest.start(intent);
		assertTrue(TextViewerActivityTest.shownText(reader).startsWith("第一章 熄灭"));
		assertTrue("nothing is read aloud", idleUntil(() -> !shadowOf(tts).getSpokenTextList().isEmpty()));
		assertEquals("第一章 熄灭", shadowOf(tts).getSpokenTextList().get(0).trim());
	}
}
