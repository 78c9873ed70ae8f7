package com.tormelin.zone.personal;

import static com.tormelin.zone.ZoneTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.tormelin.R;
import com.tormelin.zone.ndaction.NdActionExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The personal pages: the favorites (a MetaDetail page) and the user's comments. */
@RunWith(RobolectricTestRunner.class)
public class PersonalScreensTest {

	@Test
	public void favoritesShowTheirEmptyStateWhenTheRequestFails() throws Exception {
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		NdActionExecutor executor = NdActionExecutor.createNdActionExecutor(page);
		executor.cancelTimer();
		assertTrue(executor.dispatch("ndaction:favorite()", false));
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(page).getNextStartedActivity();

		final MetaDetailActivity favorites = Robolectric.buildActivity(MetaDetailActivity.class, intent).setup().get();
		assertFalse(favorites.isFinishing());
		final View none = favorites.findViewById(R.id.none_first);
		assertTrue(idleUntil(() -> none.isShown()));
		assertEquals(favorites.getString(R.string.meta_network_error), ShadowToast.getTextOfLatestToast());

		favorites.finish();
		assertEquals("favorite", shadowOf(favorites).getResultIntent().getStringExtra("meta"));
	}

	@Test
	public void myCommentsReportTheFailedRequest() throws Exception {
		Robolectric.buildActivity(MyCommentActivity.class).setup();
		final String failed = org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.network_request_error);
		assertTrue(idleUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast())));
	}
}
