package com.tormelin.bookread.text;

import static com.tormelin.zone.ZoneTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.zone.OnlineUser;
import com.tormelin.zone.ndaction.NdActionExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import contentserver.Accounts;
import contentserver.ContentServer;
import contentserver.TestServer;

/** Rewards and gifts that a signed-in reader gives a book, paid from the coins that the server keeps. */
@RunWith(RobolectricTestRunner.class)
public class RewardTest {

	private ContentServer server;
	private Accounts.User user;
	private Activity page;

	@Before
	public void signIn() throws Exception {
		server = TestServer.start();
		user = OnlineUser.signIn(server, "giver", 500);
		page = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Runs a link of the book's page (the bottom bar's). */
	private void dispatch(String link) {
		NdActionExecutor executor = NdActionExecutor.createNdActionExecutor(page);
		executor.cancelTimer();
		assertTrue(executor.dispatch(link, false));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aRewardOf100LowersTheBalanceOnTheServer() throws Exception {
		dispatch("ndaction:readuserdo(" + server.apiUrl() + "?actionid=40006&bookid=10001,22)");
		Intent intent = shadowOf(page).getNextStartedActivity();
		final DeatilRewardActivity screen = Robolectric.buildActivity(DeatilRewardActivity.class, intent).setup().get();
		final TextView balance = (TextView) screen.findViewById(R.id.read_reward_balance);
		assertTrue(idleUntil(() -> balance.getText().toString().startsWith("500")));

		// the six tiers, side by side in two rows
		ViewGroup row = (ViewGroup) screen.findViewById(R.id.id_row1);
		View first = row.getChildAt(0);
		assertTrue("the tiers have no width", first.getWidth() > 0 && row.getChildAt(2).getLeft() > first.getRight());
		assertTrue(((TextView) first.findViewById(R.id.id_text)).getText().toString().startsWith("100"));
		first.performClick();
		TextView send = (TextView) screen.findViewById(R.id.id_reward);
		assertEquals(screen.getString(R.string.label_reward), send.getText().toString());
		// the second row of tiers, the balance and the button are all within the window
		View last = ((ViewGroup) screen.findViewById(R.id.id_row2)).getChildAt(4);
		assertTrue("off screen", onScreen(last) && onScreen(balance) && onScreen(send));
		send.performClick();
		assertTrue("the server's balance stays", idleUntil(() -> user.money == 400));
		assertTrue(idleUntil(() -> balance.getText().toString().startsWith("400")));
	}

	/** Whether the whole view shows within the window. */
	private static boolean onScreen(View view) {
		Rect shown = new Rect();
		return view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight() && shown.width() == view.getWidth();
	}

	@Test
	public void twoGiftsAreSentFromTheGiftPanel() throws Exception {
		dispatch("ndaction:readuserdo(" + server.apiUrl() + "?actionid=40019&bookid=10001&booktype=0,34)");
		final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		final View panel = popup.getContentView();
		assertTrue("no gifts", idleUntil(() -> panel.findViewById(R.id.gv_gifts) != null
				&& ((GridView) panel.findViewById(R.id.gv_gifts)).getChildCount() > 0));
		GridView gifts = (GridView) panel.findViewById(R.id.gv_gifts);
		gifts.performItemClick(gifts.getChildAt(0), 0, 0);
		TextView add = (TextView) panel.findViewById(R.id.id_add);
		assertEquals("+", add.getText().toString());
		add.performClick();
		TextView send = (TextView) panel.findViewById(R.id.id_send);
		assertEquals(page.getString(R.string.present_send), send.getText().toString());
		send.performClick();
		// two flowers of 10 coins each
		assertTrue("the server's balance stays", idleUntil(() -> user.money == 480));
	}
}
