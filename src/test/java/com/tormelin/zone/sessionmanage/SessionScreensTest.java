package com.tormelin.zone.sessionmanage;

import static com.tormelin.zone.ZoneTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.view.NavigationBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The login screen and the register screen (the server is absent: its requests fail). */
@RunWith(RobolectricTestRunner.class)
public class SessionScreensTest {

	private static String toast() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void loginChecksItsFieldsThenReportsTheFailedRequest() throws Exception {
		final UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		assertEquals(login.getString(R.string.title_btn_login),
				((NavigationBar) login.findViewById(R.id.navigationBar)).getTitle());
		assertTrue(login.findViewById(R.id.input_user).isShown());
		assertTrue(login.findViewById(R.id.input_pwd).isShown());

		login.findViewById(R.id.login).performClick();
		assertEquals(login.getString(R.string.session_message_91AcountError), toast());

		((EditText) login.findViewById(R.id.input_user)).setText("reader@h.example");
		login.findViewById(R.id.login).performClick();
		assertEquals(login.getString(R.string.session_message_passwordError), toast());

		((EditText) login.findViewById(R.id.input_pwd)).setText("secret1");
		login.findViewById(R.id.login).performClick();
		final String failed = login.getString(R.string.network_request_error);
		assertTrue(idleUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(login.isFinishing());
		assertFalse(UserSession.isLoggedIn());
	}

	@Test
	public void registerChecksThePasswordsThenReportsTheFailedRequest() throws Exception {
		Intent start = new Intent().putExtra("GetResult", "u1234567").putExtra("loginAtRegister", true);
		final Activity register = Robolectric.buildActivity(UserRegisterActivity.class, start).setup().get();
		assertEquals("u1234567", ((TextView) register.findViewById(R.id.input_user)).getText().toString());
		EditText password = (EditText) register.findViewById(R.id.input_pwd);
		EditText confirm = (EditText) register.findViewById(R.id.confirm_pwd);

		password.setText("12345");
		register.findViewById(R.id.register).performClick();
		assertEquals(register.getString(R.string.session_message_password_length_below_error), toast());

		password.setText("1234567");
		confirm.setText("7654321");
		register.findViewById(R.id.register).performClick();
		assertEquals(register.getString(R.string.session_message_passwordRepeatError), toast());

		confirm.setText("1234567");
		register.findViewById(R.id.register).performClick();
		final String failed = register.getString(R.string.network_request_error);
		assertTrue(idleUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(register.isFinishing());
	}
}
