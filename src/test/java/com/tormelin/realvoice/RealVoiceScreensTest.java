package com.tormelin.realvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.netprotocol.ProtocolData;
import contentserver.Reply;
import com.tormelin.realvoice.service.VoiceManagerService;
import com.tormelin.util.DebugFlags;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The voice book screens as the app opens them: the player (RealVoiceActivity, from the
 * "tovoiceplayer" action) with its service, and its contents (VoiceBookCategoryActivity), whose
 * chapter list comes from the last one kept when the server can't be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class RealVoiceScreensTest {
	private static final String BOOK = "88";
	private static final String VOICE_URL = "http://voice.example.com/77/2.mp3";

	private ServiceController<VoiceManagerService> service;

	@Before
	public void deviceRunsTheService() {
		DebugFlags.set(R.id.clock, 0);
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(3600 * 1000, 0);
			}
		});
		service = Robolectric.buildService(VoiceManagerService.class).create();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), VoiceManagerService.class),
				service.get().onBind(null));
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
	}

	RealVoiceActivity openPlayer() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RealVoiceActivity.class);
		intent.putExtra(RealVoiceActivity.EXTRA_BOOK_ID, BOOK);
		intent.putExtra(RealVoiceActivity.EXTRA_IS_XIMALAYA, false);
		RealVoiceActivity player = Robolectric.buildActivity(RealVoiceActivity.class, intent).setup().get();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull("the player starts no service", started);
		assertEquals(VoiceManagerService.class.getName(), started.getComponent().getClassName());
		service.withIntent(started).startCommand(0, 1);
		idle(10);
		return player;
	}

	@Test
	public void playerStartsItsServiceWithTheBook() throws Exception {
		RealVoiceActivity player = openPlayer();
		assertNotNull("the player has not the service's commands", player.voiceService);
		assertEquals(BOOK, player.voiceService.getBookId());
		// the book can't be loaded here (no server): the player leaves its loading state
		for (long end = System.currentTimeMillis() + 60000; player.findViewById(R.id.start).getVisibility() != View.VISIBLE && System.currentTimeMillis() < end;) {
			Thread.sleep(50);
			idle(50);
		}
		assertEquals(View.VISIBLE, player.findViewById(R.id.start).getVisibility());
		assertEquals(View.GONE, player.findViewById(R.id.loading).getVisibility());
	}

	/** The 1009 reply of the book's first page as the contents keep it: chapter 1 and 2. */
	static void keepChapterList() throws Exception {
		Reply body = Reply.of(88L, "山居笔记", "", "", "余生", "播音员", "连载", "0",
				new Reply[] { chapter("1", "第一回", "http://voice.example.com/77/1.mp3"),
						chapter("2", "第二回", VOICE_URL) },
				1, Reply.of(1, 1, 100, 2), 0L, "", "", 0, 0, 0);
		File cache = new File(VoiceFileUtils.getVoiceCachePath(RuntimeEnvironment.getApplication(), BOOK, 100, 1));
		try (FileOutputStream out = new FileOutputStream(cache)) {
			out.write(Reply.reply(10000, "", 0, "", body));
		}
		File voice = new File(new VoicePathResolver(RuntimeEnvironment.getApplication()).resolvePath(VOICE_URL));
		voice.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(voice)) {
			out.write(new byte[2048]);
		}
	}

	static Reply chapter(String index, String name, String url) {
		return Reply.of("c" + index, name, "0", "0", "0", new Reply[] { Reply.of(url, 60, "1024") }, index);
	}

	@Test
	public void contentsListTheChaptersAndThePlayerPlaysTheChosenOne() throws Exception {
		keepChapterList();
		RealVoiceActivity player = openPlayer();
		player.findViewById(R.id.content).performClick();
		Intent open = shadowOf(player).getNextStartedActivityForResult().intent;
		assertEquals(VoiceBookCategoryActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(BOOK, open.getStringExtra(RealVoiceActivity.EXTRA_BOOK_ID));
		assertEquals(1, open.getIntExtra(RealVoiceActivity.EXTRA_CHAPTER_INDEX, 0));

		VoiceBookCategoryActivity contents = Robolectric.buildActivity(VoiceBookCategoryActivity.class, open).setup().get();
		ListView list = shownList(contents);
		assertEquals(2, list.getAdapter().getCount());
		// the rows stand below the page buttons (上一页 ...)
		View pages = ((android.view.ViewGroup) list.getParent()).getChildAt(0);
		assertTrue(pages.getHeight() > 0 && list.getTop() >= pages.getBottom());
		assertEquals("第二回", texts(list.getChildAt(1))[0]);
		// chapter 2 is on the device already
		assertEquals(contents.getString(R.string.comic_download_done), texts(list.getChildAt(1))[1]);

		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(contents.isFinishing());
		shadowOf(player).receiveResult(open, Activity.RESULT_OK, shadowOf(contents).getResultIntent());
		idle(10);
		assertEquals(2, player.voiceService.getCurrentChapterIndex());
		assertTrue(player.voiceService.isPlaying());
		assertEquals("第二回", ((TextView) player.findViewById(R.id.chapter_name)).getText().toString());

		// the sleep timer: ten minutes, then the service stops
		player.findViewById(R.id.clock).performClick();
		player.findViewById(R.id.clock_10).performClick();
		assertEquals(((TextView) player.findViewById(R.id.clock_10)).getText(), player.clockButton.getText());
		idle(9 * 60 * 1000);
		assertTrue(player.voiceService.isPlaying());
		idle(61 * 1000);
		assertTrue(!player.voiceService.isPlaying());
	}

	/** The contents of a chapter past the first hundred open at that chapter's page (the third). */
	@Test
	public void contentsOfAChapterPastTheFirstHundredOpenAtItsPage() throws Exception {
		keepChapterList();
		Reply body = Reply.of(88L, "山居笔记", "", "", "余生", "播音员", "连载", "0",
				new Reply[] { chapter("250", "第二百五十回", "http://voice.example.com/77/250.mp3") },
				1, Reply.of(3, 3, 100, 250), 0L, "", "", 0, 0, 0);
		File cache = new File(VoiceFileUtils.getVoiceCachePath(RuntimeEnvironment.getApplication(), BOOK, 100, 3));
		try (FileOutputStream out = new FileOutputStream(cache)) {
			out.write(Reply.reply(10000, "", 0, "", body));
		}
		Intent open = new Intent(RuntimeEnvironment.getApplication(), VoiceBookCategoryActivity.class)
				.putExtra(RealVoiceActivity.EXTRA_BOOK_ID, BOOK).putExtra(RealVoiceActivity.EXTRA_CHAPTER_INDEX, 250);
		VoiceBookCategoryActivity contents = Robolectric.buildActivity(VoiceBookCategoryActivity.class, open).setup().get();
		ListView list = null;
		for (long end = System.currentTimeMillis() + 60000; (list == null || list.getChildCount() < 1) && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			idle(100);
			View window = contents.getWindow().getDecorView();
			window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			window.layout(0, 0, 480, 800);
			list = findList(window);
		}
		assertEquals("第二百五十回", texts(list.getChildAt(0))[0]);
	}

	/** A chapter that the download service fetched, deleted from the contents: opened again, they show it not downloaded. */
	@Test
	public void aDeletedChapterIsNotDownloadedWhenTheContentsOpenAgain() throws Exception {
		keepChapterList();
		DownloadData done = new DownloadData();
		done.setType(19);
		done.setPackName(String.valueOf(VOICE_URL.hashCode()));
		done.setVoiceName(VOICE_URL);
		done.setFilePath(new VoicePathResolver(RuntimeEnvironment.getApplication()).resolvePath(VOICE_URL));
		done.setStatus(DownloadManagerService.STATUS_COMPLETED);
		DbManager.getDownloadTaskDb().update(done);
		// the contents bind the download service too, as a device binds it
		ComponentName downloads = new ComponentName(RuntimeEnvironment.getApplication(), DownloadManagerService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent().setComponent(downloads), downloads, new DownloadManagerService().onBind(null));
		Intent open = new Intent(RuntimeEnvironment.getApplication(), VoiceBookCategoryActivity.class)
				.putExtra(RealVoiceActivity.EXTRA_BOOK_ID, BOOK).putExtra(RealVoiceActivity.EXTRA_CHAPTER_INDEX, 1);
		VoiceBookCategoryActivity contents = Robolectric.buildActivity(VoiceBookCategoryActivity.class, open).setup().get();
		ListView list = shownList(contents);
		assertEquals(contents.getString(R.string.comic_download_done), texts(list.getChildAt(1))[1]);
		((android.view.ViewGroup) list.getChildAt(1)).getChildAt(1).performClick();
		idle(100);

		VoiceBookCategoryActivity again = Robolectric.buildActivity(VoiceBookCategoryActivity.class, open).setup().get();
		assertEquals(again.getString(R.string.comic_download), texts(shownList(again).getChildAt(1))[1]);
	}

	/** The contents' list once it shows both chapters. */
	static ListView shownList(VoiceBookCategoryActivity contents) throws Exception {
		ListView list = null;
		for (long end = System.currentTimeMillis() + 60000; (list == null || list.getChildCount() < 2) && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			idle(100);
			View window = contents.getWindow().getDecorView();
			window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			window.layout(0, 0, 480, 800);
			list = findList(window);
		}
		return list;
	}

	static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ListView found = findList(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static String[] texts(View row) {
		android.view.ViewGroup group = (android.view.ViewGroup) row;
		return new String[] { ((TextView) group.getChildAt(0)).getText().toString(),
				((TextView) group.getChildAt(1)).getText().toString() };
	}
}
