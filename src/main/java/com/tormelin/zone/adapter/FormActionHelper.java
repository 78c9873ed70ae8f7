package com.tormelin.zone.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.R;
import com.tormelin.common.UrlUtil;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.style.ZoneConfig;

/**
 * 把表单项的链接绑定到View的点击上. 点击时链接先交给表单的styleListener, 没有时ndaction链接
 * 由NdActionExecutor执行, 网址在内置浏览器中打开.
 */
public class FormActionHelper {

	private FormActionHelper() {
	}

	public static void bindAction(View view, StyleItem form, ProtocolData.ActionInfo item) {
		bindAction(view, form, item, item == null ? null : item.href);
	}

	public static void bindAction(View view, StyleItem form, ProtocolData.ActionInfo item, String url) {
		bindStyleClick(view, form, NdDataConst.FormStyle.NONE, item, url);
	}

	public static void bindAction(View view, StyleItem form, String url) {
		bindStyleClick(view, form, NdDataConst.FormStyle.NONE, null, url);
	}

	public static void bindClick(View view, StyleItem form, ProtocolData.ActionInfo item, String url) {
		bindAction(view, form, item, url);
	}

	public static void bindLinkClick(View view, StyleItem form, ProtocolData.ActionInfo item, String url) {
		bindAction(view, form, item, url);
	}

	public static void bindItemAction(View view, StyleItem form, ProtocolData.ActionInfo item) {
		bindAction(view, form, item);
	}

	public static void bindItemClick(View view, StyleItem form, ProtocolData.PortalItem_Style44 item) {
		bindAction(view, form, item, item == null ? null : item.tagLink);
	}

	/** 点击交给给定的监听, View上带着表单项 */
	public static void bindItemClick(View view, View.OnClickListener listener, NdDataConst.FormStyle style,
			ProtocolData.ActionInfo item) {
		view.setTag(R.id.style_click_wrap_data, item);
		view.setOnClickListener(listener);
	}

	public static void bindUserLink(View view, StyleItem form, ProtocolData.PortalItem_Style10 item) {
		bindAction(view, form, item, item == null ? null : item.userNameHref);
	}

	public static void bindStyleAction(View view, Object form, NdDataConst.FormStyle style, ProtocolData.ActionInfo item) {
		bindStyleClick(view, form, style, item, item == null ? null : item.href);
	}

	public static void bindStyleActionExtra(View view, Object form, NdDataConst.FormStyle style,
			ProtocolData.ActionInfo item, String url) {
		bindStyleClick(view, form, style, item, TextUtils.isEmpty(url) && item != null ? item.href : url);
	}

	/** 点击交给给定的监听(它从View上读表单项) */
	public static void bindFormClick(View view, View.OnClickListener listener, NdDataConst.FormStyle style,
			ProtocolData.ActionInfo item, String url) {
		bindItemClick(view, listener, style, item);
	}

	/**
	 * 在View上记下表单和表单项(R.id.style_form_data, R.id.style_click_wrap_data), 点击时执行url
	 */
	public static void bindStyleClick(View view, Object form, NdDataConst.FormStyle style,
			ProtocolData.ActionInfo item, String url) {
		if (view == null) {
			return;
		}
		if (form instanceof FormChild) {
			view.setTag(R.id.style_form_data, ((FormChild) form).portalForm);
		}
		view.setTag(R.id.style_click_wrap_data, item);
		StyleItem styleItem = form instanceof StyleItem ? (StyleItem) form : null;
		view.setOnClickListener(new FormActionClickListener(styleItem, style, url));
	}

	/**
	 * 执行url: 空url不处理
	 */
	public static void executeAction(View view, StyleItem form, NdDataConst.FormStyle style, Bundle extras,
			String url) {
		if (TextUtils.isEmpty(url) || view == null) {
			return;
		}
		if (form != null && form.styleListener != null) {
			form.styleListener.onStyleClick(style, url, view, extras != null ? extras : form.extras);
			return;
		}
		Context context = view.getContext();
		String action = ZoneConfig.passThrough(url);
		if (action.toLowerCase().startsWith("ndaction:")) {
			if (context instanceof Activity) {
				NdActionExecutor.createNdActionExecutor((Activity) context).dispatch(null, action, null, null, true);
			}
		} else {
			Intent intent = new Intent(context, ShowInfoBrowserActivity.class);
			intent.putExtra(ShowInfoBrowserActivity.CODE_VISIT_URL, UrlUtil.buildUrl(action));
			context.startActivity(intent);
		}
	}
}
