package com.tormelin.bookread.text;

import static com.tormelin.home.HomeHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.zone.OnlineUser;
import com.tormelin.zone.ndaction.NdActionExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import contentserver.Accounts;
import contentserver.Catalogue;
import contentserver.ContentServer;
import contentserver.TestServer;

/**
 * The book's month tickets, hastens and rewards with a comment that a signed-in reader gives
 * through the readuserdo links, against the content server, which keeps them.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderVotesTest {

	private ContentServer server;
	private Accounts.User user;
	private Activity page;

	@Before
	public void signIn() throws Exception {
		server = TestServer.start();
		user = OnlineUser.signIn(server, "reader", 600);
		page = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Runs the link as the book's page does and starts the screen that it opens. */
	private <T extends Activity> T open(Class<T> screen, String link) {
		NdActionExecutor executor = NdActionExecutor.createNdActionExecutor(page);
		executor.cancelTimer();
		assertTrue(executor.dispatch(link, false));
		shadowOf(Looper.getMainLooper()).idle();
		return Robolectric.buildActivity(screen, shadowOf(page).getNextStartedActivity()).setup().get();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void aVoteOfTwoTicketsIsKept() throws Exception {
		user.tickets = 3;
		String link = "ndaction:readuserdo(" + server.apiUrl() + "?actionid=40013&id=10001,8)";
		final TicketActivity ticket = open(TicketActivity.class, link);
		assertTrue(idleUntil(() -> "3".equals(text(ticket, R.id.read_reward_balance))));
		// the counts that the reader holds: 1 and 2
		ViewGroup counts = (ViewGroup) ticket.findViewById(R.id.layout_coin_item);
		assertEquals(2, counts.getChildCount());
		assertEquals("2", ((TextView) counts.getChildAt(1)).getText().toString());
		counts.getChildAt(1).performClick();
		assertEquals(ticket.getString(R.string.ticket_input_hint), ((EditText) ticket.findViewById(R.id.editText_ticket)).getHint().toString());
		ticket.findViewById(R.id.id_reward).performClick();
		assertTrue("the vote isn't kept", idleUntil(() -> user.tickets == 1 && ticket.isFinishing()));
		assertEquals("投票成功", ShadowToast.getTextOfLatestToast());
		assertTrue(server.catalogue().book("10001").get("ticket.1").startsWith("reader|2|"));
		// opened again, the screen shows the ticket that is left
		final TicketActivity again = open(TicketActivity.class, link);
		assertTrue(idleUntil(() -> "1".equals(text(again, R.id.read_reward_balance))));
	}

	@Test
	public void aHastenOf500CoinsIsKept() throws Exception {
		final HastenActivity hasten = open(HastenActivity.class, "ndaction:readuserdo(" + server.apiUrl() + "?actionid=7002&id=10001&res_type=0,9)");
		((ViewGroup) hasten.findViewById(R.id.reward_items)).getChildAt(1).performClick();
		assertEquals("500", text(hasten, R.id.editText_coin));
		((EditText) hasten.findViewById(R.id.editText_content)).setText("快更新");
		hasten.findViewById(R.id.id_reward).performClick();
		assertTrue("the hasten isn't kept", idleUntil(() -> user.money == 100 && hasten.isFinishing()));
		assertEquals("催更成功", ShadowToast.getTextOfLatestToast());
		assertTrue(server.catalogue().book("10001").get("hasten.1").matches("reader\\|500\\|.*\\|快更新"));
	}

	@Test
	public void aRewardWithACommentIsKept() throws Exception {
		final ReWardActivity reward = open(ReWardActivity.class, "ndaction:readuserdo(" + server.apiUrl() + "?bookid=10001&actionid=40006,18)");
		assertTrue(idleUntil(() -> text(reward, R.id.read_reward_balance).startsWith("600")));
		((ViewGroup) reward.findViewById(R.id.reward_items)).getChildAt(0).performClick();
		((EditText) reward.findViewById(R.id.editText_content)).setText("写得好");
		reward.findViewById(R.id.id_reward).performClick();
		assertTrue("the reward isn't kept", idleUntil(() -> user.money == 500 && reward.isFinishing()));
		assertEquals(reward.getString(R.string.reward_successed), ShadowToast.getTextOfLatestToast());
		// its content is a comment on the book
		final Catalogue.Book book = server.catalogue().book("10001");
		assertTrue(book.names().stream().anyMatch(name -> book.get(name).equals("reader|打赏100阅币：写得好")));
	}
}
