package com.tormelin.zone.sessionmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.StartTest;
import com.tormelin.bookshelf.usergrade.PersonalEditActivity;
import com.tormelin.home.Changdu;
import com.tormelin.home.HomeHost;

import contentserver.Accounts;
import contentserver.ContentServer;
import contentserver.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * A new user against the content server, from the home's drawer: the account is registered, a
 * wrong password is refused, the right one logs in, the drawer shows the user at once and its
 * arrow opens the profile editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartTest.ShadowGroupChild.class, StartTest.ShadowGroup.class})
public class AccountTest {

	/** Clicks a view of the drawer's header, past the header's guard against double clicks. */
	public static void clickHeader(Changdu home, int id) {
		HomeHost.idle(1100);
		home.findViewById(id).performClick();
	}

	/** The next activity of that class that the activity started, waited for; those started before it are passed. */
	public static Intent started(Activity activity, Class<?> type) {
		Intent[] found = new Intent[1];
		HomeHost.idleUntil(() -> {
			for (Intent next; found[0] == null && (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
				found[0] = type.getName().equals(next.getComponent().getClassName()) ? next : null;
			}
			return found[0] != null;
		});
		assertNotNull(type.getName(), found[0]);
		return found[0];
	}

	/** Types the account and password into the login screen and logs in; true once it closed. */
	public static boolean logIn(UserLoginActivity login, String name, String password) {
		((EditText) login.findViewById(R.id.input_user)).setText(name);
		((EditText) login.findViewById(R.id.input_pwd)).setText(password);
		ShadowToast.reset();
		login.findViewById(R.id.login).performClick();
		HomeHost.idleUntil(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
		return login.isFinishing();
	}

	/**
	 * A registered user logs in from the home, as the drawer's guest paths start the login, and the
	 * drawer's header then shows the user's nickname.
	 */
	public static void logInFromDrawer(Changdu home, String account, String password, String nickname) {
		home.startActivityForResult(new Intent(home, UserLoginActivity.class), Changdu.REQUEST_LOGIN);
		ShadowActivity.IntentForResult started = shadowOf((Activity) home).getNextStartedActivityForResult();
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, started.intent).setup().get();
		assertTrue(logIn(login, account, password));
		shadowOf((Activity) home).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
		TextView name = (TextView) home.findViewById(R.id.name);
		assertTrue(HomeHost.idleUntil(() -> nickname.equals(name.getText().toString())));
		ShadowToast.reset();
	}

	@Test
	public void newUserRegistersLogsInAndTheDrawerShowsTheUserAtOnce() throws Exception {
		ContentServer server = TestServer.start();
		Changdu home = HomeHost.startHome();
		TextView name = (TextView) home.findViewById(R.id.name);
		assertEquals("", name.getText().toString());

		// a guest's arrow opens the login
		clickHeader(home, R.id.iv_changdu_to_person);
		ShadowActivity.IntentForResult started = shadowOf((Activity) home).getNextStartedActivityForResult();
		assertEquals(UserLoginActivity.class.getName(), started.intent.getComponent().getClassName());
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, started.intent).setup().get();

		// register: the server offers a free name, the register screen sets its password
		login.findViewById(R.id.register).performClick();
		Intent registering = started(login, UserRegisterActivity.class);
		String account = registering.getStringExtra("GetResult");
		assertNull(server.accounts().byName(account));
		UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class, registering).setup().get();
		assertEquals(account, ((TextView) register.findViewById(R.id.input_user)).getText().toString());
		((EditText) register.findViewById(R.id.input_pwd)).setText("secret7");
		((EditText) register.findViewById(R.id.confirm_pwd)).setText("secret7");
		register.findViewById(R.id.register).performClick();
		assertTrue(HomeHost.idleUntil(register::isFinishing));
		Accounts.User user = server.accounts().byName(account);
		assertNotNull(user);

		// a wrong password gets the server's error text, the right one logs in
		assertFalse(logIn(login, account, "secret8"));
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(UserSession.isLoggedIn());
		assertTrue(logIn(login, account, "secret7"));
		assertEquals(login.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

		// the login's result reaches the home, whose drawer shows the user at once
		user.money = 12;
		shadowOf((Activity) home).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
		assertTrue(HomeHost.idleUntil(() -> account.equals(name.getText().toString())));
		assertEquals("12", ((TextView) home.findViewById(R.id.changdu_coin_textview)).getText().toString());

		// the arrow opens the profile editor with the user (no avatar yet)
		clickHeader(home, R.id.iv_changdu_to_person);
		Intent edit = shadowOf((Activity) home).getNextStartedActivityForResult().intent;
		assertEquals(PersonalEditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(account, edit.getStringExtra("account"));
		assertNull(edit.getByteArrayExtra("img"));
	}
}
