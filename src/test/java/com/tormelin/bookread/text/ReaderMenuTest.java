package com.tormelin.bookread.text;

import static com.tormelin.bookread.text.TextViewerActivityTest.chapterText;
import static com.tormelin.bookread.text.TextViewerActivityTest.openFromBrowser;
import static com.tormelin.bookread.text.TextViewerActivityTest.shownPage;
import static com.tormelin.bookread.text.TextViewerActivityTest.start;
import static com.tormelin.bookread.text.TextViewerActivityTest.tapMiddle;
import static com.tormelin.bookread.text.TextViewerActivityTest.writeBook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormelin.OpenFileActivity;
import com.tormelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/** The text reader's top menu, which the 菜单 button of the menu's top bar opens. */
@RunWith(RobolectricTestRunner.class)
public class ReaderMenuTest {

	/** A local book: the button opens the menu of its two rows and closes it; the shortcut row's shortcut opens the book. */
	@Test
	public void topBarButtonOpensTheMenuWhoseShortcutOpensTheBook() throws Exception {
		File book = writeBook("menu.txt", chapterText().getBytes("UTF-8"));
		TextViewerActivity reader = start(openFromBrowser(book));
		tapMiddle(reader);
		TextView button = (TextView) reader.findViewById(R.id.btn_top_menu);
		assertTrue(button.isShown());
		assertEquals("菜单", button.getText().toString());
		button.performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue("the menu is not open", menu != null && menu.isShowing());
		ViewGroup rows = (ViewGroup) menu.getContentView();
		assertEquals(2, rows.getChildCount());
		assertEquals("全文搜索", ((TextView) rows.getChildAt(0)).getText().toString());
		assertEquals("桌面快捷方式", ((TextView) rows.getChildAt(1)).getText().toString());
		button.performClick();
		assertFalse("a second tap leaves the menu open", menu.isShowing());

		button.performClick();
		rows.getChildAt(1).performClick();
		List<ShortcutInfo> pinned = reader.getSystemService(ShortcutManager.class).getPinnedShortcuts();
		assertEquals(1, pinned.size());
		OpenFileActivity opener = Robolectric.buildActivity(OpenFileActivity.class, pinned.get(0).getIntent()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Intent read = shadowOf(opener).getNextStartedActivity();
		assertNotNull("the shortcut opens nothing", read);
		assertTrue(shownPage(read).startsWith("第一章 山中来客"));
	}
}
