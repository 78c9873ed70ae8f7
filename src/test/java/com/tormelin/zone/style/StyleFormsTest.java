package com.tormelin.zone.style;

import static com.tormelin.zone.ZoneTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ResponseInterceptor;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.style.view.StyleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The style page (StyleActivity with a URL): its error state without the server, and a page's
 * forms grouped into entries (StyleHelper), turned into rows and drawn by the item creators.
 */
@RunWith(RobolectricTestRunner.class)
public class StyleFormsTest {

	private static final String PAGE_URL = AppConfig.defaultApiReqUrls + "?actionid=8001&pageid=1";

	private final ProtocolData data = ProtocolData.getInstance();

	private ProtocolData.PortalForm form(int style, int index, int subGroupIndex, ProtocolData.PortalItem_BaseStyle... items) {
		ProtocolData.PortalForm form = data.new PortalForm();
		form.style = style;
		form.index = index;
		form.subGroupIndex = subGroupIndex;
		form.dataItemList = new ArrayList<ProtocolData.PortalItem_BaseStyle>(Arrays.asList(items));
		return form;
	}

	private ProtocolData.PortalItem_Style4 book(String title, String href) {
		ProtocolData.PortalItem_Style4 item = new ProtocolData.PortalItem_Style4();
		item.title = title;
		item.introduce = title + " intro";
		item.href = href;
		return item;
	}

	private ProtocolData.Response_8001 page(ProtocolData.PortalForm... forms) {
		ProtocolData.Response_8001 response = data.new Response_8001(new byte[0]);
		response.formList = new ArrayList<ProtocolData.PortalForm>(Arrays.asList(forms));
		// as a reply parsed from the server is
		ResponseInterceptor.intercept(response);
		return response;
	}

	private StyleActivity open() {
		Intent intent = new Intent().putExtra(StyleActivity.CODE_VISIT_URL_KEY, PAGE_URL);
		return Robolectric.buildActivity(StyleActivity.class, intent).setup().get();
	}

	@Test
	public void pageWithoutTheServerShowsItsRetryPanel() throws Exception {
		StyleActivity activity = open();
		final View reload = activity.findViewById(R.id.reloadbtn);
		assertTrue(idleUntil(() -> reload.isShown()));
		assertTrue(activity.findViewById(R.id.bt_net_check).isShown());
	}

	@Test
	public void formsAreGroupedIntoTabsAndSubGroups() {
		int mix = NdDataConst.FormStyle.WIN_MIX.value;
		ProtocolData.PortalForm hot = form(mix, 1, 0), latest = form(mix, 1, 0);
		ProtocolData.PortalForm head = form(mix, 0, 4), sub1 = form(mix, 0, 4), sub2 = form(mix, 0, 4);
		ProtocolData.PortalForm single = form(mix, 0, 0), other = form(mix, 0, 0);
		ArrayList<StyleHelper.StyleData> entries = StyleHelper.parseStyleData(page(hot, latest, head, sub1, sub2, single, other));

		assertEquals(4, entries.size());
		assertEquals(Arrays.asList(hot, latest), entries.get(0).getForms());
		assertEquals(Arrays.asList(head), entries.get(1).getForms());
		assertEquals(Arrays.asList(sub1, sub2), entries.get(1).getSubForms(4));
		assertEquals(Arrays.asList(single), entries.get(2).getForms());
		assertEquals(Arrays.asList(other), entries.get(3).getForms());

		StyleHelper.StyleData tabs = entries.get(0);
		assertEquals(hot, tabs.getForm(tabs.selectedIndex));
		tabs.switchForm();
		assertEquals(latest, tabs.getForm(tabs.selectedIndex));
		tabs.switchForm();
		assertEquals(hot, tabs.getForm(tabs.selectedIndex));
		assertNull(tabs.getForm(2));
	}

	@Test
	public void aPagesFormsBecomeRowsThatOpenTheirLinks() {
		StyleActivity activity = open();
		shadowOf(Looper.getMainLooper()).idle();
		StyleLayout layout = (StyleLayout) activity.findViewById(R.id.style_content);
		int mix = NdDataConst.FormStyle.WIN_MIX.value;
		ProtocolData.Response_8001 reply = page(
				form(mix, 1, 0, book("Hot Book", "ndaction:visit(http://h/hot)")),
				form(mix, 1, 0, book("Latest Book", "ndaction:visit(http://h/latest)")),
				form(mix, 0, 0, book("First", "ndaction:visit(http://h/first)"), book("Second", "ndaction:visit(http://h/second)")));
		// the reply to the page's request (loadUrl gives a page index -1)
		layout.handlePulled(8001, reply, new DataPullover.PullResult(-1));
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = (ListView) layout.getListViewAsView();
		List<String> texts = rowTexts(list);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Hot Book", "First", "Second")));
		// only the tab shown is drawn
		assertFalse(texts.toString(), texts.contains("Latest Book"));

		View second = rowWithText(list, "Second");
		second.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShowInfoBrowserActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("http://h/second", started.getStringExtra("code_visit_url"));
	}

	@Test
	public void aBookPagesFormsAreDrawnByTheirCreators() {
		StyleActivity activity = open();
		shadowOf(Looper.getMainLooper()).idle();
		StyleLayout layout = (StyleLayout) activity.findViewById(R.id.style_content);

		ProtocolData.PortalItem_Style8 head = data.new PortalItem_Style8();
		head.title = "Dune";
		head.star = "4.5";
		head.priceIcon = "100";
		head.bookOtherInfo = "Frank Herbert";
		ProtocolData.PortalItem_Style7 button = data.new PortalItem_Style7();
		button.caption = "Catalogue";
		button.mockType = NdDataConst.MockType.TAB_HOME.value;
		ProtocolData.PortalItem_Style42 tag = data.new PortalItem_Style42();
		tag.tagName = "Science fiction";
		tag.tagColor = "#3366CC";
		tag.styleType = 1;
		ProtocolData.PortalItem_Style9 comment = new ProtocolData.PortalItem_Style9();
		comment.content = "A classic";
		comment.userName = "ann";
		comment.subTitle = "";
		comment.levelImgUrl = "";
		layout.handlePulled(8001, page(form(NdDataConst.FormStyle.TOP_IMG.value, 0, 0, head),
				form(NdDataConst.FormStyle.OPT_WIDGET_BUTTON.value, 0, 0, button),
				form(NdDataConst.FormStyle.CATEGORY_TAG.value, 0, 0, tag),
				form(NdDataConst.FormStyle.COMMENT.value, 0, 0, comment)), new DataPullover.PullResult(-1));
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = (ListView) layout.getListViewAsView();
		List<String> texts = rowTexts(list);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Dune", "Frank Herbert", "Catalogue", "Science fiction", "A classic")));
		// a category tag is drawn on its own colour
		TextView tagView = (TextView) rowWithText(list, "Science fiction").findViewById(R.id.tag1);
		android.graphics.drawable.Drawable ground = ((android.graphics.drawable.LayerDrawable) tagView.getBackground())
				.findDrawableByLayerId(R.id.bg_tag);
		assertEquals(0xFF3366CC, ((android.graphics.drawable.GradientDrawable) ground).getColor().getDefaultColor());
	}

	@Test
	public void aPairOfCellsIsDrawnAgainInANewRowView() {
		StyleActivity activity = open();
		shadowOf(Looper.getMainLooper()).idle();
		StyleLayout layout = (StyleLayout) activity.findViewById(R.id.style_content);
		ProtocolData.PortalItem_Style56 left = data.new PortalItem_Style56();
		left.title = "Comics";
		left.subTitle = "Daily";
		ProtocolData.PortalItem_Style56 right = data.new PortalItem_Style56();
		right.title = "Audio";
		right.subTitle = "Weekly";
		layout.handlePulled(8001, page(form(NdDataConst.FormStyle.STYLE_56.value, 0, 0, left, right)), new DataPullover.PullResult(-1));
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = (ListView) layout.getListViewAsView();
		int position = list.getPositionForView(rowWithText(list, "Comics"));
		// a new view for the same row, as the list makes once it has dropped the old one
		List<String> texts = new ArrayList<String>();
		collectTexts(list.getAdapter().getView(position, null, list), texts);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Comics", "Daily", "Audio", "Weekly")));
	}

	@Test
	public void aCommentWithLikesButNoRepliesShowsItsLikes() {
		StyleActivity activity = open();
		shadowOf(Looper.getMainLooper()).idle();
		StyleLayout layout = (StyleLayout) activity.findViewById(R.id.style_content);
		ProtocolData.PortalItem_Style9 comment = new ProtocolData.PortalItem_Style9();
		comment.content = "A classic";
		comment.userName = "ann";
		comment.subTitle = "";
		comment.levelImgUrl = "";
		comment.supportList = "bob, eve";
		layout.handlePulled(8001, page(form(NdDataConst.FormStyle.COMMENT.value, 0, 0, comment)), new DataPullover.PullResult(-1));
		shadowOf(Looper.getMainLooper()).idle();

		List<String> texts = rowTexts((ListView) layout.getListViewAsView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("A classic", "bob, eve")));
	}

	@Test
	public void aNextPageThatFailsOffersItsButtonAgain() throws Exception {
		StyleActivity activity = open();
		shadowOf(Looper.getMainLooper()).idle();
		StyleLayout layout = (StyleLayout) activity.findViewById(R.id.style_content);
		ProtocolData.PortalForm books = form(NdDataConst.FormStyle.WIN_MIX.value, 0, 0,
				book("First", "ndaction:visit(http://h/first)"), book("Second", "ndaction:visit(http://h/second)"));
		books.recordCount = 4;
		books.listButtonAction = "ndaction:readbyte(" + PAGE_URL + "&pull_tag=8001)";
		layout.handlePulled(8001, page(books), new DataPullover.PullResult(-1));
		shadowOf(Looper.getMainLooper()).idle();

		final View more = button(rows((ListView) layout.getListViewAsView()));
		more.performClick();
		assertFalse(more.isShown());
		// without the server the next page fails
		assertTrue(idleUntil(() -> more.isShown()));
	}

	@Test
	public void aFormWithAOneCharacterCaptionShowsItAboveItsBooks() {
		StyleActivity activity = open();
		shadowOf(Looper.getMainLooper()).idle();
		StyleLayout layout = (StyleLayout) activity.findViewById(R.id.style_content);
		ProtocolData.PortalForm ranked = form(NdDataConst.FormStyle.WIN_MIX.value, 0, 0, book("First", "ndaction:visit(http://h/first)"));
		ranked.caption = "榜";
		layout.handlePulled(8001, page(ranked), new DataPullover.PullResult(-1));
		shadowOf(Looper.getMainLooper()).idle();

		List<String> texts = rowTexts((ListView) layout.getListViewAsView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("榜", "First")));
	}

	@Test
	public void aScrollingNoticeOpensItsLink() {
		StyleActivity activity = open();
		shadowOf(Looper.getMainLooper()).idle();
		StyleLayout layout = (StyleLayout) activity.findViewById(R.id.style_content);
		ProtocolData.PortalItem_Style13 notice = data.new PortalItem_Style13();
		notice.left = "New books this week";
		notice.rightHref = "ndaction:visit(http://h/notice)";
		layout.handlePulled(8001, page(form(NdDataConst.FormStyle.LINEAR_SCROLLING.value, 0, 0, notice)),
				new DataPullover.PullResult(-1));
		shadowOf(Looper.getMainLooper()).idle();

		// the row is the notice's icon, then its strip of texts
		ViewGroup row = (ViewGroup) rowWithText((ListView) layout.getListViewAsView(), "New books this week");
		ViewGroup strip = (ViewGroup) row.getChildAt(row.getChildCount() - 1);
		TextView text = (TextView) strip.getChildAt(0);
		assertEquals("New books this week", text.getText().toString());
		text.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShowInfoBrowserActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("http://h/notice", started.getStringExtra("code_visit_url"));
	}

	@Test
	public void aHeroIsDrawnAgainInANewRowView() {
		StyleActivity activity = open();
		shadowOf(Looper.getMainLooper()).idle();
		StyleLayout layout = (StyleLayout) activity.findViewById(R.id.style_content);
		ProtocolData.PortalItem_Style10 hero = data.new PortalItem_Style10();
		hero.heroAreaType = NdDataConst.HeroAreaType.HERO.value;
		hero.userAccount = "ann";
		hero.statInfo = "Top reader&x;go http://h/rank;3";
		layout.handlePulled(8001, page(form(NdDataConst.FormStyle.DETAIL_HERO.value, 0, 0, hero)),
				new DataPullover.PullResult(-1));
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = (ListView) layout.getListViewAsView();
		int position = list.getPositionForView(rowWithText(list, "ann"));
		// a new view for the same row shows the hero's stat and rank again
		List<String> texts = new ArrayList<String>();
		collectTexts(list.getAdapter().getView(position, null, list), texts);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("ann", "Top reader", "3")));
	}

	@Test
	public void aHeroWhoseStatHasNoAmpersandShowsItsStatAndRank() {
		StyleActivity activity = open();
		shadowOf(Looper.getMainLooper()).idle();
		StyleLayout layout = (StyleLayout) activity.findViewById(R.id.style_content);
		ProtocolData.PortalItem_Style10 hero = data.new PortalItem_Style10();
		hero.heroAreaType = NdDataConst.HeroAreaType.HERO.value;
		hero.userAccount = "ann";
		hero.statInfo = "Top reader;go http://h/rank;3";
		layout.handlePulled(8001, page(form(NdDataConst.FormStyle.DETAIL_HERO.value, 0, 0, hero)),
				new DataPullover.PullResult(-1));
		shadowOf(Looper.getMainLooper()).idle();

		List<String> texts = rowTexts((ListView) layout.getListViewAsView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("ann", "Top reader", "3")));
	}

	@Test
	public void aHerosOrangeStarShowsItsHintOnOrange() {
		StyleActivity activity = open();
		shadowOf(Looper.getMainLooper()).idle();
		StyleLayout layout = (StyleLayout) activity.findViewById(R.id.style_content);
		ProtocolData.PortalItem_Style10 hero = data.new PortalItem_Style10();
		hero.heroAreaType = NdDataConst.HeroAreaType.HERO_MORE_INFO.value;
		hero.heroStar = 1;
		hero.userAccount = "ann";
		layout.handlePulled(8001, page(form(NdDataConst.FormStyle.DETAIL_HERO.value, 0, 0, hero)),
				new DataPullover.PullResult(-1));
		shadowOf(Looper.getMainLooper()).idle();

		TextView hint = (TextView) rowWithText((ListView) layout.getListViewAsView(), "ann").findViewById(R.id.hint);
		assertEquals("1", hint.getText().toString());
		// hero_hint_orange
		assertEquals(0xFFE0F7FA, ((android.graphics.drawable.GradientDrawable) hint.getBackground()).getColor().getDefaultColor());
	}

	private static View button(List<View> rows) {
		for (View row : rows) {
			View more = row.findViewById(R.id.btn_load_more);
			if (more != null && more.isShown()) {
				return more;
			}
		}
		throw new AssertionError("no row offers the next page");
	}

	/** The rows that the list shows, laid out tall enough to hold them all. */
	private static List<View> rows(ListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 8000);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(list.getChildAt(i));
		}
		return rows;
	}

	private static List<String> rowTexts(ListView list) {
		List<String> texts = new ArrayList<String>();
		for (View row : rows(list)) {
			collectTexts(row, texts);
		}
		return texts;
	}

	private static View rowWithText(ListView list, String text) {
		for (View row : rows(list)) {
			List<String> texts = new ArrayList<String>();
			collectTexts(row, texts);
			if (texts.contains(text)) {
				return row;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	private static void collectTexts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString().trim());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
