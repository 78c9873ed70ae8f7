package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.changdulib.Logger;
import com.tormelin.favorite.model.Bookmark;
import com.tormelin.favorite.model.FavoriteBookItem;
import com.tormelin.favorite.model.HistoryItem;
import com.tormelin.netprotocol.NdDataConst;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * nd动作基类: 一个"ndaction:名称(参数)"链接由ActionParams解析, 按名称找到动作后执行.
 * 有WebView的入口(runAction)先走带View的方法, 无View的入口(run)先走不带View的方法; 子类只重写其中之一.
 */
public abstract class NdAction {

	/** 基类的执行方法返回此值, 表示子类没有重写它 */
	private static final int NOT_HANDLED = Integer.MIN_VALUE;

	/** 所有动作的类名, 按getName/getActionName的名称查找 */
	private static final String[] ACTIONS = {
			"AboutNdAction", "AddNdAction", "AutoUpGradeNdAction", "BackNdAction", "BookMarkNdAction",
			"CartoonReadNdAction", "ChatAction", "CoinSignNdAction", "CollectionNdAction",
			"DownloadNdAction", "DynamicNdAction", "FavoriteNdAction", "GetHistoryNdAction", "GoNdAction",
			"HelpNdAction", "HistoryNdAction", "InstallSoftNdAction", "JumpWebGameNdAction",
			"LastReadNdAction", "ListenOnlineNdAction", "LoadRewardAdvertiseNdAction", "LocalLibNdAction",
			"LoginNdAction", "NewsNdAction", "PasswordNdAction", "PaySmsSendNdAction",
			"ProxyActionNdAction", "PushToShelfNdAction", "ReadAjaxNdAction", "ReadBtyeNdAction",
			"ReadByte18NdAction", "ReadCommentNdAction", "ReadNdAction", "ReadOnlineNdAction",
			"ReaduserMessageNdAction", "ReaduserdoNdAction", "RechargePandaCoinNdAction", "ReloadNdAction",
			"RequestSMSCodeNdAction", "SearchBookNdAction", "SettingNdAction", "ShareNdAction",
			"ShowRemoveAdDialogNdAction", "TalkAction", "ToALiAppLinkNdAction", "ToAppShareNdAction",
			"ToBindPhoneAction", "ToBrowserAction", "ToCircleAccountAction", "ToCodeCheckAction",
			"ToCoinSignNdAction", "ToCopyWxNdAction", "ToDownloadAdApkNdAction", "ToFaceBookNdAction",
			"ToGameShareNdAction", "ToGiftAccount", "ToGiftMoneyAction", "ToInCopywebAction",
			"ToInPaywebAction", "ToInWebEngineAction", "ToInwebAction", "ToJDAppLinkNdAction",
			"ToReadingTimeNdAction", "ToVipCenterNdAction", "ToVoicePlayerNdAction", "ToWebsheraNdAction", "VisitNdAction"};

	private static Map<String, Class<?>> actionMap;

	private Activity activity;

	/** 正在执行的参数 */
	private ActionParams current;

	/**
	 * 按名称创建动作, 名称不区分大小写; 没有此动作时返回null
	 */
	public static NdAction create(Activity activity, String name) {
		if (TextUtils.isEmpty(name)) {
			return null;
		}
		Class<?> cls = getActionMap().get(name.trim().toLowerCase());
		if (cls == null) {
			return null;
		}
		try {
			NdAction action = (NdAction) cls.newInstance();
			action.attach(activity);
			return action;
		} catch (Throwable e) {
			Logger.error(e);
			return null;
		}
	}

	/**
	 * readuserdo链接的类型(readuserdo_type); 不能解析或不是数字时为NONE
	 */
	public static NdDataConst.FrameUserDoType parseUserDoType(String url) {
		ActionParams params = ActionParams.parse(url);
		String type = params == null ? null : params.getParameter("readuserdo_type");
		try {
			return NdDataConst.FrameUserDoType.toFrameUserDoType(Integer.parseInt(type.trim()));
		} catch (RuntimeException e) {
			return NdDataConst.FrameUserDoType.NONE;
		}
	}

	public static NdDataConst.FrameUserDoType getActionType(String url) {
		return parseUserDoType(url);
	}

	private static synchronized Map<String, Class<?>> getActionMap() {
		if (actionMap == null) {
			Map<String, Class<?>> map = new HashMap<String, Class<?>>();
			for (String actionName : ACTIONS) {
				try {
					Class<?> cls = Class.forName(NdAction.class.getPackage().getName() + "." + actionName);
					NdAction action = (NdAction) cls.newInstance();
					String name = action.getName();
					if (!TextUtils.isEmpty(name)) {
						map.put(name.toLowerCase(), cls);
					}
				} catch (Throwable e) {
					Logger.error(e);
				}
			}
			actionMap = map;
		}
		return actionMap;
	}

	public void attach(Activity activity) {
		this.activity = activity;
	}

	public void setActivity(Activity activity) {
		attach(activity);
	}

	public Activity getActivity() {
		return activity;
	}

	public Activity getContext() {
		return activity;
	}

	public Activity getParentActivity() {
		return activity != null && activity.getParent() != null ? activity.getParent() : activity;
	}

	public boolean isActive() {
		return activity != null && !activity.isFinishing();
	}

	public boolean isActivityValid() {
		return isActive();
	}

	/** 动作名称: 子类重写getName或getActionName之一 */
	public String getName() {
		return getActionName();
	}

	public String getActionName() {
		return null;
	}

	/** 正在执行的链接中的动作名称 */
	public String getAction() {
		return current != null && current.getAction() != null ? current.getAction() : getName();
	}

	/**
	 * 由链接执行: 先走带View的方法, 子类没有重写时再走不带View的方法. 返回0表示已执行
	 */
	public int runAction(WebView webView, ActionParams params, NdActionHandler handler, boolean ignoreOutkey) {
		current = params;
		int result = runWithView(webView, params, handler);
		if (result == NOT_HANDLED) {
			result = runWithoutView(params, handler, ignoreOutkey);
		}
		return result == NOT_HANDLED ? -1 : result;
	}

	public int handleAction(WebView webView, ActionParams params, NdActionHandler handler, boolean ignoreOutkey) {
		return runAction(webView, params, handler, ignoreOutkey);
	}

	/**
	 * 由代码执行(没有WebView): 先走不带View的方法, 子类没有重写时再以空WebView走带View的方法
	 */
	public int run(ActionParams params) {
		current = params;
		int result = runWithoutView(params, null, false);
		if (result == NOT_HANDLED) {
			result = runWithView(null, params, null);
		}
		return result == NOT_HANDLED ? -1 : result;
	}

	public int handleWithoutView(ActionParams params) {
		return run(params);
	}

	private int runWithView(WebView webView, ActionParams params, NdActionHandler handler) {
		int result = executeWithView(webView, params, handler);
		if (result == NOT_HANDLED) {
			result = execute(webView, params, handler);
		}
		if (result == NOT_HANDLED) {
			result = processWebResult(webView, params, handler);
		}
		return result;
	}

	private int runWithoutView(ActionParams params, NdActionHandler handler, boolean flag) {
		int result = executeWithoutView(params, handler, flag);
		if (result == NOT_HANDLED) {
			result = executeInternal(params, handler, flag);
		}
		if (result == NOT_HANDLED) {
			result = executeNoView(params, handler, flag);
		}
		if (result == NOT_HANDLED) {
			result = execute(params, handler, flag);
		}
		if (result == NOT_HANDLED) {
			result = processResult(params, handler, flag);
		}
		return result;
	}

	// 带View的执行方法, 子类重写其一
	protected int executeWithView(WebView webView, ActionParams params, NdActionHandler handler) {
		return NOT_HANDLED;
	}

	protected int execute(WebView webView, ActionParams params, NdActionHandler handler) {
		return NOT_HANDLED;
	}

	protected int processWebResult(WebView webView, ActionParams params, NdActionHandler handler) {
		return NOT_HANDLED;
	}

	// 不带View的执行方法, 子类重写其一
	protected int executeWithoutView(ActionParams params, NdActionHandler handler, boolean flag) {
		return NOT_HANDLED;
	}

	protected int executeInternal(ActionParams params, NdActionHandler handler, boolean flag) {
		return NOT_HANDLED;
	}

	protected int executeNoView(ActionParams params, NdActionHandler handler, boolean flag) {
		return NOT_HANDLED;
	}

	protected int execute(ActionParams params, NdActionHandler handler, boolean flag) {
		return NOT_HANDLED;
	}

	protected int processResult(ActionParams params, NdActionHandler handler, boolean flag) {
		return NOT_HANDLED;
	}

	/**
	 * 链接不被动作处理时, 交给浏览器处理
	 */
	public interface UrlOverrideListener {
		public boolean shouldOverrideUrl(WebView webView, String url);
	}

	/**
	 * "ndaction:名称(参数)"的解析结果. 参数由ParamUtils按动作名称解析: 通常第一个逗号前是url,
	 * url的查询参数可用getParameter(名称)取得.
	 */
	public static class ActionParams {
		public static final String PREFIX = "ndaction:";

		private String actionUrl;
		private String action;
		private String parameter = "";
		private String url;
		private String value;
		private String tag;
		private String option;
		private String chapterIndex;
		private String codeVisitUrl;
		private String downloadVolumeIds;
		private int category;
		private int downloadType;
		private int downloadMode;
		private int mode;
		private int readMode;
		private int sourceType = -1;
		private Bundle extras;
		private HistoryItem historyItem;
		private Bookmark bookmark;
		private FavoriteBookItem favoriteItem;
		private final Map<String, String> params = new LinkedHashMap<String, String>();

		public ActionParams(String actionUrl) {
			this.actionUrl = actionUrl;
		}

		public static ActionParams parse(String url) {
			return parse(url, PREFIX);
		}

		/**
		 * 以prefix(不区分大小写)开头的链接才能解析, 否则返回null
		 */
		public static ActionParams parse(String url, String prefix) {
			if (url == null || prefix == null) {
				return null;
			}
			String text = url.trim();
			if (!text.toLowerCase().startsWith(prefix.toLowerCase())) {
				return null;
			}
			String body = text.substring(prefix.length());
			int open = body.indexOf('(');
			String name = (open < 0 ? body : body.substring(0, open)).trim().toLowerCase();
			if (TextUtils.isEmpty(name)) {
				return null;
			}
			ActionParams params = new ActionParams(text);
			params.action = name;
			if (open >= 0) {
				int close = body.lastIndexOf(')');
				params.parameter = close > open ? body.substring(open + 1, close) : body.substring(open + 1);
			}
			ParamUtils.handle(params, params.parameter);
			return params;
		}

		public static ActionParams create(String url) {
			return parse(url);
		}

		public static ActionParams fromUrl(String url) {
			return parse(url);
		}

		public String getAction() {
			return action;
		}

		public void setAction(String action) {
			this.action = action;
		}

		public String getActionName() {
			return action;
		}

		public void setActionName(String action) {
			this.action = action;
		}

		/** 完整的链接 */
		public String getActionUrl() {
			return actionUrl != null ? actionUrl : PREFIX + action + "(" + parameter + ")";
		}

		public String getFullAction() {
			return getActionUrl();
		}

		/** 括号内的参数原文 */
		public String getParameter() {
			return parameter;
		}

		/** 主值: 通常是url */
		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setPrimary(String primary) {
			this.url = primary == null ? null : primary.trim();
			addQueryParameters(this.url);
		}

		public String getParams() {
			return url;
		}

		public String getTemplate() {
			return url;
		}

		public String getDownloadUrl() {
			return url;
		}

		/** 缓存文件的键 */
		public String getCacheKey() {
			return url;
		}

		/** url中"?"之前的部分 */
		public String getPath() {
			if (url == null) {
				return null;
			}
			int index = url.indexOf('?');
			return index < 0 ? url : url.substring(0, index);
		}

		/** url中"?"之后的部分; url没有"?"时为整个url */
		public String getQuery() {
			if (url == null) {
				return "";
			}
			int index = url.indexOf('?');
			return index < 0 ? url : url.substring(index + 1);
		}

		public String getValue() {
			return value;
		}

		public void setSingleValue(String value) {
			this.value = value;
		}

		public String getTag() {
			return tag;
		}

		void setTag(String tag) {
			this.tag = tag;
		}

		/** 参数值: 先取显式设置的参数, 再取url查询参数; 没有时为null */
		public String getParameter(String name) {
			return name == null ? null : params.get(name);
		}

		public String getParam(String name) {
			return getParameter(name);
		}

		public String getValue(String name) {
			return getParameter(name);
		}

		public Map<String, String> getParameters() {
			return params;
		}

		/** 空值不覆盖链接自带的参数(如评论作者nick_name) */
		public void put(String name, String value) {
			if (TextUtils.isEmpty(value) && !TextUtils.isEmpty(params.get(name))) {
				return;
			}
			params.put(name, value);
		}

		public void putParam(String name, String value) {
			put(name, value);
		}

		public void putParameter(String name, String value) {
			put(name, value);
		}

		public void addParam(String name, String value) {
			put(name, value);
		}

		private void addQueryParameters(String text) {
			if (text == null) {
				return;
			}
			int index = text.indexOf('?');
			String query = index < 0 ? text : text.substring(index + 1);
			for (String pair : TextUtils.split(query, "&")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && !params.containsKey(pair.substring(0, eq))) {
					params.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}

		public String getChapterIndex() {
			return chapterIndex;
		}

		public String getIndexParameter() {
			return chapterIndex;
		}

		public void setChapterIndex(String chapterIndex) {
			this.chapterIndex = chapterIndex;
		}

		public int getIndex() {
			try {
				return TextUtils.isEmpty(chapterIndex) ? -1 : Integer.parseInt(chapterIndex.trim());
			} catch (NumberFormatException e) {
				return -1;
			}
		}

		public String getBookId() {
			String bookId = getParameter("bookid");
			return bookId != null ? bookId : getParameter("BookId");
		}

		public int getCategory() {
			return category;
		}

		public void setCategory(int category) {
			this.category = category;
		}

		public int getDownloadType() {
			return downloadType;
		}

		public void setDownloadType(int downloadType) {
			this.downloadType = downloadType;
		}

		public int getDownloadMode() {
			return downloadMode;
		}

		public void setDownloadMode(int downloadMode) {
			this.downloadMode = downloadMode;
		}

		public String getCodeVisitUrl() {
			return codeVisitUrl;
		}

		public void setCodeVisitUrl(String codeVisitUrl) {
			this.codeVisitUrl = codeVisitUrl;
		}

		public String getDownloadVolumeIds() {
			return downloadVolumeIds;
		}

		public void setDownloadVolumeIds(String downloadVolumeIds) {
			this.downloadVolumeIds = downloadVolumeIds;
		}

		public int getMode() {
			return mode;
		}

		public void setMode(int mode) {
			this.mode = mode;
		}

		public int getReadMode() {
			return readMode;
		}

		/** 阅读模式: 2为从购买按钮进入 */
		public int getIsButtonGouMai() {
			return readMode;
		}

		public void setReadMode(int readMode) {
			this.readMode = readMode;
		}

		public String getOption() {
			return option;
		}

		public void setOption(String option) {
			this.option = option;
		}

		public Bundle getExtras() {
			return extras;
		}

		public Bundle getParameterBundle() {
			return extras;
		}

		public void setExtras(Bundle extras) {
			this.extras = extras;
		}

		/** 打开方式(mode): 0为正常打开阅读界面 */
		public int getOpenMode() {
			return mode;
		}

		public void setOpenMode(int mode) {
			this.mode = mode;
		}

		public int getFlag() {
			return mode;
		}

		public void setState(int mode) {
			this.mode = mode;
		}

		/** 来源: 0历史记录, 1书签, 2收藏, -1其他 */
		public int getSourceType() {
			return sourceType;
		}

		public void setSourceType(int sourceType) {
			this.sourceType = sourceType;
		}

		public int getItemType() {
			return sourceType;
		}

		public int getOpenType() {
			return sourceType;
		}

		public void fillFrom(HistoryItem historyItem) {
			this.historyItem = historyItem;
		}

		public void fillFrom(Bookmark bookmark) {
			this.bookmark = bookmark;
		}

		public void fillFrom(FavoriteBookItem favoriteItem) {
			this.favoriteItem = favoriteItem;
		}

		public void setHistoryItem(HistoryItem historyItem) {
			this.historyItem = historyItem;
		}

		public void setHistoryMeta(HistoryItem historyItem) {
			this.historyItem = historyItem;
		}

		public HistoryItem getHistoryItem() {
			return historyItem;
		}

		public HistoryItem getHistoryMeta() {
			return historyItem;
		}

		public Bookmark getBookmark() {
			return bookmark;
		}

		public Bookmark getLocalMeta() {
			return bookmark;
		}

		public FavoriteBookItem getFavoriteItem() {
			return favoriteItem;
		}

		public FavoriteBookItem getChapterMeta() {
			return favoriteItem;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof ActionParams && TextUtils.equals(getActionUrl(), ((ActionParams) o).getActionUrl());
		}

		@Override
		public int hashCode() {
			String text = getActionUrl();
			return text == null ? 0 : text.hashCode();
		}

		@Override
		public String toString() {
			return getActionUrl();
		}
	}
}
