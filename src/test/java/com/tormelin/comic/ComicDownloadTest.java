package com.tormelin.comic;

import static com.tormelin.comic.ComicReaderTest.awaitPage;
import static com.tormelin.comic.ComicReaderTest.idle;
import static com.tormelin.comic.ComicReaderTest.pageInfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.comic.category.ComicCategoryActivity;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.zone.ndaction.NdActionExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import contentserver.ContentServer;
import contentserver.TestServer;

/**
 * The content server's comic as its store link opens it: a chapter downloaded from the contents
 * reads with no server, and the contents, opened again from it, show it downloaded and mark it
 * as the chapter read.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicDownloadTest {
	private static final String LINK = "ndaction:cartoonreadonline(bookid=20001&restype=0";

	/** The reader that the link opens. */
	static NewComicActivity open(String link) {
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		NdActionExecutor executor = NdActionExecutor.createNdActionExecutor(page);
		executor.cancelTimer();
		assertTrue(executor.dispatch(link, false));
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(NewComicActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(NewComicActivity.class, intent).setup().get();
	}

	/** The next screen of that type that the activity starts for a result (others are passed over). */
	static Intent startedForResult(Activity activity, Class<? extends Activity> type) throws Exception {
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end;) {
			ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
			if (next == null) {
				Thread.sleep(20);
				idle(50);
			} else if (type.getName().equals(next.intent.getComponent().getClassName())) {
				return next.intent;
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** The contents that the reader's contents button opens, once they list the book's three chapters. */
	static ActivityController<ComicCategoryActivity> contents(NewComicActivity reader) throws Exception {
		new ComicMenuListener(reader).onCategoryClick(null);
		Intent open = startedForResult(reader, ComicCategoryActivity.class);
		// a device creates the download service that the contents bind, and hands on its binder
		Intent download = new Intent(RuntimeEnvironment.getApplication(), DownloadManagerService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(download,
				download.getComponent(), Robolectric.setupService(DownloadManagerService.class).onBind(download));
		ActivityController<ComicCategoryActivity> contents = Robolectric.buildActivity(ComicCategoryActivity.class, open).setup();
		ListView list = contents.get().getListView();
		for (long end = System.currentTimeMillis() + 60000; list.getAdapter().getCount() < 3 && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			idle(50);
		}
		assertEquals(3, list.getAdapter().getCount());
		list.layout(0, 0, 480, 800);
		return contents;
	}

	static TextView name(ListView list, int row) {
		return (TextView) ((ViewGroup) list.getChildAt(row)).getChildAt(0);
	}

	static Button download(ListView list, int row) {
		return (Button) ((ViewGroup) list.getChildAt(row)).getChildAt(2);
	}

	@Test
	public void aDownloadedChapterReadsWithNoServerAndItsContentsShowItDownloadedAndRead() throws Exception {
		ContentServer server = TestServer.start();
		NewComicActivity reader = open(LINK + ")");
		awaitPage(reader);
		assertEquals("第一话 灯亮了  1/3", pageInfo(reader));

		// the second chapter is downloaded from the contents
		ActivityController<ComicCategoryActivity> contents = contents(reader);
		ListView list = contents.get().getListView();
		download(list, 1).performClick();
		String done = reader.getString(R.string.comic_download_done);
		for (long end = System.currentTimeMillis() + 60000; !done.equals(download(list, 1).getText().toString()) && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			idle(50);
			list.layout(0, 0, 480, 800);
		}
		assertEquals(done, download(list, 1).getText().toString());
		contents.pause().stop().destroy();

		// with no server (this JVM's one, which no other test here uses) the chapter's pictures are
		// read from its folder
		server.stop();
		NewComicActivity offline = open(LINK + "&ndaction_cartoon_chapter_id=2)");
		awaitPage(offline);
		assertEquals("第二话 雾里的船  1/2", pageInfo(offline));

		// the contents, from the chapter read, show it downloaded, and as the chapter read
		list = contents(offline).get().getListView();
		assertEquals(done, download(list, 1).getText().toString());
		assertEquals(Color.rgb(0x20, 0x80, 0xE0), name(list, 1).getCurrentTextColor());
		assertEquals(Color.DKGRAY, name(list, 0).getCurrentTextColor());
		assertEquals(reader.getString(R.string.comic_download), download(list, 0).getText().toString());
	}
}
