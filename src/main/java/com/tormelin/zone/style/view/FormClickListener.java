/*
 * Handles a click on a FormView item. When the form's click config allows it, or a one-shot force
 * tag is set, it builds arguments, hands the action url to the form's style listener and, inside
 * BookStoreActivity, logs a statistics event chosen from the url. The wrapped fallback listener
 * runs afterwards unless the url was a web address.
 */
package com.tormelin.zone.style.view;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.tormelin.R;
import com.tormelin.StatisticsHelper;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;
import com.tormelin.util.netprotocol.ProtocolDataUtils;
import com.tormelin.zone.BookStoreActivity;

import java.util.regex.Matcher;

class FormClickListener implements View.OnClickListener {
	final FormView formView;

	final ProtocolData.PortalItem_BaseStyle data;

	final Bundle bundle;
	final NdDataConst.FormStyle style;
	final View view;
	final View.OnClickListener clickListener;

	FormClickListener(FormView formView, ProtocolData.PortalItem_BaseStyle data,
			Bundle bundle, NdDataConst.FormStyle style, View view,
			View.OnClickListener clickListener) {
		this.formView = formView;
		this.data = data;
		this.bundle = bundle;
		this.style = style;
		this.view = view;
		this.clickListener = clickListener;
	}

	@Override
	public void onClick(View v) {

		// The click is ignored entirely, including the fallback listener, unless
		// Utils.hasDebugFlags accepts this view's hash code with 1000.
		if (!Utils.hasDebugFlags(v.hashCode(), 1000))
			return;

		boolean skipCtrl = false;

		// A ClickTag on the view is consumed once: its force flag bypasses the clickConfig check,
		// and the tag is cleared so the next click needs a new one.
		Object tag = v.getTag();
		if (tag != null && tag instanceof FormView.ClickTag) {
			skipCtrl = ((FormView.ClickTag) tag).force;
			v.setTag(null);
		}

		boolean handled = false;

		if (formView.styleClickListener != null && data != null) {
			if ((formView.clickConfig != null && formView.clickConfig.enabled) || skipCtrl) {
				// Arguments start as a new Bundle copied from the form's extras, then the per-item
				// bundle is laid over them, so item keys win on duplicates.
				Bundle args = new Bundle(formView.extras);
				if (bundle != null) {
					args.putAll(bundle);
				}
				String url = ProtocolDataUtils.getActionUrl(data);
				formView.styleClickListener.onStyleClick(style, url, view,
						args);

				if (v.getContext() instanceof BookStoreActivity) {
					// The left label always logs the same event. Every other view has its event
					// derived from the url's embedded action query parameters.
					if (v.getId() == R.id.sty_label_left) {
						StatisticsHelper
								.onEvent(v.getContext(), "30018", "书城_文字轮播广告");
					} else {
						// Group 1 of FormView.ACTION_PATTERN is parsed as a Uri to read actionid
						// and formtype. No match, a missing parameter or an unlisted pair logs
						// nothing.
						Matcher matcher = FormView.ACTION_PATTERN.matcher(url);
						if (matcher.find()) {
							Uri uri = Uri.parse(matcher.group(1));
							String actionId = uri.getQueryParameter("actionid");
							String formType = uri.getQueryParameter("formtype");
							if (actionId != null && formType != null) {
								// Example: an embedded url with actionid=106 and formtype=10005
								// logs event 30010. With actionid=102 nothing is logged, whatever
								// the formtype.
								if (actionId.equals("101")
										|| actionId.equals("106")) {
									if (formType.equals("10008")) {
										StatisticsHelper.onEvent(v.getContext(),
												"30009", "书城_首页_新书");
									} else if (formType.equals("10005")) {
										StatisticsHelper.onEvent(v.getContext(),
												"30010", "书城_首页_完本");
									} else if (formType.equals("10009")) {
										StatisticsHelper.onEvent(v.getContext(),
												"30011", "书城_首页_包月");
									} else if (formType.equals("1")) {
										StatisticsHelper.onEvent(v.getContext(),
												"30021", "书城_首页_男频");
									} else if (formType.equals("2")) {
										StatisticsHelper.onEvent(v.getContext(),
												"30022", "书城_首页_女频");
									} else if (formType.equals("10046")) {
										StatisticsHelper.onEvent(v.getContext(),
												"30023", "书城_首页_原创");
									}
								}
							}
						}
					}
				}
				if (url.startsWith("www.") || url.startsWith("http:") || url.startsWith("https:")) {
					handled = true;
				}
			}
		}

		if (clickListener != null && !handled)
			clickListener.onClick(v);
	}
}
