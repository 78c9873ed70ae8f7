package com.tormelin.zone.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.tormelin.R;
import com.tormelin.StartTest;
import com.tormelin.home.Changdu;
import com.tormelin.home.HomeHost;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.BookStoreActivity;
import com.tormelin.zone.StoreTest;
import com.tormelin.zone.style.view.StyleLayout;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The store's search against the content server: a keyword's results, and an empty keyword. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartTest.ShadowGroupChild.class, StartTest.ShadowGroup.class})
public class StoreSearchTest {

	@Test
	public void eachKeywordListsItsBooksAndAnEmptyOneSearchesNothing() throws Exception {
		SearchActivity search = openSearch();
		// an empty keyword under the stock hint: the search key does nothing
		((EditText) search.findViewById(R.id.input)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		HomeHost.idle(1000);
		assertTrue(search.findViewById(R.id.hotPanel).isShown());
		assertFalse(search.findViewById(R.id.style_content).isShown());
		assertFalse(ContentServer.shared().answered().contains(5001));

		assertEquals(Arrays.asList("海边的灯塔"), search(search, "灯塔"));
		assertEquals(Arrays.asList("山间小路"), search(search, "林青"));
	}

	/** The store's search, opened by the search bar of its page; waits for the hot words. */
	static SearchActivity openSearch() throws Exception {
		BookStoreActivity store = StoreTest.openStore();
		StoreTest.tap(StoreTest.shownPage(store), "搜索书名或作者");
		HomeHost.idle(500);
		final SearchActivity search = (SearchActivity) ((Changdu) store.getParent()).getCurrentActivity();
		assertTrue(HomeHost.idleUntil(() -> StoreTest.texts(search.findViewById(R.id.hotPanel))
				.containsAll(Arrays.asList("山间小路", "海边的灯塔"))));
		return search;
	}

	/** Types the keyword and taps the search button: the books of the results. */
	private static List<String> search(SearchActivity search, String keyword) {
		ProtocolData.Response_8001 before = ((StyleLayout) search.findViewById(R.id.style_content)).getResponse();
		((EditText) search.findViewById(R.id.input)).setText(keyword);
		search.findViewById(R.id.right).performClick();
		return results(search, before);
	}

	/** The catalogue's books that the results show, once a reply other than before is in. */
	static List<String> results(SearchActivity search, final ProtocolData.Response_8001 before) {
		final StyleLayout results = (StyleLayout) search.findViewById(R.id.style_content);
		assertTrue(HomeHost.idleUntil(() -> results.isShown() && results.getResponse() != before));
		List<String> books = new ArrayList<String>(Arrays.asList("山间小路", "海边的灯塔"));
		books.retainAll(StoreTest.rowTexts(results));
		return books;
	}
}
