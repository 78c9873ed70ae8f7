package com.tormelin.bookread.epub;

import static com.tormelin.zone.ZoneTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.download.DownloadPanel;
import com.tormelin.home.HomeHost;
import com.tormelin.zone.OnlineUser;
import com.tormelin.zone.ndaction.NdActionExecutor;

import contentserver.Accounts;
import contentserver.ContentServer;
import contentserver.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Buying an EPUB book whole with coins, from the store's link, against the content server. */
@RunWith(RobolectricTestRunner.class)
public class EpubBuyingTest {

	@Test
	public void theBookIsBoughtOnlyWithEnoughCoins() throws Exception {
		ContentServer server = TestServer.start();
		Accounts.User user = OnlineUser.signIn(server, "eli", 20);
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		NdActionExecutor executor = NdActionExecutor.createNdActionExecutor(page);
		executor.cancelTimer();
		assertTrue(executor.dispatch("ndaction:readuserdo(" + server.apiUrl() + "?bookid=50001&name=雾中的渡口,26)", false));
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(page).getNextStartedActivity();
		EpubRechargeActivity screen = Robolectric.buildActivity(EpubRechargeActivity.class, opened).setup().get();
		// the price and the balance that the server keeps
		TextView price = (TextView) screen.findViewById(R.id.book_price);
		assertTrue(idleUntil(() -> "价格：60阅币".equals(price.getText().toString())));
		assertEquals("雾中的渡口", ((TextView) screen.findViewById(R.id.buy_book)).getText().toString());
		assertEquals("当前余额：20阅币", ((TextView) screen.findViewById(R.id.curr_count)).getText().toString());

		// 20 coins: not enough, nothing is taken
		screen.findViewById(R.id.comfirm_buy).performClick();
		assertTrue(idleUntil(() -> ShadowToast.getLatestToast() != null));
		assertEquals(screen.getString(R.string.money_not_enough), ShadowToast.getTextOfLatestToast());
		assertEquals(20, user.money);
		assertFalse(screen.isFinishing());

		// with 100 coins it is bought: 60 are taken, and its download shows in the download panel
		user.money = 100;
		HomeHost.idle(1100);
		screen.findViewById(R.id.comfirm_buy).performClick();
		assertTrue(idleUntil(() -> user.money == 40));
		Intent[] next = new Intent[1];
		assertTrue(idleUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null));
		assertEquals(DownloadPanel.class.getName(), next[0].getComponent().getClassName());
	}
}
