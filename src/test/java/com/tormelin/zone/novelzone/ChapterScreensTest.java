package com.tormelin.zone.novelzone;

import static com.tormelin.zone.ZoneTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.zone.ndaction.NdActionExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The online catalogue of a book (ROChapterActivity) and its batch form (TROChapterActivity), as
 * a page's chapter and batch links open them; the server is absent, so the catalogue stays empty.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterScreensTest {

	private static Intent opened(String link) {
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		NdActionExecutor executor = NdActionExecutor.createNdActionExecutor(page);
		executor.cancelTimer();
		assertTrue(executor.dispatch(link, false));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(page).getNextStartedActivity();
	}

	@Test
	public void chapterLinksOpenTheCatalogueWhichShowsItIsEmptyWithoutTheServer() throws Exception {
		Intent intent = opened("ndaction:readuserdo(http://h/read?bookid=77&siteid=s1&name=Book,x,14)");
		final ROChapterActivity catalogue = Robolectric.buildActivity(ROChapterActivity.class, intent).setup().get();
		final String none = catalogue.getString(R.string.no_chapter);
		assertTrue(idleUntil(() -> shownText(catalogue.getWindow().getDecorView(), none)));
		assertFalse(catalogue.isFinishing());

		Intent batch = opened("ndaction:readuserdo(http://h/read?bookid=77&siteid=s1&name=Book,x,10)");
		final TROChapterActivity batchCatalogue = Robolectric.buildActivity(TROChapterActivity.class, batch).setup().get();
		assertTrue(idleUntil(() -> shownText(batchCatalogue.getWindow().getDecorView(), none)));
	}

	private static boolean shownText(View view, String text) {
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shownText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
