package com.tormelin.zone.personal;

import static com.tormelin.bookshelf.usergrade.ProfileTest.findFirst;
import static com.tormelin.zone.ZoneTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.tormelin.R;
import com.tormelin.bookshelf.ShelfViews;
import com.tormelin.bookshelf.usergrade.PrivateSettingActivity;
import com.tormelin.changdulib.util.EncryptHelper;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.mvp.personal.PersonActivity;
import com.tormelin.zone.OnlineUser;
import com.tormelin.zone.StoreTest;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.sessionmanage.AccountTest;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.style.StyleActivity;
import com.tormelin.zone.style.view.StyleLayout;

import contentserver.Accounts;
import contentserver.ContentServer;
import contentserver.Reply;
import contentserver.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A signed-in user's pages against the content server: another user's page from a link to them,
 * with their comments but not what their privacy settings hide, the user's own comments, the
 * books that the user collected on their detail pages (and removes), and the rewards they gave.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPagesTest {

	/** The activity that the link, dispatched as the app does, starts from a screen. */
	private static Intent dispatch(String link) throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		NdActionExecutor executor = NdActionExecutor.createNdActionExecutor(screen);
		executor.cancelTimer();
		assertTrue(executor.dispatch(link, false));
		Intent[] started = new Intent[1];
		idleUntil(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
		assertNotNull(link, started[0]);
		return started[0];
	}

	@Test
	public void aLinkToAUserOpensTheirPage() throws Exception {
		ContentServer server = TestServer.start();
		Accounts.User mira = server.accounts().register("mira", "secret");
		mira.nickname = "米拉";
		server.accounts().register("lin", EncryptHelper.getInstance().encrypt("n7=7=7d", "secret7"));
		assertTrue(AccountTest.logIn(Robolectric.buildActivity(UserLoginActivity.class).setup().get(), "lin", "secret7"));

		// as the app reads such a link: the user's id its second parameter, the source its last
		Intent intent = dispatch("ndaction:readusermessage(" + server.apiUrl() + "?ActionID=1015&UserId=" + mira.id + "&source=0)");
		assertEquals(PersonActivity.class.getName(), intent.getComponent().getClassName());
		PersonActivity page = Robolectric.buildActivity(PersonActivity.class, intent).setup().get();
		assertTrue(idleUntil(() -> ShelfViews.texts(page.getWindow().getDecorView()).contains("米拉")));
	}

	/** What the personal page of the intent shows once it names the user, its list scrolled to the end too. */
	private static List<String> personalPage(Intent intent, String nickname) throws Exception {
		PersonActivity page = Robolectric.buildActivity(PersonActivity.class, intent).setup().get();
		assertTrue(idleUntil(() -> ShelfViews.texts(page.getWindow().getDecorView()).contains(nickname)));
		List<String> texts = ShelfViews.texts(page.getWindow().getDecorView());
		ListView list = (ListView) page.findViewById(R.id.list);
		list.setSelection(list.getCount() - 1);
		ShelfViews.idle(200);
		texts.addAll(ShelfViews.texts(page.getWindow().getDecorView()));
		return texts;
	}

	@Test
	public void aUsersPageListsTheirCommentsAndHidesFromOthersWhatTheyHide() throws Exception {
		ContentServer server = TestServer.start();
		Accounts.User ava = server.accounts().register("ava", EncryptHelper.getInstance().encrypt("n7=7=7d", "secret7"));
		server.accounts().register("bo", EncryptHelper.getInstance().encrypt("n7=7=7d", "secret7"));
		ava.read.add("10001");
		// two comments posted (30001, a plain request) on 海边的灯塔
		server.accounts().open("session-ava", ava);
		for (String comment : new String[] {"守灯人的信写得真好", "结尾让人想去海边"}) {
			try (InputStream in = new URL(server.apiUrl() + "?ActionID=30001&BookId=10002&Content="
					+ URLEncoder.encode(comment, "UTF-8") + "&Sid=session-ava").openStream()) {
				in.readAllBytes();
			}
		}

		// 隐私设置: 公开最近阅读 turned off
		assertTrue(AccountTest.logIn(Robolectric.buildActivity(UserLoginActivity.class).setup().get(), "ava", "secret7"));
		PrivateSettingActivity privacy = Robolectric.buildActivity(PrivateSettingActivity.class).setup().get();
		View recent = privacy.findViewById(R.id.recent_read);
		assertTrue(idleUntil(recent::isSelected));
		recent.performClick();
		assertTrue(idleUntil(() -> server.answered().contains(122)));
		List<String> own = personalPage(new Intent(privacy, PersonActivity.class), "ava");
		assertTrue(own.toString(), own.containsAll(Arrays.asList("山间小路", "海边的灯塔", "守灯人的信写得真好", "结尾让人想去海边")));

		// another user, from a link to ava: her comments, not her reading
		assertTrue(AccountTest.logIn(Robolectric.buildActivity(UserLoginActivity.class).setup().get(), "bo", "secret7"));
		Intent link = dispatch("ndaction:readusermessage(" + server.apiUrl() + "?ActionID=1015&UserId=" + ava.id + "&source=0)");
		List<String> others = personalPage(link, "ava");
		assertTrue(others.toString(), others.containsAll(Arrays.asList("海边的灯塔", "守灯人的信写得真好", "结尾让人想去海边")));
		assertTrue(others.toString(), !others.contains("山间小路"));
	}

	@Test
	public void aCommentersPictureOnABooksPageOpensTheirPage() throws Exception {
		ContentServer server = TestServer.start();
		Accounts.User wen = server.accounts().register("wen", "secret");
		Bitmap picture = Bitmap.createBitmap(36, 36, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xff3366cc);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		wen.avatar = png.toByteArray();
		server.accounts().open("session-wen", wen);
		try (InputStream in = new URL(server.apiUrl() + "?ActionID=30001&BookId=10002&Content="
				+ URLEncoder.encode("灯塔的光照着回家的船", "UTF-8") + "&Sid=session-wen").openStream()) {
			in.readAllBytes();
		}

		// another user on the book's page: the comment's row shows wen's picture, a tap opens his page
		server.accounts().register("kai", EncryptHelper.getInstance().encrypt("n7=7=7d", "secret7"));
		assertTrue(AccountTest.logIn(Robolectric.buildActivity(UserLoginActivity.class).setup().get(), "kai", "secret7"));
		StyleActivity page = Robolectric.buildActivity(StyleActivity.class,
				dispatch("ndaction:readbyte(" + server.apiUrl() + "?ActionID=8001&id=10002&pull_tag=8001)")).setup().get();
		assertTrue(idleUntil(() -> page.hasLoaded));
		ListView list = (ListView) ((StyleLayout) page.findViewById(R.id.style_content)).getListViewAsView();
		assertTrue(idleUntil(() -> {
			list.setSelection(list.getCount() - 1);
			return StoreTest.find(list, "灯塔的光照着回家的船") != null;
		}));
		View row = StoreTest.find(list, "灯塔的光照着回家的船");
		while (row.getId() != R.id.item_layout) {
			row = (View) row.getParent();
		}
		ImageView avatar = (ImageView) row.findViewById(R.id.avatar);
		assertTrue(avatar.isShown());
		assertTrue(idleUntil(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(5, 5) == 0xff3366cc));
		avatar.performClick();
		Intent[] started = new Intent[1];
		assertTrue(idleUntil(() -> (started[0] = shadowOf(page).getNextStartedActivity()) != null));
		assertEquals(PersonActivity.class.getName(), started[0].getComponent().getClassName());
		assertTrue(personalPage(started[0], "wen").contains("灯塔的光照着回家的船"));
	}

	@Test
	public void myCommentsListTheUsersOwnComments() throws Exception {
		ContentServer server = TestServer.start();
		OnlineUser.signIn(server, "qing", 0);
		// two comments posted (30001, a plain request), beside the comments of others on the books
		for (String[] comment : new String[][] {{"10001", "雾里的山路真美"}, {"10002", "灯塔的结局没想到"}}) {
			try (InputStream in = new URL(server.apiUrl() + "?ActionID=30001&BookId=" + comment[0] + "&Content="
					+ URLEncoder.encode(comment[1], "UTF-8") + "&Sid=session-qing").openStream()) {
				in.readAllBytes();
			}
		}

		MyCommentActivity screen = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
		assertTrue(idleUntil(() -> ShelfViews.texts(screen.getWindow().getDecorView()).contains("灯塔的结局没想到")));
		List<String> texts = ShelfViews.texts(screen.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("山间小路", "雾里的山路真美", "海边的灯塔")));
		assertTrue(texts.toString(), !texts.contains("山里的雾写得真好。"));
	}

	/** Opens the book's detail page and taps its top bar's collect button, until the server answered. */
	private static void collect(ContentServer server, String bookId) throws Exception {
		int sent = Collections.frequency(server.answered(), 1002);
		ActivityController<StyleActivity> controller = Robolectric.buildActivity(StyleActivity.class,
				dispatch("ndaction:readbyte(" + server.apiUrl() + "?ActionID=8001&id=" + bookId + "&pull_tag=8001)")).setup();
		StyleActivity page = controller.get();
		assertTrue(idleUntil(() -> page.hasLoaded));

		// back on the loaded page, its top bar's collect button
		controller.pause().resume();
		NavigationBar bar = findFirst(page.getWindow().getDecorView(), NavigationBar.class);
		View collect = null;
		for (int i = 0; i < bar.getChildCount(); i++) {
			collect = bar.getChildAt(i) instanceof ImageView && bar.getChildAt(i).isShown() ? bar.getChildAt(i) : collect;
		}
		assertNotNull("no collect button", collect);
		collect.performClick();
		assertTrue(idleUntil(() -> Collections.frequency(server.answered(), 1002) > sent));
	}

	@Test
	public void aBookCollectedOnItsPageIsAmongTheFavorites() throws Exception {
		ContentServer server = TestServer.start();
		OnlineUser.signIn(server, "yan", 0);
		collect(server, "10002");

		Intent favorites = dispatch("ndaction:favorite()");
		MetaDetailActivity screen = Robolectric.buildActivity(MetaDetailActivity.class, favorites).setup().get();
		assertTrue(idleUntil(() -> ShelfViews.texts(screen.getWindow().getDecorView()).contains("海边的灯塔")));
	}

	@Test
	public void aFavoriteRemovedByALongPressLeavesTheScreenAndTheServer() throws Exception {
		ContentServer server = TestServer.start();
		Accounts.User user = OnlineUser.signIn(server, "lan", 0);
		collect(server, "10001");
		collect(server, "10002");
		MetaDetailActivity screen = Robolectric.buildActivity(MetaDetailActivity.class, dispatch("ndaction:favorite()")).setup().get();
		View window = screen.getWindow().getDecorView();
		assertTrue(idleUntil(() -> ShelfViews.texts(window).containsAll(Arrays.asList("山间小路", "海边的灯塔"))));

		// long press on a row, 删除, then 确定
		View row = StoreTest.find(window, "海边的灯塔");
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		ListView rows = (ListView) row.getParent();
		rows.getOnItemLongClickListener().onItemLongClick(rows, row, rows.getPositionForView(row), 0);
		findFirst(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
		StoreTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		assertTrue(idleUntil(() -> !ShelfViews.texts(window).contains("海边的灯塔")));
		assertTrue(ShelfViews.texts(window).contains("山间小路"));
		assertEquals("", server.catalogue().book("10002").get("favorite.user." + user.id));
		assertTrue(server.catalogue().book("10001").get("favorite.user." + user.id).length() > 0);
	}

	@Test
	public void aRewardPageThatFailedShowsWhenScrolledToAgainAndThePanelCloses() throws Exception {
		ContentServer server = TestServer.start();
		// the user's rewards (40017): page pi of three, a row each; a page named null fails (404)
		String[] pages = {"山间小路", null, null};
		server.action(40017, request -> {
			int page = request.intParam("pi", 1);
			// pageinfo (pageIndex, pageNum, pageSize, recordNum), the rows (actionUrl, resName, rewardNum, resImg, authorName, addTime)
			return pages[page - 1] == null ? null : request.ok(Reply.of(1, Reply.of(page, pages.length, 20, pages.length),
					new Reply[] {Reply.of("", pages[page - 1], "100", "", "", "")}));
		});
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		MetaDetailHelper.toMetaDeatil(screen, MetaDetailHelper.getPersonalDataEntry(MetaDetail.Meta.reward), null);
		ActivityController<MetaDetailActivity> rewards = Robolectric.buildActivity(MetaDetailActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup();
		View window = rewards.get().getWindow().getDecorView();
		ListView list = (ListView) rewards.get().findViewById(R.id.lv_forth);
		String failed = rewards.get().getString(R.string.meta_network_error);

		// at the end of the list page 2 fails; scrolled to again, it shows
		assertTrue(idleUntil(() -> ShelfViews.texts(window).contains("山间小路")
				&& failed.equals(ShadowToast.getTextOfLatestToast())));
		pages[1] = "海边的灯塔";
		assertTrue(idleUntil(() -> {
			list.setSelection(list.getCount() - 1);
			return ShelfViews.texts(window).contains("海边的灯塔");
		}));
		// closed with page 3 still to come, its footer under the rows
		rewards.pause().stop().destroy();
	}
}
