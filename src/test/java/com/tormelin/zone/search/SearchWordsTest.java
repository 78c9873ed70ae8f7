package com.tormelin.zone.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.tormelin.R;
import com.tormelin.StartTest;
import com.tormelin.home.HomeHost;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.StoreTest;
import com.tormelin.zone.style.view.StyleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The search's words from the content server: a hot word and a suggestion row each search their own word. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartTest.ShadowGroupChild.class, StartTest.ShadowGroup.class})
public class SearchWordsTest {

	@Test
	public void aHotWordAndASuggestionRowEachSearchTheirOwnWord() throws Exception {
		SearchActivity search = StoreSearchTest.openSearch();
		EditText input = (EditText) search.findViewById(R.id.input);
		StoreTest.tap(search.findViewById(R.id.hotPanel), "山间小路");
		assertEquals("山间小路", input.getText().toString());
		assertEquals(Arrays.asList("山间小路"), StoreSearchTest.results(search, null));

		// the typed text's suggestions: the matching book's name is a row of its own
		ProtocolData.Response_8001 before = ((StyleLayout) search.findViewById(R.id.style_content)).getResponse();
		input.setText("灯");
		final ListView rows = (ListView) search.findViewById(R.id.searchHistory);
		assertTrue(HomeHost.idleUntil(() -> row(rows, "海边的灯塔") >= 0));
		int row = row(rows, "海边的灯塔");
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
		assertEquals("海边的灯塔", input.getText().toString());
		assertEquals(Arrays.asList("海边的灯塔"), StoreSearchTest.results(search, before));
		assertEquals(Arrays.asList("海边的灯塔", "山间小路"), Arrays.asList(SearchItems.getHistoryKeywords("")));
	}

	/** The position of the suggested word's row, or -1. */
	private static int row(ListView list, String word) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			SearchItem item = (SearchItem) list.getAdapter().getItem(i);
			if (item.type == SearchItem.TYPE_KEYWORD && word.equals(item.data)) {
				return i;
			}
		}
		return -1;
	}
}
