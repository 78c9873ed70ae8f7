package com.tormelin.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tormelin.R;
import com.tormelin.StartTest;
import com.tormelin.bookshelf.ShelfViews;
import com.tormelin.bookshelf.usergrade.SmsDetailActivity;
import com.tormelin.changdulib.util.EncryptHelper;
import com.tormelin.common.view.TabGroup;
import com.tormelin.friend.FriendsActivity;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.personal.MessageMetaData;
import com.tormelin.zone.personal.MetaDetailActivity;
import com.tormelin.zone.sessionmanage.AccountTest;

import contentserver.Accounts;
import contentserver.ContentServer;
import contentserver.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A signed-in user's messages against the content server: the message that another user left is
 * pushed (1008) as a notification, a message sent from the chat reaches the other user (41000), the
 * drawer's messages page lists the conversation, and the friends screen the other user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartTest.ShadowGroupChild.class, StartTest.ShadowGroup.class})
public class MessagesTest {

	private static String notified(Context context) {
		List<Notification> all = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		for (Notification notification : all) {
			return notification.extras.getString(Notification.EXTRA_TITLE) + ": " + notification.extras.getString(Notification.EXTRA_TEXT);
		}
		return null;
	}

	@Test
	public void pushedMessageIsNotifiedAndTheSentOneIsListed() throws Exception {
		ContentServer server = TestServer.start();
		String password = EncryptHelper.getInstance().encrypt("n7=7=7d", "secret7");
		Accounts.User lin = server.accounts().register("lin", password);
		lin.nickname = "小林";
		Accounts.User mira = server.accounts().register("mira", password);
		server.accounts().send(lin, mira, "明天一起读书吧");
		Changdu home = HomeHost.startHome();
		AccountTest.logInFromDrawer(home, "mira", "secret7", "mira");
		assertTrue(HomeHost.idleUntil(() -> notified(home) != null));
		assertEquals("小林: 明天一起读书吧", notified(home));

		// the chat with lin: a message sent
		MessageMetaData.Entry peer = new MessageMetaData.Entry();
		peer.uid = String.valueOf(lin.id);
		peer.nickName = lin.nickname;
		SmsDetailActivity chat = Robolectric.buildActivity(SmsDetailActivity.class,
				new Intent(home, SmsDetailActivity.class).putExtra(SmsDetailActivity.EXTRA_MESSAGE_USER, peer)).setup().get();
		((EditText) chat.findViewById(R.id.sms_edit)).setText("好的");
		chat.findViewById(R.id.btn_send_1).performClick();
		assertTrue(HomeHost.idleUntil(() -> !lin.inbox.isEmpty()));
		assertEquals("好的", lin.inbox.get(0).text);
		assertEquals(mira, lin.inbox.get(0).from);

		// the drawer's messages page lists the conversation
		HomeHost.idle(1100);
		((ViewGroup) home.headGrid.getChildAt(1)).getChildAt(0).performClick();
		Intent page = shadowOf((Activity) home).getNextStartedActivityForResult().intent;
		assertEquals(MetaDetailActivity.class.getName(), page.getComponent().getClassName());
		MetaDetailActivity messages = Robolectric.buildActivity(MetaDetailActivity.class, page).setup().get();
		HomeHost.idle(500);
		List<String> texts = ShelfViews.texts(messages.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("小林"));
		assertTrue(texts.toString(), texts.contains("好的"));

		// the friends screen: lin, whom mira wrote to (40022) and who wrote to her (40023)
		FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
		assertTrue(HomeHost.idleUntil(() -> friends.getAdapter().getCount() == 1));
		assertEquals("小林", ((ProtocolData.FriendInfo) friends.getAdapter().getItem(0)).nickName);
		((TabGroup) friends.findViewById(R.id.tabGroup)).setSelectedTabIndex(FriendsActivity.MODE_FANS);
		assertTrue(HomeHost.idleUntil(() -> friends.getAdapter().getCount() == 1));
		assertEquals("小林", ((ProtocolData.FriendInfo) friends.getAdapter().getItem(0)).nickName);
	}
}
