package com.tormelin.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.view.TabGroup;
import com.tormelin.zone.ZoneTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The friends screen: the followed users first, the fans on the second tab; no server, both empty. */
@RunWith(RobolectricTestRunner.class)
public class FriendsActivityTest {

	@Test
	public void tabsShowTheirEmptyLists() throws Exception {
		final FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
		assertTrue(ZoneTestSupport.idleUntil(() -> friends.findViewById(R.id.refresh_fans).getVisibility() == View.GONE));
		assertEquals(View.VISIBLE, friends.findViewById(R.id.refresh_interest).getVisibility());
		assertEquals(friends.getString(R.string.friends_interest_empty),
				((TextView) friends.findViewById(R.id.empty_view_interest).findViewById(R.id.empty_hint)).getText().toString());

		((TabGroup) friends.findViewById(R.id.tabGroup)).setSelectedTabIndex(FriendsActivity.MODE_FANS);
		assertTrue(ZoneTestSupport.idleUntil(() -> friends.findViewById(R.id.refresh_fans).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, friends.findViewById(R.id.refresh_interest).getVisibility());
		assertEquals(0, friends.getAdapter().getCount());

		friends.finish();
		assertEquals(4370, shadowOf(friends).getResultCode());
	}
}
