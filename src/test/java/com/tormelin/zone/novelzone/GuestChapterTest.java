package com.tormelin.zone.novelzone;

import static com.tormelin.zone.ZoneTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.tormelin.R;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import contentserver.ContentServer;
import contentserver.TestServer;

/** The batch download panel of a book's chapter list for a guest, who is sent to sign in. */
@RunWith(RobolectricTestRunner.class)
public class GuestChapterTest {

	@Test
	public void aGuestsBatchDownloadGoesToTheLogin() throws Exception {
		ContentServer server = TestServer.start();
		ShadowStatFs.registerStats(StoragePaths.ROOT_PATH, 1 << 20, 1 << 20, 1 << 20);
		assertTrue(!UserSession.isLoggedIn());
		OnlineReadingTest.loadStoreConfig();
		final ROChapterActivity list = OnlineReadingTest.openChapterList(server, "10001", "山间小路");
		View panel = OnlineReadingTest.openBatchPanel(list);
		panel.findViewById(R.id.one).performClick();
		panel.findViewById(R.id.comfire).performClick();
		assertTrue("no login", idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null));
		Intent login = shadowOf(list).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
	}
}
