package com.tormelin.bookshelf.usergrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.tormelin.R;
import com.tormelin.bookshelf.ShelfViews;
import com.tormelin.home.HomeHost;
import com.tormelin.zone.OnlineUser;
import com.tormelin.zone.StoreTest;
import com.tormelin.zone.personal.MessageMetaData;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import contentserver.Accounts;
import contentserver.ContentServer;
import contentserver.TestServer;

/** The user's screens, each started with the extras that its starter puts. */
@RunWith(RobolectricTestRunner.class)
public class UserGradeScreensTest {

	/** A signed-in reader, as the side menu's user screens need. */
	@Before
	public void signIn() {
		UserSessionInfo user = new UserSessionInfo();
		user.setUserId("10086");
		user.setUid(10086L);
		user.setNickName("Mira");
		UserSession.setCurrentUser(user);
	}

	@After
	public void signOut() throws Exception {
		Field current = UserSession.class.getDeclaredField("currentUser");
		current.setAccessible(true);
		current.set(null, null);
	}

	private static List<String> start(Class<? extends Activity> screen, Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), screen);
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		ShelfViews.idle(1000);
		List<String> texts = ShelfViews.texts(activity.getWindow().getDecorView());
		assertFalse(screen.getSimpleName() + " closed at once", activity.isFinishing());
		return texts;
	}

	@Test
	public void personalEditShowsTheUsersDetails() {
		Intent intent = new Intent();
		intent.putExtra("name", "Mira");
		intent.putExtra("account", "10086");
		intent.putExtra("viplv", 2);
		intent.putExtra("explv", 3);
		intent.putExtra("province", "浙江");
		intent.putExtra("city", "杭州");
		intent.putExtra("country", "中国");
		intent.putExtra("introduce", "Reads at night.");
		List<String> texts = start(PersonalEditActivity.class, intent);
		assertTrue(texts.toString(), texts.contains("Mira"));
	}

	@Test
	public void editNameShowsTheName() {
		List<String> texts = start(UserEditNameActivity.class, new Intent().putExtra("name", "Mira"));
		assertTrue(texts.toString(), texts.toString().contains("Mira"));
	}

	@Test
	public void introduceEditShowsTheIntroduction() {
		List<String> texts = start(IntroduceEditActivity.class, new Intent().putExtra("PARA_DATA", "Reads at night."));
		assertTrue(texts.toString(), texts.toString().contains("Reads at night."));
	}

	@Test
	public void provinceCityPickerComesUp() {
		start(UserProvinceCicyActicivity.class, new Intent().putExtra("province", "浙江").putExtra("city", "杭州"));
	}

	@Test
	public void userHeadComesUp() {
		start(UserHeadActivity.class, new Intent().putExtra("head_url", "http://127.0.0.1:9/head.png"));
	}

	@Test
	public void phoneBindingComesUp() {
		start(PhoneBindingActivity.class, new Intent().putExtra("from", true).putExtra("phone", "").putExtra("account", "10086"));
	}

	@Test
	public void mailBindingComesUp() {
		start(MailBindingActivity.class, new Intent().putExtra("eMail", "mira@example.org"));
	}

	/** The submit tap leaves the screen free while the address goes to the server; the reply saves it and closes. */
	@Test
	public void mailBindingSendsTheAddressOffTheTap() throws Exception {
		ContentServer server = TestServer.start();
		Accounts.User user = OnlineUser.signIn(server, "mira", 0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MailBindingActivity.class).putExtra("eMail", "");
		Activity activity = Robolectric.buildActivity(MailBindingActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.et_name)).setText("mira@example.org");
		StoreTest.tap(activity.getWindow().getDecorView(), activity.getString(R.string.pad_text_complete));
		assertFalse("the tap waits for the server", activity.isFinishing());

		assertTrue(HomeHost.idleUntil(activity::isFinishing));
		assertEquals(activity.getString(R.string.usergrade_edit_seccess_email), ShadowToast.getTextOfLatestToast());
		assertEquals("mira@example.org", user.email);
	}

	@Test
	public void codeCheckComesUp() {
		start(CodeCheckActivity.class, new Intent().putExtra("code", ""));
	}

	@Test
	public void giftMoneyDetailsComesUp() {
		start(GiftMoneyDetailsActivity.class, new Intent());
	}

	@Test
	public void privateSettingComesUp() {
		start(PrivateSettingActivity.class, new Intent());
	}

	/** The share card reads the person page that PersonActivity cached; without it, an error and back. */
	@Test
	public void personalShareWithoutThePersonPageCloses() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalShareActivity.class);
		Activity activity = Robolectric.buildActivity(PersonalShareActivity.class, intent).setup().get();
		ShelfViews.idle(300);
		assertTrue(activity.isFinishing());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_title), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void smsDetailShowsTheTalkPartner() {
		MessageMetaData.Entry peer = new MessageMetaData.Entry();
		peer.uid = "2001";
		peer.nickName = "Ivo";
		List<String> texts = start(SmsDetailActivity.class, new Intent().putExtra("message_user", peer));
		assertTrue(texts.toString(), texts.contains("Ivo"));
	}

	@Test
	public void vipMemberComesUp() {
		start(VipMemberActivity.class, new Intent());
	}
}
