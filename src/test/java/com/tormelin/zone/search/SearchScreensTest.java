package com.tormelin.zone.search;

import static com.tormelin.zone.ZoneTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.NdSearchFilterData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.style.ZoneConfig;
import com.tormelin.zone.style.view.StyleLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

/** The search screen (keyword, history, results) and its filter screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {

	@After
	public void tearDown() {
		ZoneConfig.setZoneConfig(null);
	}

	@Test
	public void aKeywordIsSearchedKeptInTheHistoryAndItsReplyShown() throws Exception {
		Intent start = new Intent().putExtra("keyword", "Dune");
		final SearchActivity search = Robolectric.buildActivity(SearchActivity.class, start).setup().get();
		final StyleLayout results = (StyleLayout) search.findViewById(R.id.style_content);
		assertTrue(idleUntil(() -> results.isShown() && !search.findViewById(R.id.hotPanel).isShown()));
		assertEquals("Dune", ((EditText) search.findViewById(R.id.input)).getText().toString());
		assertEquals(Arrays.asList("Dune"), Arrays.asList(SearchItems.getHistoryKeywords("Du")));

		// the reply of the search is drawn in the result list
		ProtocolData data = ProtocolData.getInstance();
		ProtocolData.Response_8001 reply = data.new Response_8001(new byte[0]);
		ProtocolData.PortalForm form = data.new PortalForm();
		form.style = NdDataConst.FormStyle.WIN_MIX.value;
		ProtocolData.PortalItem_Style4 book = new ProtocolData.PortalItem_Style4();
		book.title = "Dune Messiah";
		form.dataItemList = new ArrayList<ProtocolData.PortalItem_BaseStyle>(Arrays.asList(book));
		reply.formList = new ArrayList<ProtocolData.PortalForm>(Arrays.asList(form));
		com.tormelin.netprotocol.ResponseInterceptor.intercept(reply);
		results.handlePulled(5001, reply, new DataPullover.PullResult(-1));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shows(results, "Dune Messiah"));
	}

	@Test
	public void typingShowsTheMatchingHistoryInsteadOfTheHotWords() {
		SearchItems.saveKeyword("Foundation");
		SearchItems.saveKeyword("Solaris");
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(search.findViewById(R.id.hotPanel).isShown());
		((EditText) search.findViewById(R.id.input)).setText("Found");
		assertFalse(search.findViewById(R.id.hotPanel).isShown());
		View history = search.findViewById(R.id.searchHistory);
		assertTrue(history.isShown());
		SearchLoader suggestions = (SearchLoader) ((android.widget.ListView) history).getAdapter();
		assertEquals(1, suggestions.getCount());
		assertEquals("Foundation", suggestions.getItem(0).data);
	}

	@Test
	public void theFilterScreenKeepsOneChoiceAGroupAndTheSearchAppliesIt() {
		ProtocolData.Response_10011 config = ProtocolData.getInstance().new Response_10011(new byte[0]);
		config.searchUrl = "http://h/search?actionid=5001&St=1";
		ZoneConfig.setZoneConfig(config);
		NdSearchFilterData filters = new NdSearchFilterData(new byte[0]);
		NdSearchFilterData.SearchFilter sex = new NdSearchFilterData.SearchFilter();
		sex.title = "Channel";
		sex.selectModel = NdDataConst.SelectModel.RADIO;
		sex.searchFilterInfos = new ArrayList<NdSearchFilterData.SearchFilterInfo>();
		for (String name : new String[] {"Boys", "Girls"}) {
			NdSearchFilterData.SearchFilterInfo info = new NdSearchFilterData.SearchFilterInfo();
			info.name = name;
			info.href = "sex=" + name;
			info.isSelected = name.equals("Boys");
			sex.searchFilterInfos.add(info);
		}
		filters.searchFilters = new ArrayList<NdSearchFilterData.SearchFilter>(Arrays.asList(sex));

		// a result page's filter link opens the filter screen for the search
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		assertTrue(NdActionExecutor.executeReaduserdo(search, "ndaction:readuserdo(http://h/filter?KeyWord=Dune,17)",
				null, new Bundle(), null));
		ShadowActivity.IntentForResult started = shadowOf(search).getNextStartedActivityForResult();
		assertEquals(151486, started.requestCode);
		assertEquals("http://h/filter?KeyWord=Dune", started.intent.getStringExtra("url"));

		// the filters that the server would send for it
		Intent open = new Intent(started.intent).putExtra("args_filter", filters);
		Activity filter = Robolectric.buildActivity(SearchFilterActivity.class, open).setup().get();
		textView(filter.getWindow().getDecorView(), "Girls").performClick();
		clickOk(filter);
		ShadowActivity result = shadowOf(filter);
		assertEquals(Activity.RESULT_OK, result.getResultCode());
		NdSearchFilterData chosen = (NdSearchFilterData) result.getResultIntent().getSerializableExtra("args_filter");
		assertFalse(chosen.searchFilters.get(0).searchFilterInfos.get(0).isSelected);
		assertTrue(chosen.searchFilters.get(0).searchFilterInfos.get(1).isSelected);

		shadowOf(search).receiveResult(started.intent, Activity.RESULT_OK, result.getResultIntent());
		StyleLayout results = (StyleLayout) search.findViewById(R.id.style_content);
		assertFalse(results.checkUrl("http://h/search?actionid=5001&St=1&KeyWord=Dune&sex=Girls", false));
		assertSame(NdSearchFilterData.class, results.getArguments().getSerializable("args_filter").getClass());
	}

	private static void clickOk(Activity filter) {
		textView(filter.getWindow().getDecorView(), filter.getString(android.R.string.ok)).performClick();
	}

	private static boolean shows(StyleLayout layout, String text) {
		android.widget.ListView list = (android.widget.ListView) layout.getListViewAsView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (textView(list.getAdapter().getView(i, null, list), text) != null) {
				return true;
			}
		}
		return false;
	}

	private static TextView textView(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = textView(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
