package com.tormelin.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.tormelin.R;
import com.tormelin.StartTest;
import com.tormelin.bookshelf.ShelfViews;
import com.tormelin.bookshelf.usergrade.ProfileTest;
import com.tormelin.bookshelf.usergrade.SmsDetailActivity;
import com.tormelin.changdulib.util.EncryptHelper;
import com.tormelin.common.view.TabGroup;
import com.tormelin.friend.FriendsActivity;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionExecutor;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A signed-in user's messages against the content server: each message that others left is pushed
 * (1008) as a notification and kept, a talk link opens the chat with its user, a message sent from
 * there reaches that user (41000), the drawer's messages page lists the conversations, each by its
 * newest message, a chat shows the other's messages on their side and the user's on the user's,
 * the friends screen the other users, and a message left later is pushed when the push alarm fires.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartTest.ShadowGroupChild.class, StartTest.ShadowGroup.class})
public class MessagesTest {

	private static List<String> notified(Context context) {
		List<String> all = new ArrayList<String>();
		for (Notification notification : shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			all.add(notification.extras.getString(Notification.EXTRA_TITLE) + ": " + notification.extras.getString(Notification.EXTRA_TEXT));
		}
		return all;
	}

	/** The chat's rows, oldest first: on the user's side ("mine:", "unsent:" with its resend button) or the other's ("other:"), with the text. */
	private static List<String> sides(Activity chat) {
		List<String> rows = new ArrayList<String>();
		ListView list = (ListView) chat.findViewById(R.id.lv_more);
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(R.id.panel_mine) != null) {
				boolean mine = row.findViewById(R.id.panel_mine).getVisibility() == View.VISIBLE;
				String side = !mine ? "other:" : row.findViewById(R.id.btn_send).getVisibility() == View.VISIBLE ? "unsent:" : "mine:";
				rows.add(side + ShelfViews.texts(row.findViewById(mine ? R.id.mine_content : R.id.panel_other_content)).get(0));
			}
		}
		return rows;
	}

	@Test
	public void pushedMessagesAreKeptAndListedWithTheSentOne() throws Exception {
		ContentServer server = TestServer.start();
		String password = EncryptHelper.getInstance().encrypt("n7=7=7d", "secret7");
		Accounts.User lin = server.accounts().register("lin", password);
		lin.nickname = "小林";
		Accounts.User kai = server.accounts().register("kai", password);
		kai.nickname = "小凯";
		Accounts.User yun = server.accounts().register("yun", password);
		yun.nickname = "小云";
		Accounts.User mira = server.accounts().register("mira", password);
		server.accounts().send(lin, mira, "明天一起读书吧");
		server.accounts().send(kai, mira, "第三章写得真好");
		server.accounts().send(lin, mira, "周末见");
		Changdu home = HomeHost.startHome();
		// the first start's tip, confirmed: the start goes on and sets the push alarm
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AccountTest.logInFromDrawer(home, "mira", "secret7", "mira");
		assertTrue(HomeHost.idleUntil(() -> notified(home).size() == 3));
		assertTrue(notified(home).toString(), notified(home).contains("小凯: 第三章写得真好"));

		// a talk link opens the chat with yun; a message sent there reaches yun
		NdActionExecutor.createNdActionExecutor(home).dispatch("ndaction:talk(userid=" + yun.id + "&nick=%E5%B0%8F%E4%BA%91)", false);
		SmsDetailActivity chat = Robolectric.buildActivity(SmsDetailActivity.class, AccountTest.started(home, SmsDetailActivity.class)).setup().get();
		assertTrue(ShelfViews.texts(chat.getWindow().getDecorView()).contains("小云"));
		((EditText) chat.findViewById(R.id.sms_edit)).setText("好的");
		chat.findViewById(R.id.btn_send_1).performClick();
		assertTrue(HomeHost.idleUntil(() -> !yun.inbox.isEmpty()));
		assertEquals("好的", yun.inbox.get(0).text);
		assertEquals(mira, yun.inbox.get(0).from);

		// the drawer's messages page lists the conversations, the two pushed and the one begun here,
		// each by its newest message
		HomeHost.idle(1100);
		((ViewGroup) home.headGrid.getChildAt(1)).getChildAt(0).performClick();
		Intent page = shadowOf((Activity) home).getNextStartedActivityForResult().intent;
		assertEquals(MetaDetailActivity.class.getName(), page.getComponent().getClassName());
		MetaDetailActivity messages = Robolectric.buildActivity(MetaDetailActivity.class, page).setup().get();
		HomeHost.idle(500);
		List<String> texts = ShelfViews.texts(messages.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("小林", "周末见", "小凯", "第三章写得真好", "小云", "好的")));

		// lin's row opens the chat: lin's messages on lin's side; mira's answer on hers, and it
		// becomes the row's, at the top of the page
		ListView rows = ProfileTest.findFirst(messages.findViewById(android.R.id.content), ListView.class);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (ShelfViews.texts(rows.getChildAt(i)).contains("小林")) {
				rows.performItemClick(rows.getChildAt(i), rows.getFirstVisiblePosition() + i, 0);
			}
		}
		SmsDetailActivity linChat = Robolectric.buildActivity(SmsDetailActivity.class, shadowOf(messages).getNextStartedActivity()).setup().get();
		HomeHost.idle(500);
		assertEquals(Arrays.asList("other:明天一起读书吧", "other:周末见"), sides(linChat));
		((EditText) linChat.findViewById(R.id.sms_edit)).setText("不见不散");
		linChat.findViewById(R.id.btn_send_1).performClick();
		List<String> shown = Arrays.asList("other:明天一起读书吧", "other:周末见", "mine:不见不散");
		assertTrue(HomeHost.idleUntil(() -> !lin.inbox.isEmpty() && sides(linChat).equals(shown)));
		messages = Robolectric.buildActivity(MetaDetailActivity.class, page).setup().get();
		HomeHost.idle(500);
		texts = ShelfViews.texts(messages.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("不见不散") && texts.indexOf("小林") < texts.indexOf("小云"));

		// the friends screen: yun and lin, whom mira wrote to (40022); lin and kai, who wrote to her (40023)
		FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
		assertTrue(HomeHost.idleUntil(() -> friends.getAdapter().getCount() == 2));
		assertEquals("小云", ((ProtocolData.FriendInfo) friends.getAdapter().getItem(0)).nickName);
		((TabGroup) friends.findViewById(R.id.tabGroup)).setSelectedTabIndex(FriendsActivity.MODE_FANS);
		assertTrue(HomeHost.idleUntil(() -> friends.getAdapter().getCount() == 2
				&& "小凯".equals(((ProtocolData.FriendInfo) friends.getAdapter().getItem(1)).nickName)));
		assertEquals("小林", ((ProtocolData.FriendInfo) friends.getAdapter().getItem(0)).nickName);

		// a message left after the start is notified when the push alarm fires; it opens the home,
		// and lin's chat shows it on lin's side after mira's answer, which stays hers
		Accounts.Message later = server.accounts().send(lin, mira, "下周还读吗");
		HomeHost.fireAlarm(PushNotificationScheduler.ACTION_PUSH_NOTIFICATION);
		assertTrue(HomeHost.idleUntil(() -> notified(home).contains("小林: 下周还读吗")));
		List<String> answered = Arrays.asList("other:明天一起读书吧", "other:周末见", "mine:不见不散", "other:下周还读吗");
		assertTrue(sides(linChat).toString(), HomeHost.idleUntil(() -> sides(linChat).equals(answered)));
		Notification pushed = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification((int) later.id + PushNotificationScheduler.NOTIFICATION_ID_PUSH);
		assertEquals(Changdu.class.getName(), shadowOf(pushed.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
