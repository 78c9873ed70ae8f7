package com.tormelin.comic;

import static com.tormelin.zone.ZoneTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.comic.category.ComicCategoryActivity;
import com.tormelin.comic.singlebuy.SingleBuyActivity;
import com.tormelin.common.data.DataPullover;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.changdulib.env.LibEnvironment;
import contentserver.Reply;
import com.tormelin.util.BookAccessUtil;
import com.tormelin.util.ComicUtil;
import com.tormelin.zone.ndaction.NdActionExecutor;
import contentserver.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * The comic reader as a comic's read action opens it: the book's replies (119 book, 117 contents,
 * 20022 pictures of a chapter) as the app keeps them when the server can't be reached, the
 * pictures as files. Paging, the saved place, and a chapter to be paid for.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicReaderTest {
	private static final String BOOK = "501";

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
	}

	static void keep(String key, byte[] reply) throws Exception {
		File file = new File(key);
		if (!file.isAbsolute()) {
			Method md5 = DataPullover.class.getDeclaredMethod("md5", String.class);
			md5.setAccessible(true);
			file = new File(new File(LibEnvironment.getContext().getCacheDir(), "pullover/keys"), (String) md5.invoke(null, key));
		}
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(reply);
		}
	}

	/** A book of two chapters: the first free with three pages, the second to be paid for (3 coins). */
	static void keepBook() throws Exception {
		keep(BookAccessUtil.getPullKey(BOOK), Reply.reply(10000, "", 0, "",
				Reply.of(0, "海上城", "作者", 0, "", "", "", 2)));
		Reply offer = Reply.of(3, 3, "0", "本话", "", "1", "http://pay.example.com/buy?one=1", (byte) 0);
		keep(ComicUtil.buildCacheKey(RuntimeEnvironment.getApplication(), BOOK, 100, 1, ""), Reply.reply(10000, "", 0, "",
				Reply.of(1, Reply.of(1, 1, 100, 2), "", new Reply[0], 0, "", "0", new Reply[] { offer }, "", "", "本话{0}币", "",
						new Reply[] { Reply.of("0", "c1", "1", "0", "第一话", readAction(1)), Reply.of("3", "c2", "2", "1", "第二话", readAction(2)) })));
		Reply[] pages = new Reply[3];
		for (int i = 0; i < 3; i++) {
			File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "page" + i + ".png");
			ImageIO.write(new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB), "png", picture);
			pages[i] = Reply.of("p" + i, "", i + 1, 3, picture.getAbsolutePath());
		}
		keep(ComicUtil.buildCacheKey(RuntimeEnvironment.getApplication(), BOOK, 0, 0, "c1"), Reply.reply(10000, "", 0, "",
				Reply.of(pages, "", "", 0, 0, 0)));
	}

	static String readAction(int chapter) {
		return "ndaction:cartoonreadonline(bookid=" + BOOK + "&restype=0&ndaction_cartoon_chapter_id=" + chapter + ")";
	}

	/** As the read action opens it: chapter 0, at 0 percent. */
	static Intent readAction() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		NewComicActivity.launch(host, BOOK, "海上城", "ndaction:readcomic(" + BOOK + ")", "0", 0, "");
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(NewComicActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static ComicPagePresenter presenter(NewComicActivity reader) throws Exception {
		for (Class<?> type = reader.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Method method = type.getDeclaredMethod("getPresenter");
				method.setAccessible(true);
				return (ComicPagePresenter) method.invoke(reader);
			} catch (NoSuchMethodException e) {
				// the base class holds it
			}
		}
		throw new AssertionError("no presenter");
	}

	/** Waits until the page shown has its picture. */
	static ComicPagePresenter awaitPage(NewComicActivity reader) throws Exception {
		ComicPagePresenter presenter = presenter(reader);
		for (long end = System.currentTimeMillis() + 60000; !pictureShown(presenter) && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			idle(50);
		}
		assertTrue("the page's picture is not shown", pictureShown(presenter));
		return presenter;
	}

	static boolean pictureShown(ComicPagePresenter presenter) {
		int page = presenter.activeLayout.getCurrentPage();
		return presenter.activeLayout.getPageCount() > page
				&& presenter.pageBuilder.framesOf(presenter.activeLayout.getCurrentChapter()).get(page).bitmap != null;
	}

	static void tapRight(NewComicActivity reader) {
		float x = reader.comicView.getWidth() * 0.9f, y = reader.comicView.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		reader.comicView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		reader.comicView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle(400);
	}

	static String pageInfo(NewComicActivity reader) throws Exception {
		java.lang.reflect.Field field = NewComicActivity.class.getDeclaredField("pageInfoView");
		field.setAccessible(true);
		return ((TextView) field.get(reader)).getText().toString();
	}

	@Test
	public void pagesTurnAndTheReaderReopensWhereItWasLeft() throws Exception {
		keepBook();
		ActivityController<NewComicActivity> controller = Robolectric.buildActivity(NewComicActivity.class, readAction()).setup();
		NewComicActivity reader = controller.get();
		ComicPagePresenter presenter = awaitPage(reader);
		assertEquals(3, presenter.activeLayout.getPageCount());
		assertEquals("第一话  1/3", pageInfo(reader));

		tapRight(reader);
		awaitPage(reader);
		assertEquals("第一话  2/3", pageInfo(reader));

		// the desktop shortcut of the menu's "more" opens the book where it was left
		reader.refreshLayer();
		find(reader.readMenu, Button.class, "…").performClick();
		PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		more.getContentView().findViewById(R.id.create_short).performClick();
		List<ShortcutInfo> pinned = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class).getPinnedShortcuts();
		assertEquals(1, pinned.size());
		Intent shortcut = pinned.get(0).getIntent();
		controller.pause().stop().destroy();

		NewComicActivity again = Robolectric.buildActivity(NewComicActivity.class, shortcut).setup().get();
		awaitPage(again);
		assertEquals("第一话  2/3", pageInfo(again));
	}

	/** The server's comic read to 第二话 2/2 and left: the shortcut of the more popup's 桌面快捷方式 opens it there. */
	@Test
	public void theDesktopShortcutReopensTheComicWhereItWasLeft() throws Exception {
		TestServer.start();
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		NdActionExecutor.createNdActionExecutor(page).dispatch("ndaction:cartoonreadonline(bookid=20001&restype=0&name=灯塔守夜人)", false);
		idle(10);
		ActivityController<NewComicActivity> controller = Robolectric.buildActivity(NewComicActivity.class,
				shadowOf(page).getNextStartedActivity()).setup();
		NewComicActivity reader = controller.get();
		awaitPage(reader);
		for (int i = 0; i < 4; i++) {
			tapRight(reader);
			awaitPage(reader);
		}
		assertEquals("第二话 雾里的船  2/2", pageInfo(reader));
		reader.refreshLayer();
		find(reader.readMenu, Button.class, "…").performClick();
		TextView shortcut = (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.create_short);
		assertEquals("桌面快捷方式", shortcut.getText().toString());
		shortcut.performClick();
		List<ShortcutInfo> pinned = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class).getPinnedShortcuts();
		assertEquals(1, pinned.size());
		controller.pause().stop().destroy();

		NewComicActivity again = Robolectric.buildActivity(NewComicActivity.class, pinned.get(0).getIntent()).setup().get();
		awaitPage(again);
		assertEquals("第二话 雾里的船  2/2", pageInfo(again));
	}

	/** A free book of 101 chapters: the next chapter from the 100th is on the contents' second page. */
	@Test
	public void theNextChapterOnTheContentsSecondPageOpens() throws Exception {
		keepBook();
		String book = "502";
		keep(BookAccessUtil.getPullKey(book), Reply.reply(10000, "", 0, "", Reply.of(0, "长河", "作者", 0, "", "", "", 2)));
		Reply[] first = new Reply[100];
		for (int i = 0; i < 100; i++) {
			first[i] = Reply.of("0", "c" + (i + 1), "" + (i + 1), "0", "第" + (i + 1) + "话", "");
		}
		Reply[][] lists = { first, { Reply.of("0", "c101", "101", "0", "第101话", "") } };
		for (int page = 1; page <= 2; page++) {
			keep(ComicUtil.buildCacheKey(RuntimeEnvironment.getApplication(), book, 100, page, ""), Reply.reply(10000, "", 0, "",
					Reply.of(1, Reply.of(page, 2, 100, 101), "", new Reply[0], 0, "", "0", new Reply[0], "", "", "", "", lists[page - 1])));
		}
		Reply[] pages = new Reply[3];
		for (int i = 0; i < 3; i++) {
			pages[i] = Reply.of("p" + i, "", i + 1, 3, new File(RuntimeEnvironment.getApplication().getFilesDir(), "page" + i + ".png").getAbsolutePath());
		}
		for (String chapter : new String[] { "c100", "c101" }) {
			keep(ComicUtil.buildCacheKey(RuntimeEnvironment.getApplication(), book, 0, 0, chapter), Reply.reply(10000, "", 0, "",
					Reply.of(pages, "", "", 0, 0, 0)));
		}
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		NewComicActivity.launch(host, book, "长河", "ndaction:readcomic(" + book + ")", "99", 0, "");
		NewComicActivity reader = Robolectric.buildActivity(NewComicActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		awaitPage(reader);
		assertEquals("第100话  1/3", pageInfo(reader));

		new ComicMenuListener(reader).onNextClick(null);
		for (long end = System.currentTimeMillis() + 60000; presenter(reader).activeLayout.getCurrentChapter() != 100 && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			idle(50);
		}
		awaitPage(reader);
		assertEquals("第101话  1/3", pageInfo(reader));
	}

	@Test
	public void chapterToBePaidForOpensTheBuySheetWhichEndsUnpaid() throws Exception {
		keepBook();
		NewComicActivity reader = Robolectric.buildActivity(NewComicActivity.class, readAction()).setup().get();
		awaitPage(reader);
		tapRight(reader);
		tapRight(reader);
		assertEquals("第一话  3/3", pageInfo(reader));
		// past the last page: the next chapter is to be paid for and the book is not bought automatically
		tapRight(reader);
		ShadowActivity.IntentForResult buy = shadowOf(reader).getNextStartedActivityForResult();
		assertNotNull("no buy sheet", buy);
		assertEquals(SingleBuyActivity.class.getName(), buy.intent.getComponent().getClassName());

		SingleBuyActivity sheet = Robolectric.buildActivity(SingleBuyActivity.class, buy.intent).setup().get();
		assertEquals("本话3币", ((TextView) sheet.findViewById(R.id.content)).getText().toString());
		assertEquals("本话", ((TextView) sheet.findViewById(R.id.item_1).findViewById(R.id.tv_content)).getText().toString());
		sheet.findViewById(R.id.comfirm).performClick();
		for (long end = System.currentTimeMillis() + 60000; !sheet.isFinishing() && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			idle(50);
		}
		// no server takes the order: the sheet closes without a purchase
		assertTrue(sheet.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(sheet).getResultCode());
		shadowOf(reader).receiveResult(buy.intent, shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
		idle(10);
		assertEquals(0, presenter(reader).activeLayout.getCurrentChapter());

		// a purchase made elsewhere: the open reader fetches the book again
		Object before = presenter(reader).currentBook.getChapter(0);
		reader.sendBroadcast(new Intent(NewComicActivity.ACTION_BOOK_BOUGHT).putExtra("KEY_BOOK_ID", BOOK));
		Object after = before;
		for (long end = System.currentTimeMillis() + 60000; (after == before || after == null) && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			idle(50);
			after = presenter(reader).currentBook.getChapter(0);
		}
		assertTrue("the book is not fetched again", after != before && after != null);
	}

	@Test
	public void contentsOpenAChapterOrTheBuySheetOfOneToBePaidFor() throws Exception {
		keepBook();
		NewComicActivity reader = Robolectric.buildActivity(NewComicActivity.class, readAction()).setup().get();
		awaitPage(reader);
		new ComicMenuListener(reader).onCategoryClick(null);
		Intent open = shadowOf(reader).getNextStartedActivityForResult().intent;
		assertEquals(ComicCategoryActivity.class.getName(), open.getComponent().getClassName());

		// a device creates the download service that the contents bind, and hands on its binder
		Intent download = new Intent(RuntimeEnvironment.getApplication(), DownloadManagerService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(download,
				download.getComponent(), Robolectric.setupService(DownloadManagerService.class).onBind(download));
		ComicCategoryActivity contents = Robolectric.buildActivity(ComicCategoryActivity.class, open).setup().get();
		ListView list = contents.getListView();
		for (long end = System.currentTimeMillis() + 60000; list.getAdapter().getCount() < 2 && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			idle(50);
		}
		assertEquals(2, list.getAdapter().getCount());
		list.layout(0, 0, 480, 800);
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent buy = shadowOf(contents).getNextStartedActivityForResult().intent;
		assertEquals(SingleBuyActivity.class.getName(), buy.getComponent().getClassName());

		list.performItemClick(list.getChildAt(0), 0, 0);
		idle(10);
		Intent read = shadowOf(contents).getNextStartedActivity();
		assertEquals(NewComicActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(BOOK, read.getStringExtra(NewComicActivity.BOOK_ID_KEY));
		assertEquals("0", read.getStringExtra(NewComicActivity.CHAPTER_INDEX_KEY));
	}

	@Test
	public void theMorePopupsUpdateReminderIsKeptAndShownWhenTheReaderOpensAgain() throws Exception {
		TestServer.start();
		View update = more(ComicDownloadTest.open("ndaction:cartoonreadonline(bookid=20001&restype=0)"));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.menu_update), ((TextView) update).getText().toString());
		assertFalse(update.isSelected());
		update.performClick();
		assertTrue("the reminder is not on", idleUntil(update::isSelected));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.menu_update_tip), ShadowToast.getTextOfLatestToast());

		// the server keeps it: the reader opened again shows it on, and a tap switches it off
		NewComicActivity again = ComicDownloadTest.open("ndaction:cartoonreadonline(bookid=20001&restype=0)");
		View kept = more(again);
		assertTrue(kept.isSelected());
		kept.performClick();
		assertTrue("the reminder is not off", idleUntil(() -> !kept.isSelected()));
		// the popup opened again shows it off
		assertFalse(more(again).isSelected());
	}

	/** Once the reader shows its page, the update row of its menu's "more" popup. */
	static View more(NewComicActivity reader) throws Exception {
		awaitPage(reader);
		reader.refreshLayer();
		find(reader.readMenu, Button.class, "…").performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.update_tip);
	}

	static <T extends View> T find(View root, Class<T> type, String text) {
		if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void readMenuShowsOnATapAndDrivesTheReader() throws Exception {
		keepBook();
		NewComicActivity reader = Robolectric.buildActivity(NewComicActivity.class, readAction()).setup().get();
		awaitPage(reader);
		float x = reader.comicView.getWidth() / 2f, y = reader.comicView.getHeight() / 2f;
		reader.comicView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		reader.comicView.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		idle(400);
		assertTrue(reader.readMenu.isMenuShowing());
		assertNotNull("the menu's title is not the chapter", find(reader.readMenu, TextView.class, "第一话"));

		// the bar: two thirds into the chapter is its third page
		SeekBar bar = find(reader.readMenu, SeekBar.class, null);
		assertEquals(0, bar.getProgress());
		bar.setProgress(66);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		awaitPage(reader);
		assertEquals("第一话  3/3", pageInfo(reader));
		assertEquals(66, bar.getProgress());

		// the shelf button puts the book on the shelf
		find(reader.readMenu, Button.class, reader.getString(R.string.join_the_bookshelf)).performClick();
		idle(100);
		assertNotNull(find(reader.readMenu, Button.class, reader.getString(R.string.already_add_shelf)));
		assertEquals(reader.getString(R.string.already_add_shelf), ShadowToast.getTextOfLatestToast());

		// the contents button opens the book's contents at its chapter
		find(reader.readMenu, Button.class, reader.getString(R.string.contents)).performClick();
		Intent contents = shadowOf(reader).getNextStartedActivityForResult().intent;
		assertEquals(ComicCategoryActivity.class.getName(), contents.getComponent().getClassName());

		// back closes the menu first
		reader.onBackPressed();
		assertTrue(!reader.readMenu.isMenuShowing() && !reader.isFinishing());
	}

	@Test
	public void introductionPicturesShowFromTheTappedOneAndATapOpensTheBook() throws Exception {
		keepBook();
		// as a portal row's cover opens it: the three big pictures, the second one tapped
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicIntroceImgActivity.class);
		intent.putExtra(ComicIntroceImgActivity.EXTRA_INDEX, 1);
		for (int i = 0; i < 3; i++) {
			intent.putExtra(ComicIntroceImgActivity.EXTRA_URLS[i], new File(RuntimeEnvironment.getApplication().getFilesDir(), "page" + i + ".png").getAbsolutePath());
		}
		intent.putExtra(ComicIntroceImgActivity.EXTRA_READ_URL, "ndaction:cartoonreadonline(bookid=" + BOOK + "&restype=0)");
		ComicIntroceImgActivity pictures = Robolectric.buildActivity(ComicIntroceImgActivity.class, intent).setup().get();
		ViewPager pager = find(pictures.getWindow().getDecorView(), ViewPager.class, null);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		ImageView shown = null;
		for (long end = System.currentTimeMillis() + 60000; (shown == null || shown.getDrawable() == null) && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			idle(50);
			shown = (ImageView) pager.getChildAt(Math.min(1, pager.getChildCount() - 1));
		}
		assertNotNull("the picture is not shown", shown.getDrawable());

		shown.performClick();
		idle(10);
		Intent read = shadowOf(pictures).getNextStartedActivity();
		assertEquals(NewComicActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(BOOK, read.getStringExtra(NewComicActivity.BOOK_ID_KEY));
		assertTrue(pictures.isFinishing());
	}
}
