package com.tormelin.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.AppConfig2;
import com.tormelin.R;
import com.tormelin.SimpleBrowserActivity;
import com.tormelin.StartTest;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.favorite.FavoritesActivity;
import com.tormelin.finder.FindActivity;
import com.tormelin.setting.SettingAll;
import com.tormelin.zone.BookStoreActivity;
import com.tormelin.zone.personal.MyCommentActivity;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home group: its tabs, its drawer and menu grid, the back key's exit and the privacy dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartTest.ShadowGroupChild.class, StartTest.ShadowGroup.class})
public class HomeGroupTest {

	@Test
	public void tabsOpenTheStoreAndTheFinderInsideTheGroup() {
		Changdu home = HomeHost.startHome();
		View menu = home.findViewById(R.id.menu);
		home.tabGroup.getTabView(home.storeTabId).performClick();
		HomeHost.idle(2000);
		assertTrue(home.getCurrentActivity() instanceof BookStoreActivity);
		assertSame(home, home.getCurrentActivity().getParent());
		// no server: the store shows its error view; the drawer belongs to the shelf alone
		View error = home.getCurrentActivity().findViewById(R.id.store_error);
		assertTrue(HomeHost.idleUntil(() -> error.getVisibility() == View.VISIBLE));
		assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, home.drawerLayout.getDrawerLockMode(menu));

		home.tabGroup.getTabView(home.indexOfTab(R.id.changdu_tab_finder)).performClick();
		HomeHost.idle(2000);
		assertTrue(home.getCurrentActivity() instanceof FindActivity);
		assertSame(home, home.getCurrentActivity().getParent());

		home.tabGroup.getTabView(home.shelfTabId).performClick();
		HomeHost.idle(1000);
		assertTrue(home.getCurrentActivity() instanceof BookShelfActivity);
		assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, home.drawerLayout.getDrawerLockMode(menu));
	}

	@Test
	public void theTabOfTheLastVisitOpensFirst() {
		RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).edit().putInt("lastVisitPage", 2).commit();
		Changdu home = HomeHost.startHome();
		assertEquals(2, home.tabGroup.getSelectedTabIndex());
		assertTrue(home.getCurrentActivity() instanceof FindActivity);
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() throws InterruptedException {
		Changdu home = HomeHost.startHome();
		String tip = home.getString(R.string.exit_tip);
		back(home);
		assertTrue(ShadowToast.showedToast(tip));
		// the press times are the clock's: a second press after two seconds only tells again
		Thread.sleep(2100);
		ShadowToast.reset();
		back(home);
		assertTrue(ShadowToast.showedToast(tip));
		assertFalse(home.isFinishing());
		back(home);
		HomeHost.idle(500);
		assertTrue(home.isFinishing());
	}

	@Test
	public void drawerOpensOnTheShelfAndItsGridOpensItsScreens() {
		Changdu home = HomeHost.startHome();
		key(home, KeyEvent.KEYCODE_MENU);
		HomeHost.frames(home, 1000);
		assertTrue(home.isDrawerOpened());
		// back closes the open drawer, and the app stays
		ShadowToast.reset();
		back(home);
		HomeHost.frames(home, 1000);
		assertFalse(home.isDrawerOpened());
		assertNull(ShadowToast.getLatestToast());

		assertEquals(FavoritesActivity.class.getName(), clickGrid(home, 1).getComponent().getClassName());
		assertEquals(MyCommentActivity.class.getName(), clickGrid(home, 4).getComponent().getClassName());
		assertEquals(SettingAll.class.getName(), clickGrid(home, 5).getComponent().getClassName());
		// the circle, VIP and messages want an account: a guest is sent to the login
		for (int position : new int[] {0, 2, 3}) {
			assertEquals(UserLoginActivity.class.getName(), clickGrid(home, position).getComponent().getClassName());
		}
	}

	@Test
	public void privacyDialogOnFirstStartOpensItsLinksAndIsAcceptedOnce() {
		Changdu home = HomeHost.startHome();
		Dialog dialog = privacyDialog();
		assertTrue(dialog.isShowing());
		TextView content = dialog.findViewById(R.id.content);
		ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
		assertEquals(2, links.length);
		links[1].onClick(content);
		Intent page = shadowOf((Activity) home).getNextStartedActivity();
		assertEquals(SimpleBrowserActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(AppConfig2.servicePolicyUrl, page.getStringExtra("url"));

		dialog.findViewById(R.id.button2).performClick();
		HomeHost.idle(500);
		assertFalse(dialog.isShowing());
		assertTrue(home.getSharedPreferences(PrivacyDialog.SETTING_PREF_NAME, 0).getBoolean(PrivacyDialog.AGREE_PRIVACY_KEY, false));
		ShadowDialog.reset();
		HomeHost.startHome();
		assertNull(privacyDialog());
	}

	private static Dialog privacyDialog() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.findViewById(R.id.content) != null && dialog.findViewById(R.id.button2) != null) {
				return dialog;
			}
		}
		return null;
	}

	private static void back(Changdu home) {
		key(home, KeyEvent.KEYCODE_BACK);
	}

	private static void key(Changdu home, int code) {
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	private static Intent clickGrid(Changdu home, int position) {
		ViewGroup row = (ViewGroup) home.headGrid.getChildAt(position / 3);
		row.getChildAt(position % 3).performClick();
		return shadowOf((Activity) home).getNextStartedActivity();
	}
}
