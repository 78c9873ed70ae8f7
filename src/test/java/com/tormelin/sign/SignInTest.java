package com.tormelin.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.StartTest;
import com.tormelin.changdulib.util.EncryptHelper;
import com.tormelin.home.Changdu;
import com.tormelin.home.HomeHost;
import com.tormelin.home.SignNotificationScheduler;
import com.tormelin.util.Utils;
import com.tormelin.zone.StoreTest;
import com.tormelin.zone.sessionmanage.AccountTest;

import contentserver.Accounts;
import contentserver.ContentServer;
import contentserver.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Calendar;

/**
 * The sign-in page of a signed-in user, opened from the drawer, against the content server: its
 * daily reminder shows the server's message and opens the page; the page signs today and counts
 * the days missed this week, a missed day of the last week is made up, and the week's lottery
 * draws a prize.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartTest.ShadowGroupChild.class, StartTest.ShadowGroup.class})
public class SignInTest {

	/** The first row of the calendar holds the last week, the second this one; rows are 0xF0 + i. */
	private static View day(SignActivity sign, int row, int day) {
		return sign.findViewById(0xF0 + row).findViewById(day);
	}

	/** The sign-in reminder's alarm, or null when none is set. */
	private static ShadowAlarmManager.ScheduledAlarm reminder() {
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			if (SignNotificationScheduler.ACTION_SIGN_NOTIFICATION.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				return alarm;
			}
		}
		return null;
	}

	@Test
	public void theSignPagesSwitchTurnsTheReminderOffAndOn() throws Exception {
		ContentServer server = TestServer.start();
		server.accounts().register("moon", EncryptHelper.getInstance().encrypt("n7=7=7d", "secret8"));
		Changdu home = HomeHost.startHome();
		AccountTest.logInFromDrawer(home, "moon", "secret8", "moon");
		// the user's info sets the daily reminder
		assertTrue(HomeHost.idleUntil(() -> reminder() != null));
		AccountTest.clickHeader(home, R.id.rl_sign_area);
		SignActivity sign = Robolectric.buildActivity(SignActivity.class, AccountTest.started(home, SignActivity.class)).setup().get();
		TextView box = (TextView) sign.findViewById(R.id.sign_checkbox);
		assertTrue(box.isShown());
		assertEquals("签到提醒", box.getText().toString());
		Drawable on = box.getBackground().getCurrent();
		box.performClick();
		assertNull(reminder());
		assertNotSame(on, box.getBackground().getCurrent());
		box.performClick();
		assertNotNull(reminder());
		assertSame(on, box.getBackground().getCurrent());
	}

	@Test
	public void signsTodayMakesUpADayAndDrawsTheLottery() throws Exception {
		ContentServer server = TestServer.start();
		Accounts.User user = server.accounts().register("sun", EncryptHelper.getInstance().encrypt("n7=7=7d", "secret7"));
		// an earlier config's reminder time is stored; the server's (signin.properties) is now 20:00
		Utils.setSignTime("07:45");
		Changdu home = HomeHost.startHome();
		AccountTest.logInFromDrawer(home, "sun", "secret7", "sun");
		// the store's config (10011) gives the sign time and message, and sets the daily reminder at
		// that time; its alarm shows the message, which opens the sign-in page
		StoreTest.tap(home.getWindow().getDecorView(), "书城");
		assertTrue(HomeHost.idleUntil(() -> !Utils.getSignText().isEmpty()));
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(reminder().triggerAtTime);
		assertEquals("20:00", String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
		HomeHost.fireAlarm(SignNotificationScheduler.ACTION_SIGN_NOTIFICATION);
		HomeHost.idle(100);
		Notification reminder = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(SignNotificationScheduler.NOTIFICATION_ID_SIGN);
		assertEquals("今天还没有签到，签到领金豆", reminder.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(SignActivity.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
		StoreTest.tap(home.getWindow().getDecorView(), "书架");
		// the Sunday's lottery turns for ever: frames come as the looper's time passes, not at each idle
		ShadowChoreographer.setPaused(true);

		AccountTest.clickHeader(home, R.id.rl_sign_area);
		Intent opened = AccountTest.started(home, SignActivity.class);
		SignActivity sign = Robolectric.buildActivity(SignActivity.class, opened).setup().get();
		String signed = String.format(sign.getString(R.string.sign_alert_has), 10);
		TextView alert = (TextView) sign.findViewById(R.id.sign_txt);
		assertTrue(HomeHost.idleUntil(() -> signed.equals(alert.getText().toString())));
		assertTrue(sign.findViewById(R.id.sign_alert).isShown());
		assertEquals("+10", ((TextView) sign.findViewById(R.id.sign_grade)).getText().toString());
		assertTrue(user.signedDays.contains(LocalDate.now()));
		assertEquals(10, user.giftMoney);
		// missed this week: Monday to yesterday (on a Monday none, and the line is hidden)
		int missed = LocalDate.now().getDayOfWeek().getValue() - 1;
		TextView less = (TextView) sign.findViewById(R.id.sign_less);
		assertEquals(missed == 0 ? "" : "本周漏签" + missed + "天", less.getVisibility() == View.VISIBLE ? less.getText().toString() : "");

		// last Monday was missed: its day opens the make-up, which signs it
		LocalDate lastMonday = LocalDate.now().with(DayOfWeek.MONDAY).minusWeeks(1);
		day(sign, 0, R.id.mon).performClick();
		assertTrue(sign.findViewById(R.id.replenish).isShown());
		sign.findViewById(R.id.replenish_btn).performClick();
		assertTrue(HomeHost.idleUntil(() -> "补签成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(user.signedDays.contains(lastMonday));
		assertEquals(20, user.giftMoney);
		// the page is loaded again: last Monday now shows signed
		assertTrue(HomeHost.idleUntil(() -> !day(sign, 0, R.id.mon).findViewById(R.id.sign).isEnabled()));

		// this week's Sunday holds the lottery: its prizes, then the draw
		HomeHost.idle(1000);
		day(sign, 1, R.id.sun).performClick();
		// the prizes' reply (40048) gives the button its date: the draw comes after it
		assertTrue(HomeHost.idleUntil(() -> sign.findViewById(R.id.lottery).isShown() && sign.findViewById(R.id.lottery_btn).getTag() != null
				&& sign.findViewById(R.id.lottery_btn).isEnabled()));
		sign.findViewById(R.id.lottery_btn).performClick();
		TextView result = (TextView) sign.findViewById(R.id.result_msg);
		assertTrue(HomeHost.idleUntil(() -> result.getText().toString().startsWith("恭喜抽中")));
		assertTrue(sign.findViewById(R.id.result).isShown());
		assertEquals(1, user.drawnWeeks.size());
		int prize = user.giftMoney - 20;
		assertTrue(String.valueOf(prize), prize == 5 || prize == 10 || prize == 20 || prize == 50);
		assertTrue(result.getText().toString(), result.getText().toString().contains(prize + "金豆"));
	}
}
