package com.tormelin.zone.style;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.tormelin.common.data.DataPullover;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.RichTextBuilder;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionExecutor;

import java.util.ArrayList;
import java.util.Map;

/**
 * Turns the forms of a portal page (8001) into the entries that the style list shows, and the
 * small text and link helpers of the style pages.
 *
 * Grouping: forms next to each other with the same index above 0 are the tabs of one entry; forms
 * next to each other with the same subGroupIndex above 0 belong to the first of them, which shows
 * them below itself. Every other form is an entry of its own.
 */
public class StyleHelper {

	/** One entry of a portal page: a form, or the tab forms of one group, with the tab shown. */
	public static class StyleData {

		/** The tab shown. */
		public int selectedIndex;

		private final ArrayList<ProtocolData.PortalForm> forms = new ArrayList<ProtocolData.PortalForm>();

		private final SparseArray<ArrayList<ProtocolData.PortalForm>> subForms = new SparseArray<ArrayList<ProtocolData.PortalForm>>();

		public ArrayList<ProtocolData.PortalForm> getForms() {
			return forms;
		}

		public ArrayList<ProtocolData.PortalForm> getFormList() {
			return forms;
		}

		/** The form of a tab, or null past the tabs. */
		public ProtocolData.PortalForm getForm(int index) {
			return index >= 0 && index < forms.size() ? forms.get(index) : null;
		}

		/** Shows the next form of the entry, after the last the first again. */
		public void switchForm() {
			if (!forms.isEmpty()) {
				selectedIndex = (selectedIndex + 1) % forms.size();
			}
		}

		/** The forms of a sub group shown under this entry, or null. */
		public ArrayList<ProtocolData.PortalForm> getSubForms(int subGroupIndex) {
			return subForms.get(subGroupIndex);
		}
	}

	/** The page's forms grouped into entries (see the class comment). */
	public static ArrayList<StyleData> parseStyleData(ProtocolData.Response_8001 response) {
		ArrayList<StyleData> list = new ArrayList<StyleData>();
		if (response == null || response.formList == null) {
			return list;
		}
		StyleData last = null;
		ProtocolData.PortalForm lastForm = null;
		for (ProtocolData.PortalForm form : response.formList) {
			if (form == null) {
				continue;
			}
			if (last != null && lastForm != null && form.subGroupIndex > 0
					&& form.subGroupIndex == lastForm.subGroupIndex) {
				ArrayList<ProtocolData.PortalForm> group = last.subForms.get(form.subGroupIndex);
				if (group == null) {
					group = new ArrayList<ProtocolData.PortalForm>();
					last.subForms.put(form.subGroupIndex, group);
				}
				group.add(form);
				continue;
			}
			if (last != null && lastForm != null && form.index > 0 && form.index == lastForm.index) {
				last.forms.add(form);
			} else {
				last = new StyleData();
				last.forms.add(form);
				list.add(last);
			}
			lastForm = form;
		}
		return list;
	}

	public static ArrayList<StyleData> buildStyleData(ProtocolData.Response_8001 response) {
		return parseStyleData(response);
	}

	/** The paging parameters of a page request: page index and page size. */
	public static ContentValues createPageParams(int pageIndex, int pageSize) {
		ContentValues values = new ContentValues();
		values.put("pi", pageIndex);
		values.put("ps", pageSize);
		return values;
	}

	/** The url with the values as query parameters, each replacing one of the same name. */
	public static String appendParams(String url, ContentValues values) {
		if (url == null || values == null || values.size() == 0) {
			return url;
		}
		Uri uri = Uri.parse(url);
		Uri.Builder builder = uri.buildUpon().clearQuery();
		for (String name : uri.getQueryParameterNames()) {
			if (!values.containsKey(name)) {
				for (String value : uri.getQueryParameters(name)) {
					builder.appendQueryParameter(name, value);
				}
			}
		}
		for (Map.Entry<String, Object> entry : values.valueSet()) {
			builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
		}
		return builder.build().toString();
	}

	/** The request code of a url (its actionid), or -1 when it has none. */
	public static int getUrlType(String url) {
		if (TextUtils.isEmpty(url)) {
			return -1;
		}
		try {
			String id = Uri.parse(url).getQueryParameter("actionid");
			return id == null ? -1 : Integer.parseInt(id.trim());
		} catch (NumberFormatException e) {
			return -1;
		} catch (UnsupportedOperationException e) {
			return -1;
		}
	}

	/**
	 * Runs the actions that fill the page in place: a readajax action pulls its form into the view
	 * that was clicked. Returns whether the action was one of those.
	 */
	public static boolean handleAction(String url, View view, Bundle bundle, DataPullover pullover, boolean clearCache) {
		String action = ZoneConfig.passThrough(url);
		if (action != null && action.indexOf("ndaction:readajax") == 0) {
			return NdActionExecutor.executeReadAjax(action, new AjaxActionListener(pullover, clearCache, view, bundle));
		}
		return false;
	}

	/** The server's text as html: line breaks become &lt;br&gt;. */
	public static String convertToHtml(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("\r\n", "<br>").replace("\n", "<br>").replace("\r", "<br>");
	}

	public static String formatStyleText(String text) {
		return convertToHtml(text);
	}

	/** The server's styled text (html with colours and images) as spans; width is left to the view. */
	public static CharSequence parseStyledText(Context context, String text, IDrawablePullover pullover, int width) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		return RichTextBuilder.build(context, convertToHtml(text), pullover);
	}
}
