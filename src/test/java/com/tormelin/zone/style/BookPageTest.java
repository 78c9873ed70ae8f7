package com.tormelin.zone.style;

import static com.tormelin.zone.ZoneTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.AppConfig2;
import com.tormelin.R;
import com.tormelin.bookread.text.CommentActivity;
import com.tormelin.bookread.text.ReplyCommentActivity;
import com.tormelin.bookread.text.TicketActivity;
import com.tormelin.comic.ComicIntroceImgActivity;
import com.tormelin.comic.NewComicActivity;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadPanel;
import com.tormelin.mvp.webcartoon.CartoonWebReadActivity;
import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.zone.OnlineUser;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.novelzone.ROChapterActivity;
import com.tormelin.zone.search.SearchActivity;
import com.tormelin.zone.style.view.StyleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import contentserver.Accounts;
import contentserver.Catalogue;
import contentserver.ContentServer;
import contentserver.TestServer;

/**
 * A book's detail page from the content server: its bottom bar (reward, comment, month ticket, gift),
 * a comment posted from it, a reply to a comment, its collect button (also with no server to reach),
 * and its read button, which opens the book's reading.
 */
@RunWith(RobolectricTestRunner.class)
public class BookPageTest {

	/** The detail page of the book, as a store link (readbyte) opens it, once its comments are shown. */
	static StyleActivity openBookPage(ContentServer server, String bookId, final String comment) throws Exception {
		Activity store = Robolectric.buildActivity(Activity.class).setup().get();
		NdActionExecutor executor = NdActionExecutor.createNdActionExecutor(store);
		executor.cancelTimer();
		assertTrue(executor.dispatch("ndaction:readbyte(" + server.apiUrl() + "?ActionID=8001&id=" + bookId + "&pull_tag=8001)",
				false));
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(store).getNextStartedActivity();
		final StyleActivity page = Robolectric.buildActivity(StyleActivity.class, intent).setup().get();
		assertTrue("the page is not shown", idleUntil(() -> onPage(page, comment)));
		return page;
	}

	@Test
	public void aCommentPostedFromTheBottomBarShowsOnTheBooksPage() throws Exception {
		ContentServer server = TestServer.start();
		OnlineUser.signIn(server, "晚风", 0);
		final StyleActivity page = openBookPage(server, "10001", "山里的雾写得真好。");

		// the bottom bar of a loaded page: reward, comment, gift
		View comment = shown(page.getWindow().getDecorView(), page.getString(R.string.label_comment));
		assertNotNull("no bottom bar", comment);
		assertNotNull(shown(page.getWindow().getDecorView(), page.getString(R.string.label_reward)));
		while (!comment.isClickable()) {
			comment = (View) comment.getParent();
		}
		comment.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), intent.getComponent().getClassName());

		// the comment screen's submit button, shown, enabled once there is text
		CommentActivity screen = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
		((EditText) screen.findViewById(R.id.editText_content)).setText("雨夜那一章写得真好");
		View submit = shown(screen.getWindow().getDecorView(), screen.getString(R.string.label_submit));
		assertNotNull("no submit button", submit);
		assertTrue(submit.isEnabled());
		submit.performClick();
		assertTrue("the comment is not on the page", idleUntil(() -> onPage(page, "雨夜那一章写得真好")));
		assertTrue(idleUntil(screen::isFinishing));
		// kept by the server: the page's next load shows it too
		assertEquals("晚风|雨夜那一章写得真好", server.catalogue().book("10001").get("comment.3"));
	}

	@Test
	public void theReadButtonOpensTheReadingOfEachKindOfBook() throws Exception {
		ContentServer server = TestServer.start();
		String[] books = {"10001", "20001", "40001", "30001"};
		Class<?>[] screens = {ROChapterActivity.class, NewComicActivity.class, CartoonWebReadActivity.class,
				RealVoiceActivity.class};
		for (int i = 0; i < books.length; i++) {
			StyleActivity page = openBookPage(server, books[i], server.catalogue().book(books[i]).get("intro"));
			View read = shown(page.getWindow().getDecorView(), page.getString(R.string.btn_read_now));
			assertNotNull("no read button", read);
			read.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(page).getNextStartedActivity();
			assertNotNull("the read button of " + books[i] + " opens nothing", intent);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
		}
	}

	@Test
	public void aReplyToACommentIsPostedAndShown() throws Exception {
		ContentServer server = TestServer.start();
		OnlineUser.signIn(server, "远帆", 0);
		StyleActivity page = openBookPage(server, "10002", "守塔人的日记那章太吓人了。");

		// the comment's reply button offers 回复, which opens the reply screen
		View row = shown(page.findViewById(R.id.style_content), "守塔人的日记那章太吓人了。");
		while (row.getId() != R.id.item_layout) {
			row = (View) row.getParent();
		}
		shown(row, page.getString(R.string.user_do_reply)).performClick();
		View reply = shown(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "回复");
		assertNotNull("no reply in the comment's menu", reply);
		while (!reply.isClickable()) {
			reply = (View) reply.getParent();
		}
		reply.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(ReplyCommentActivity.class.getName(), intent.getComponent().getClassName());

		final ReplyCommentActivity screen = Robolectric.buildActivity(ReplyCommentActivity.class, intent).setup().get();
		// titled with the comment's writer
		assertEquals("夜航", ((TextView) screen.findViewById(R.id.title_textview)).getText().toString());
		((EditText) screen.findViewById(R.id.editText_content)).setText("灯后来修好了吗");
		screen.findViewById(R.id.reply_send).performClick();
		assertTrue("the reply is not posted", idleUntil(() -> screen.getString(R.string.reply_successed).equals(
				ShadowToast.getTextOfLatestToast())));
		assertEquals("远帆|回复夜航：灯后来修好了吗", server.catalogue().book("10002").get("comment.2"));
		openBookPage(server, "10002", "回复夜航：灯后来修好了吗");
	}

	@Test
	public void theBookPagesSearchAndDownloadLinksDoTheirWork() throws Exception {
		ContentServer server = TestServer.start();
		StyleActivity page = openBookPage(server, "10001", "山里的雾写得真好。");

		// a searchbook link (an author's, a tag's) searches its keyword
		page.openUrlOrAction("ndaction:searchbook(keyword=林青)", null);
		shadowOf(Looper.getMainLooper()).idle();
		Intent search = shadowOf(page).getNextStartedActivity();
		assertNotNull("no search", search);
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("林青", search.getStringExtra("keyword"));

		// a download link that names its file's type by a word opens the download panel
		String file = server.baseUrl() + "/chapters/10001/001.zip";
		page.openUrlOrAction("ndaction:download(" + file + ",txt,山间小路)", null);
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(page).getNextStartedActivity();
		assertNotNull("no download panel", download);
		assertEquals(DownloadPanel.class.getName(), download.getComponent().getClassName());
		DownloadData data = download.getParcelableExtra("download_data");
		assertEquals(file, data.getUrl());
		assertEquals("山间小路", data.getName());
	}

	@Test
	public void aComicsPageShowsItsIntroPicturesAndOpensThem() throws Exception {
		ContentServer server = TestServer.start();
		StyleActivity page = openBookPage(server, "20001", server.catalogue().book("20001").get("intro"));
		View cover = page.findViewById(R.id.introce_img1);
		assertNotNull("no intro pictures", cover);
		assertTrue(cover.isShown() && page.findViewById(R.id.introce_img3).isShown());
		cover.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertNotNull("the cover opens nothing", intent);
		assertEquals(ComicIntroceImgActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(server.fileUrl(new File(ContentServer.DATA, "books/20001/chapters/001/1.png")),
				intent.getStringExtra("img_url1"));
	}

	@Test
	public void aCollectedBooksButtonShowsItAndATapRemovesIt() throws Exception {
		ContentServer server = TestServer.start();
		Accounts.User user = OnlineUser.signIn(server, "lan", 0);
		final Catalogue.Book book = server.catalogue().book("10001");
		final String favorite = "favorite.user." + user.id;
		book.set(favorite, "1");
		StyleActivity page = openBookPage(server, "10001", "山里的雾写得真好。");

		// the loaded page shows the top bar's collect button: the book collected
		ImageView collect = collectButton(page);
		int collected = colour(collect);
		collect.performClick();
		assertTrue("no reply shown", idleUntil(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue("the book is still collected", book.get(favorite).isEmpty());
		assertTrue("the button shows no change", colour(collect) != collected);
	}

	@Test
	public void aCollectThatCannotReachTheServerShowsTheBookNotCollectedAgain() throws Exception {
		TestServer.start();
		// a server of this test's own (in the host table, as TestServer puts the shared one), stopped
		// once the page is shown
		ContentServer server = new ContentServer(ContentServer.DATA);
		AppConfig2.apiHeaders.put(server.host(), server.host());
		OnlineUser.signIn(server, "lan", 0);
		StyleActivity page = openBookPage(server, "10001", "山里的雾写得真好。");
		final ImageView collect = collectButton(page);
		final int notCollected = colour(collect);
		// the tap shows the book collected until the request fails
		server.stop();
		collect.performClick();
		assertTrue("the tap shows no change", colour(collect) != notCollected);
		assertTrue("the button shows the book collected", idleUntil(() -> colour(collect) == notCollected));
	}

	/** The top bar's collect button, shown. */
	private static ImageView collectButton(StyleActivity page) {
		ViewGroup bar = page.layoutController.topBar;
		ImageView collect = null;
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (bar.getChildAt(i) instanceof ImageView) {
				collect = (ImageView) bar.getChildAt(i);
			}
		}
		assertTrue("no collect button", collect.isShown());
		return collect;
	}

	@Test
	public void theCommentTabTakesTheCommentsIconWhenThePageComesBackToItsComments() throws Exception {
		ContentServer server = TestServer.start();
		StyleActivity page = openBookPage(server, "10001", "山里的雾写得真好。");
		ImageView icon = page.layoutController.getSelectedTab().icon;
		int plain = colour(icon);
		// back on the page with its comments shown, the bar is bound again
		page.onPause();
		page.onResume();
		assertTrue("the comment tab keeps its icon", colour(icon) != plain);
	}

	/** The colour of the button's picture in its state. */
	private static int colour(ImageView button) {
		return ((GradientDrawable) button.getDrawable().getCurrent()).getColor().getDefaultColor();
	}

	@Test
	public void theBottomBarsMonthTicketKeepsAVote() throws Exception {
		ContentServer server = TestServer.start();
		final Accounts.User user = OnlineUser.signIn(server, "qiu", 0);
		user.tickets = 1;
		final TicketActivity screen = openTicketScreen(openBookPage(server, "10001", "山里的雾写得真好。"));
		((ViewGroup) screen.findViewById(R.id.layout_coin_item)).getChildAt(0).performClick();
		screen.findViewById(R.id.id_reward).performClick();
		assertTrue("the vote isn't kept", idleUntil(() -> user.tickets == 0 && screen.isFinishing()));
		assertTrue(server.catalogue().book("10001").get("ticket.1").startsWith("qiu|1|"));
	}

	/** The ticket screen that the page's bottom bar's 月票 opens, its counts shown. */
	static TicketActivity openTicketScreen(StyleActivity page) throws Exception {
		View ticket = shown(page.getWindow().getDecorView(), page.getString(R.string.head_id_mon_ticket));
		assertNotNull("no 月票 in the bottom bar", ticket);
		while (!ticket.isClickable()) {
			ticket = (View) ticket.getParent();
		}
		ticket.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertNotNull("月票 opens nothing", intent);
		assertEquals(TicketActivity.class.getName(), intent.getComponent().getClassName());
		TicketActivity screen = Robolectric.buildActivity(TicketActivity.class, intent).setup().get();
		final ViewGroup counts = (ViewGroup) screen.findViewById(R.id.layout_coin_item);
		assertTrue(idleUntil(() -> counts.getChildCount() > 0));
		return screen;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theBottomBarsWordsAndBadgeAndTheTicketCountsAreReadable() throws Exception {
		ContentServer server = TestServer.start();
		OnlineUser.signIn(server, "qiu", 0).tickets = 2;
		StyleActivity page = openBookPage(server, "10001", "山里的雾写得真好。");
		View bar = page.findViewById(R.id.buttom_menu);
		View comment = shown(bar, page.getString(R.string.label_comment));
		View badge = ((View) comment.getParent()).findViewById(R.id.tip);
		assertTrue("no comment count", badge.isShown());
		// the count of the book's comments, its number shown whole as the window lays out the bar
		Catalogue.Book book = server.catalogue().book("10001");
		int comments = 0;
		while (!book.get("comment." + (comments + 1)).isEmpty()) {
			comments++;
		}
		assertEquals(String.valueOf(comments), ((TextView) badge).getText().toString());
		assertWhole((TextView) badge);
		assertReadable((TextView) comment);
		assertReadable((TextView) badge);
		assertReadable((TextView) shown(bar, page.getString(R.string.label_reward)));
		assertReadable((TextView) shown(bar, page.getString(R.string.head_id_mon_ticket)));
		// the counts, the chosen one on orange and the other on lavender
		ViewGroup counts = (ViewGroup) openTicketScreen(page).findViewById(R.id.layout_coin_item);
		assertEquals(2, counts.getChildCount());
		assertReadable((TextView) counts.getChildAt(0));
		assertReadable((TextView) counts.getChildAt(1));
	}

	@Test
	public void theCommentRowsWriterTextAndReplyAreReadable() throws Exception {
		ContentServer server = TestServer.start();
		StyleActivity page = openBookPage(server, "10001", "山里的雾写得真好。");
		View text = shown(page.findViewById(R.id.style_content), "山里的雾写得真好。");
		View row = text;
		while (row.getId() != R.id.item_layout) {
			row = (View) row.getParent();
		}
		assertReadable((TextView) text);
		assertReadable((TextView) shown(row, "北窗"));
		assertReadable((TextView) shown(row, page.getString(R.string.user_do_reply)));
	}

	/** The text's colour against the first fill behind it has a contrast ratio (WCAG) of 3 or more. */
	private static void assertReadable(TextView text) {
		int fill = 0;
		for (View view = text; Color.alpha(fill) == 0 && view != null; view = (View) view.getParent()) {
			fill = fill(view.getBackground());
		}
		double a = Color.luminance(text.getCurrentTextColor()) + 0.05, b = Color.luminance(fill) + 0.05;
		assertTrue(text.getText() + " can't be read", Math.max(a, b) / Math.min(a, b) >= 3);
	}

	/** The text's line lies whole in the part of its view that the window shows. */
	private static void assertWhole(TextView text) {
		Rect shown = new Rect();
		text.getLocalVisibleRect(shown);
		int left = text.getTotalPaddingLeft(), top = text.getTotalPaddingTop();
		Layout line = text.getLayout();
		assertTrue(text.getText() + " is cut off", line.getLineCount() == 1 && shown.contains(left
				+ (int) line.getLineLeft(0), top, left + (int) Math.ceil(line.getLineRight(0)), top + line.getHeight()));
	}

	/** The colour that the drawable shows in its state, its top shown layer's; 0 for none. */
	private static int fill(Drawable drawable) {
		if (drawable instanceof LayerDrawable) {
			LayerDrawable layers = (LayerDrawable) drawable;
			int fill = 0;
			for (int i = layers.getNumberOfLayers() - 1; i >= 0 && Color.alpha(fill) == 0; i--) {
				fill = fill(layers.getDrawable(i));
			}
			return fill;
		}
		drawable = drawable == null ? null : drawable.getCurrent();
		return drawable instanceof ColorDrawable ? ((ColorDrawable) drawable).getColor()
				: drawable instanceof GradientDrawable ? ((GradientDrawable) drawable).getColor().getColorForState(
						drawable.getState(), 0) : 0;
	}

	/** Whether the page's list holds the text, all its rows laid out. */
	static boolean onPage(StyleActivity page, String text) {
		ListView list = (ListView) ((StyleLayout) page.findViewById(R.id.style_content)).getListViewAsView();
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 8000);
		return shown(list, text) != null;
	}

	/** The shown view with the text, or null. */
	static View shown(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = shown(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
