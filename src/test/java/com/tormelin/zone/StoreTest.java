package com.tormelin.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.StartTest;
import com.tormelin.home.Changdu;
import com.tormelin.home.HomeHost;
import com.tormelin.zone.style.StyleActivity;
import com.tormelin.zone.style.view.StyleLayout;

import contentserver.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The store tab against the content server: each tab's page of the catalogue's books, and a book's detail page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartTest.ShadowGroupChild.class, StartTest.ShadowGroup.class})
public class StoreTest {

	@Test
	public void eachTabShowsItsOwnPage() throws Exception {
		final BookStoreActivity store = openStore();
		// the first tab, then each tab tapped, then the first again: each tab's name, then its books
		String[][] tabs = {{"精选", "山间小路", "海边的灯塔"}, {"乡土", "山间小路"}, {"悬疑", "海边的灯塔"},
				{"精选", "山间小路", "海边的灯塔"}};
		for (int i = 0; i < tabs.length; i++) {
			if (i > 0) {
				tap(store.findViewById(R.id.store_tabs), tabs[i][0]);
			}
			final int index = i % 3;
			// the tab's page shown, once its books have come from the server
			assertTrue(tabs[i][0], HomeHost.idleUntil(() -> shownPage(store) != null && shownPage(store).getTabId() == index
					&& (texts(shownPage(store)).contains("山间小路") || texts(shownPage(store)).contains("海边的灯塔"))));
			BookStoreLayout page = shownPage(store);
			assertSame(store.pagerAdapter.getCurrentLayout(), page);
			List<String> books = new ArrayList<String>(Arrays.asList("山间小路", "海边的灯塔"));
			books.retainAll(texts(page));
			assertEquals(tabs[i][0], Arrays.asList(tabs[i]).subList(1, tabs[i].length), books);
		}
	}

	@Test
	public void aBookOpensItsDetailPageWithItsIntroAndComments() throws Exception {
		BookStoreActivity store = openStore();
		Changdu home = (Changdu) store.getParent();
		tap(shownPage(store), "海边的灯塔");
		HomeHost.idle(1000);
		Activity detail = home.getCurrentActivity();
		assertTrue(String.valueOf(detail), detail instanceof StyleActivity);
		final StyleLayout page = (StyleLayout) detail.findViewById(R.id.style_content);
		assertTrue(HomeHost.idleUntil(() -> rowTexts(page).contains("夜航")));
		// its head (name, author and category), its intro and its comment, from the catalogue
		List<String> texts = rowTexts(page);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("海边的灯塔", "周远 · 悬疑", "简介",
				"灯塔的灯每到午夜便熄灭一次，守塔人决定查个明白。", "书评", "守塔人的日记那章太吓人了。", "夜航")));
	}

	/** Starts the home against the content server and taps its store tab; waits for the first page's books. */
	public static BookStoreActivity openStore() throws Exception {
		TestServer.start();
		Changdu home = HomeHost.startHome();
		tap(home.getWindow().getDecorView(), "书城");
		HomeHost.idle(1000);
		final BookStoreActivity store = (BookStoreActivity) home.getCurrentActivity();
		assertTrue(HomeHost.idleUntil(() -> shownPage(store) != null && texts(shownPage(store)).contains("海边的灯塔")));
		return store;
	}

	/** The page at the store pager's place on the screen, or null. */
	public static BookStoreLayout shownPage(BookStoreActivity store) {
		for (int i = 0; i < store.viewPager.getChildCount(); i++) {
			View child = store.viewPager.getChildAt(i);
			if (child instanceof BookStoreLayout && child.getLeft() == store.viewPager.getScrollX()) {
				return (BookStoreLayout) child;
			}
		}
		return null;
	}

	/** Taps the shown view that holds the text: the clickable view nearest to it. */
	public static void tap(View root, String text) {
		View view = find(root, text);
		while (view != null && !view.isClickable()) {
			view = view.getParent() instanceof View ? (View) view.getParent() : null;
		}
		assertNotNull(text, view);
		assertTrue(text, view.performClick());
	}

	/** The visible TextView under view that reads text, or null. */
	public static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts of the shown TextViews under view, in order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** The texts of a style page's rows, its list laid out tall enough to hold them all. */
	public static List<String> rowTexts(StyleLayout page) {
		ListView list = (ListView) page.getListViewAsView();
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 8000);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			collect(list.getChildAt(i), texts);
		}
		return texts;
	}
}
