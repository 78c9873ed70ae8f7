package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookread.EyestrainActivity;
import com.tormelin.home.HomeHost;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The reader's own screens, started with the extras that their starters put (the readuserdo
 * action, the error report item, the eye rest timer). The content server is absent, so the screens
 * that ask it end in their error state.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderScreensTest {
	static final String URL = "ndaction:readuserdo(http://example.invalid/readuserdo?act=1&bookid=100)";

	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Lets the requests fail and their answers reach the screen: a toast tells of them (a loaded machine may take long). */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 30; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		}
		HomeHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void commentAsksForLogin() {
		CommentActivity comment = start(CommentActivity.class,
				new Intent().putExtra("ndAction_url", URL).putExtra("RECORD_STRING", "第一章"));
		Intent login = shadowOf(comment).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
	}

	@Test
	public void rewardShowsTheNetworkError() throws Exception {
		ReWardActivity reward = start(ReWardActivity.class, new Intent().putExtra("ndAction_url", URL).putExtra("reward", false));
		settle();
		assertEquals(reward.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		assertFalse(reward.isFinishing());
	}

	@Test
	public void rewardDetailShowsTheNetworkError() throws Exception {
		DeatilRewardActivity detail = start(DeatilRewardActivity.class, new Intent().putExtra("bookId", "100"));
		settle();
		assertEquals(detail.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void replyIsAddressedToTheUser() {
		ReplyCommentActivity reply = start(ReplyCommentActivity.class,
				new Intent().putExtra("ndAction_url", URL).putExtra("ndAction_username", "某人"));
		assertEquals("某人", ((TextView) reply.findViewById(R.id.title_textview)).getText().toString());
	}

	@Test
	public void errorReportSendsAndKeepsTheScreenOnFailure() throws Exception {
		ReadErrorReportActivity report = start(ReadErrorReportActivity.class,
				new Intent().putExtra("bookId", "100").putExtra("chapterIndex", 1).putExtra("chapterName", "第二章"));
		assertEquals("第二章", ((TextView) report.findViewById(R.id.title_textview)).getText().toString());
		((EditText) report.findViewById(R.id.editText_content)).setText("错字");
		report.findViewById(R.id.error_submit).performClick();
		settle();
		assertNotNull(ShadowToast.getTextOfLatestToast());
		assertFalse(report.isFinishing());
	}

	@Test
	public void eyeRestClosesOnTap() {
		EyestrainActivity rest = start(EyestrainActivity.class, new Intent());
		rest.findViewById(R.id.eye_layout).performClick();
		assertTrue(rest.isFinishing());
	}
}
