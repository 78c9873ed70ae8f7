package com.tormelin.bookshelf.usergrade;

import static com.tormelin.bookshelf.usergrade.ProfileTest.edited;
import static com.tormelin.bookshelf.usergrade.ProfileTest.findFirst;
import static com.tormelin.bookshelf.usergrade.ProfileTest.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.StartTest;
import com.tormelin.bookshelf.ShelfViews;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.home.Changdu;
import com.tormelin.home.HomeHost;
import com.tormelin.mvp.personal.PersonActivity;
import com.tormelin.zone.OnlineUser;
import com.tormelin.zone.StoreTest;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.personal.MetaDetailActivity;
import com.tormelin.zone.personal.MyCommentActivity;
import com.tormelin.zone.sessionmanage.AccountTest;

import contentserver.Accounts;
import contentserver.ContentServer;
import contentserver.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * More of the signed-in user's screens against the content server, as the drawer and the personal
 * page open them: the privacy settings, kept and shown again; the introduction's editor, whose
 * emptied text the server keeps; the gift coins' details, or their own line without any; the user's
 * comments and favourites, each under its title.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartTest.ShadowGroupChild.class, StartTest.ShadowGroup.class})
public class UserScreensTest {

	/** The user's personal page, from the drawer's avatar, once it shows the nickname. */
	private static PersonActivity personalPage(Changdu home, String nickname) {
		AccountTest.clickHeader(home, R.id.avatar);
		PersonActivity person = Robolectric.buildActivity(PersonActivity.class, AccountTest.started(home, PersonActivity.class)).setup().get();
		assertTrue(HomeHost.idleUntil(() -> ShelfViews.texts(person.getWindow().getDecorView()).contains(nickname)));
		return person;
	}

	/** The screen once its row shows: its bar's title, the row dark on light over a light window, and the bar's back that closes it. */
	private static void titledWithABack(Activity screen, String title, String row) {
		View window = screen.getWindow().getDecorView();
		assertTrue(row, HomeHost.idleUntil(() -> StoreTest.find(window, row) != null));
		NavigationBar bar = findFirst(window, NavigationBar.class);
		assertEquals(title, bar.getTitle());
		assertTrue(Color.luminance(((TextView) StoreTest.find(window, row)).getCurrentTextColor()) < 0.3f);
		Bitmap shown = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shown));
		assertTrue(Color.luminance(shown.getPixel(window.getWidth() / 2, window.getHeight() - 2)) > 0.7f);
		bar.getChildAt(0).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void commentsAndFavoritesShowTheirTitleAndABack() throws Exception {
		ContentServer server = TestServer.start();
		OnlineUser.signIn(server, "rui", 0);
		// a comment posted (30001) and a book collected (1002), plain requests of the user
		for (String action : new String[] {"30001&BookId=10001&Content=" + URLEncoder.encode("雾里的山路真美", "UTF-8"), "1002&BookId=10002"}) {
			try (InputStream in = new URL(server.apiUrl() + "?ActionID=" + action + "&Sid=session-rui").openStream()) {
				in.readAllBytes();
			}
		}
		Changdu home = HomeHost.startHome();
		StoreTest.tap(home.findViewById(R.id.headGridLinearLayout), home.getString(R.string.menu_label_comment));
		Intent comments = AccountTest.started(home, MyCommentActivity.class);
		titledWithABack(Robolectric.buildActivity(MyCommentActivity.class, comments).setup().get(),
				home.getString(R.string.menu_label_comment), "雾里的山路真美");
		assertTrue(NdActionExecutor.createNdActionExecutor(home).dispatch("ndaction:favorite()", false));
		Intent favorites = AccountTest.started(home, MetaDetailActivity.class);
		titledWithABack(Robolectric.buildActivity(MetaDetailActivity.class, favorites).setup().get(),
				home.getString(R.string.meta_favorite_title), "海边的灯塔");
	}

	@Test
	public void privacySettingsAreKeptAndShownAgain() throws Exception {
		ContentServer server = TestServer.start();
		register(server, "ines");
		Changdu home = HomeHost.startHome();
		AccountTest.logInFromDrawer(home, "ines", "secret7", "ines");
		PersonActivity person = personalPage(home, "ines");

		// 隐私设置: both shown to others at first; 公开最近阅读 turned off is kept
		Intent settings = ProfileTest.fromMenu(person, 2);
		PrivateSettingActivity screen = Robolectric.buildActivity(PrivateSettingActivity.class, settings).setup().get();
		List<String> texts = ShelfViews.texts(screen.getWindow().getDecorView());
		for (int label : new int[] {R.string.person_menu_private, R.string.private_recent_read, R.string.private_my_comment}) {
			assertTrue(texts.toString(), texts.contains(screen.getString(label)));
		}
		View recent = screen.findViewById(R.id.recent_read);
		View comments = screen.findViewById(R.id.my_comment);
		assertTrue(HomeHost.idleUntil(() -> recent.isSelected() && comments.isSelected()));
		recent.performClick();
		assertTrue(HomeHost.idleUntil(() -> server.answered().contains(122)));
		assertFalse(recent.isSelected());

		PrivateSettingActivity again = Robolectric.buildActivity(PrivateSettingActivity.class, settings).setup().get();
		assertTrue(HomeHost.idleUntil(() -> again.findViewById(R.id.my_comment).isSelected()));
		assertFalse(again.findViewById(R.id.recent_read).isSelected());
	}

	@Test
	public void theIntroductionCanBeCleared() throws Exception {
		ContentServer server = TestServer.start();
		Accounts.User user = register(server, "olga");
		user.introduction = "夜里读书";
		Changdu home = HomeHost.startHome();
		AccountTest.logInFromDrawer(home, "olga", "secret7", "olga");
		AccountTest.clickHeader(home, R.id.iv_changdu_to_person);
		Intent editing = shadowOf((Activity) home).getNextStartedActivityForResult().intent;
		PersonalEditActivity editor = Robolectric.buildActivity(PersonalEditActivity.class, editing).setup().get();
		assertEquals("夜里读书", ((TextView) editor.findViewById(R.id.tv_introduce)).getText().toString());

		// 简介: its editor, titled, with its words, emptied and saved
		HomeHost.idle(1100);
		editor.findViewById(R.id.er_introduce).performClick();
		ShadowActivity.IntentForResult introducing = shadowOf(editor).getNextStartedActivityForResult();
		IntroduceEditActivity introduce = Robolectric.buildActivity(IntroduceEditActivity.class, introducing.intent).setup().get();
		List<String> texts = ShelfViews.texts(introduce.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList(introduce.getString(R.string.label_introduce),
				introduce.getString(R.string.common_button_save), "夜里读书")));
		((EditText) introduce.findViewById(R.id.et_content)).setText("");
		introduce.findViewById(R.id.save).performClick();
		assertTrue(introduce.isFinishing());
		shadowOf(editor).receiveResult(introducing.intent, shadowOf(introduce).getResultCode(), shadowOf(introduce).getResultIntent());
		edited(editor);
		assertEquals("", user.introduction);
		assertEquals("", ((TextView) editor.findViewById(R.id.tv_introduce)).getText().toString());
	}

	@Test
	public void giftMoneyDetailsShowTheUsersGiftsOrTheirOwnLine() throws Exception {
		ContentServer server = TestServer.start();
		Accounts.User user = register(server, "pia");
		Changdu home = HomeHost.startHome();
		AccountTest.logInFromDrawer(home, "pia", "secret7", "pia");

		// none yet: the screen's own line, under its title
		AccountTest.clickHeader(home, R.id.gift_coin);
		Intent details = AccountTest.started(home, GiftMoneyDetailsActivity.class);
		GiftMoneyDetailsActivity screen = Robolectric.buildActivity(GiftMoneyDetailsActivity.class, details).setup().get();
		List<String> texts = ShelfViews.texts(screen.getWindow().getDecorView());
		assertEquals(Arrays.asList(screen.getString(R.string.usergrade_edit_gift_money), screen.getString(R.string.no_gift_money_details)),
				texts.subList(texts.size() - 2, texts.size()));

		// a gift of the sign-in: its source, coins and day, under the table's head
		user.reward("签到", 5);
		screen = Robolectric.buildActivity(GiftMoneyDetailsActivity.class, details).setup().get();
		texts = ShelfViews.texts(screen.getWindow().getDecorView());
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList(screen.getString(R.string.item_gift_money_source), "签到", "5", today)));
		assertFalse(texts.contains(screen.getString(R.string.no_gift_money_details)));
	}
}
