package com.tormelin.comic;

import static com.tormelin.comic.ComicReaderTest.idle;
import static com.tormelin.zone.ZoneTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.comic.singlebuy.SingleBuyActivity;
import com.tormelin.zone.OnlineUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import contentserver.ContentServer;
import contentserver.TestServer;

/**
 * Buying the content server's comic's chapter to be paid for, as its store link opens it, by a
 * signed-in user: the balance is too low, and the recharge popup shows its title, the price, the
 * balance and the gift balance that the server keeps for the user, each with its words, and the pay
 * channels; closed, the chapter is offered again.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicBuyTest {

	@Test
	public void buyingAChapterWithTooLowABalanceShowsTheReplysFiguresInTheRechargePopup() throws Exception {
		ContentServer server = TestServer.start();
		OnlineUser.signIn(server, "reader", 3).giftMoney = 4;
		NewComicActivity reader = ComicDownloadTest.open("ndaction:cartoonreadonline(bookid=20001&restype=0)");
		// past the last free page (chapters 1 and 2: five pages) the chapter to be paid for opens the buy sheet
		for (int page = 0; page < 5; page++) {
			ComicReaderTest.awaitPage(reader);
			ComicReaderTest.tapRight(reader);
		}
		Intent buy = ComicDownloadTest.startedForResult(reader, SingleBuyActivity.class);
		SingleBuyActivity sheet = Robolectric.buildActivity(SingleBuyActivity.class, buy).setup().get();
		assertEquals("本话5币", ((TextView) sheet.findViewById(R.id.content)).getText().toString());

		sheet.findViewById(R.id.comfirm).performClick();
		View content = null;
		for (long end = System.currentTimeMillis() + 60000; (content == null || content.findViewById(R.id.tv_chapter_prise) == null) && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			idle(50);
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			content = popup == null ? null : popup.getContentView();
		}
		assertNotNull("no recharge popup", content == null ? null : content.findViewById(R.id.tv_chapter_prise));
		assertEquals("余额不足", ((TextView) content.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("5 ", ((TextView) content.findViewById(R.id.tv_chapter_prise)).getText().toString());
		assertEquals("3 ", ((TextView) content.findViewById(R.id.tv_user_money)).getText().toString());
		assertEquals("4 ", ((TextView) content.findViewById(R.id.tv_user_coupons)).getText().toString());
		// each figure with its words, the channels by their names, and a close that closes it
		assertEquals("本章价格5 阅币", words(content.findViewById(R.id.tv_chapter_prise)));
		assertEquals("余额3 阅币4 礼券", words(content.findViewById(R.id.tv_user_money)));
		final GridView channels = (GridView) content.findViewById(R.id.gv_paycenter);
		assertTrue("no channels", idleUntil(() -> channels.getChildCount() == 3));
		assertEquals("微信支付宝QQ钱包", words(channels.getChildAt(0)));
		TextView close = (TextView) content.findViewById(R.id.close);
		assertEquals("关闭", close.getText().toString());
		close.performClick();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

		// the sheet closes with it; tapping on, the reader offers the chapter again
		assertTrue(sheet.isFinishing());
		shadowOf(reader).receiveResult(buy, shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
		ComicReaderTest.tapRight(reader);
		ComicDownloadTest.startedForResult(reader, SingleBuyActivity.class);
	}

	/** The words that the row of that view shows, in their order. */
	private static String words(View view) {
		ViewGroup row = (ViewGroup) view.getParent();
		StringBuilder words = new StringBuilder();
		for (int i = 0; i < row.getChildCount(); i++) {
			View child = row.getChildAt(i);
			if (child instanceof TextView && child.getVisibility() == View.VISIBLE) {
				words.append(((TextView) child).getText());
			}
		}
		return words.toString();
	}
}
