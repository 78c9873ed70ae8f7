package com.tormelin.bookshelf.usergrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.StartTest;
import com.tormelin.bookshelf.ShelfViews;
import com.tormelin.changdulib.util.EncryptHelper;
import com.tormelin.home.Changdu;
import com.tormelin.home.HomeHost;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.sessionmanage.AccountTest;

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

import java.util.List;

/**
 * The account's screens that the drawer and the server's links open, against the content server:
 * binding a phone by its code, the VIP screen (not a member), and redeeming a code for gift coins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartTest.ShadowGroupChild.class, StartTest.ShadowGroup.class})
public class AccountScreensTest {

	/** The home with a new user of that name logged in from its drawer. */
	private static Changdu logIn(ContentServer server, String name) {
		server.accounts().register(name, EncryptHelper.getInstance().encrypt("n7=7=7d", "secret7"));
		Changdu home = HomeHost.startHome();
		AccountTest.logInFromDrawer(home, name, "secret7", name);
		return home;
	}

	/** Waits for the next toast; its text. */
	private static String toast() {
		assertTrue(HomeHost.idleUntil(() -> ShadowToast.getLatestToast() != null));
		String text = ShadowToast.getTextOfLatestToast();
		ShadowToast.reset();
		return text;
	}

	@Test
	public void thePhoneIsBoundWithTheCodeThatTheServerMade() throws Exception {
		ContentServer server = TestServer.start();
		Changdu home = logIn(server, "pia");
		Accounts.User user = server.accounts().byName("pia");
		// the drawer's bind icon shows, and opens the binding screen's input
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		HomeHost.frames(home, 1000);
		View bind = home.findViewById(R.id.iv_phone_bind);
		assertTrue(bind.isShown() && ((ImageView) bind).getDrawable() != null && bind.getWidth() > bind.getPaddingLeft() + bind.getPaddingRight());
		AccountTest.clickHeader(home, R.id.iv_phone_bind);
		ShadowActivity.IntentForResult started = shadowOf((Activity) home).getNextStartedActivityForResult();
		PhoneBindingActivity screen = Robolectric.buildActivity(PhoneBindingActivity.class, started.intent).setup().get();
		List<String> texts = ShelfViews.texts(screen.getWindow().getDecorView());
		for (int label : new int[] {R.string.edit_phone_text5, R.string.edit_phone_text_sendmes, R.string.common_btn_confirm, R.string.hite_humoral}) {
			assertTrue(texts.toString(), texts.contains(screen.getString(label)));
		}
		assertFalse(screen.findViewById(R.id.edit_phone_ljbd).isShown());

		((EditText) screen.findViewById(R.id.et_phone_num)).setText("13800138000");
		screen.findViewById(R.id.et_phone_send).performClick();
		TextView state = (TextView) screen.findViewById(R.id.edit_phone_tip_state);
		assertTrue(HomeHost.idleUntil(() -> screen.getString(R.string.edit_phone_send_state2).equals(state.getText().toString())));
		// no SMS: the code is the one that the server keeps for the user; a wrong one is refused
		String code = user.phoneCode;
		EditText codeInput = (EditText) screen.findViewById(R.id.et_phone_mes_num);
		View ok = screen.findViewById(R.id.edit_phone_ok);
		codeInput.setText(code.equals("111111") ? "222222" : "111111");
		assertTrue(ok.isEnabled());
		ok.performClick();
		assertEquals("验证码错误", toast());
		assertFalse(screen.isFinishing());
		assertEquals("", user.phone);

		HomeHost.idle(1100);
		codeInput.setText(code);
		assertTrue(ok.isEnabled());
		ok.performClick();
		assertEquals(screen.getString(R.string.usergrade_edit_seccess_email), toast());
		assertTrue(screen.isFinishing());
		assertEquals("13800138000", user.phone);
		// back in the drawer, which the server's user info then refreshes: the bind icon is gone
		shadowOf((Activity) home).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		HomeHost.idle(2000);
		assertFalse(bind.isShown());
	}

	@Test
	public void theDrawersVipShowsTheUserIsNoMember() throws Exception {
		ContentServer server = TestServer.start();
		Changdu home = logIn(server, "vera");
		HomeHost.idle(1100);
		((ViewGroup) ((ViewGroup) home.findViewById(R.id.headGridLinearLayout)).getChildAt(0)).getChildAt(2).performClick();
		Intent opened = AccountTest.started(home, VipMemberActivity.class);
		VipMemberActivity vip = Robolectric.buildActivity(VipMemberActivity.class, opened).setup().get();
		View window = vip.getWindow().getDecorView();
		assertTrue(HomeHost.idleUntil(() -> ShelfViews.texts(window).contains("您还不是VIP会员")));
		List<String> texts = ShelfViews.texts(window);
		assertTrue(texts.toString(), texts.contains("vera"));
		assertTrue(texts.toString(), texts.contains("包月VIP  15元\n30天畅读VIP书籍"));
		assertTrue(texts.toString(), texts.contains("支付宝"));
	}

	@Test
	public void aCodeFromTheServerIsRedeemedAndAWrongOneRefused() throws Exception {
		ContentServer server = TestServer.start();
		Changdu home = logIn(server, "cora");
		NdActionExecutor executor = NdActionExecutor.createNdActionExecutor(home);
		executor.cancelTimer();
		assertTrue(executor.dispatch("ndaction:tocodecheck(" + server.apiUrl() + "?ActionID=40032)", false));
		CodeCheckActivity screen = Robolectric.buildActivity(CodeCheckActivity.class,
				shadowOf((Activity) home).getNextStartedActivityForResult().intent).setup().get();
		List<String> texts = ShelfViews.texts(screen.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains(screen.getString(R.string.code_check_title)));
		assertTrue(texts.toString(), texts.contains(screen.getString(R.string.label_submit)));

		EditText code = (EditText) screen.findViewById(R.id.et_name);
		code.setText("NOSUCH1");
		screen.findViewById(R.id.submit_dui).performClick();
		assertEquals("兑换失败，兑换码无效", toast());
		HomeHost.idle(1100);
		code.setText("read2025");
		screen.findViewById(R.id.submit_dui).performClick();
		assertEquals("兑换成功，获得50礼券", toast());
		assertEquals(50, server.accounts().byName("cora").giftMoney);
		// the drawer shows the new gift coins
		TextView gift = (TextView) home.findViewById(R.id.gift_coin_textview);
		assertTrue(HomeHost.idleUntil(() -> "50".equals(gift.getText().toString())));
	}
}
