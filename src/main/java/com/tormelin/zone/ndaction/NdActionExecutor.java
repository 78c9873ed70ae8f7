/*
 * Turns ndaction URLs and saved items into runs of NdAction subclasses for one Activity. Each
 * dispatch overload parses the URL with ActionParams.parse and adds context: extra params, a
 * clickId, a mode, or fields plus a source type taken from a history item, bookmark or favorite.
 * It then hands the params to executeNdAction, which picks the action by name through
 * NdAction.create. URLs that do not parse go to parseSpecialUrl, and anything still unhandled can
 * fall back to the caller's UrlOverrideListener. The static execute helpers call an action's run
 * method directly, so they never pass through the repeat guard, whose state (lastEntity,
 * delayTimer) is static and shared by every executor instance.
 */
package com.tormelin.zone.ndaction;

import com.tormelin.changdulib.Logger;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.R;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.common.UrlUtil;
import com.tormelin.download.DownloadData;
import com.tormelin.favorite.model.Bookmark;
import com.tormelin.favorite.model.FavoriteBookItem;
import com.tormelin.favorite.model.HistoryItem;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.zone.ndaction.NdAction.ActionParams;
import com.tormelin.zone.ndaction.NdAction.UrlOverrideListener;
import com.tormelin.zone.ndaction.ReadAjaxNdAction.ReadAjaxListener;
import com.tormelin.zone.ndaction.ReadBtyeNdAction.ReadByteListener;
import com.tormelin.zone.ndaction.ReadCommentNdAction.OnByteReadingListener;
import com.tormelin.zone.ndaction.ReaduserdoNdAction.ReadUserDoListener;
import com.tormelin.zone.ndaction.SearchBookNdAction.KeywordListener;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;
import com.ralmetix.app.PayManager;
import com.ralmetix.sdk.PaySdk;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

/**
 * nd动作执行类
 */
public class NdActionExecutor {
	/**
	 * Prefix, compared against the lower-cased and trimmed URL, that marks the in-page commands
	 * parseSpecialUrl understands.
	 */
	private static final String DO_ACTION = "about:blank?do";

	private static final String DO_ACTION_SMSSEND = "smssend";
	private static final String DO_ACTION_BACKTOCLIENT = "backtoclient";

	/**
	 * Searched as substrings, so the leading '&' means spno and text are only found when they
	 * follow another parameter, as in about:blank?do=smssend&spno=...&text=...
	 */
	private static final String PARAMETER_SPNO = "&spno=";
	private static final String PARAMETER_TEXT = "&text=";

	public static final int REQUEST_CODE_RECHARGE = 6010;

	/** URL分隔符 */
	private static final String SEPARATOR_URL = "?";
	private static final String SEPARATOR_PARAMETER = "&";

	private Activity activity;

	/**
	 * Shared by all instances; it starts true, stopQueryNumber turns it false, and nothing in this
	 * class sets it back.
	 */
	private static boolean running = true;

	/**
	 * Function:构造函数
	 *
	 * @param activity
	 */
	private NdActionExecutor(Activity activity) {
		this.activity = activity;
	}// end of 构造函数

	/**
	 * Function:根据activity创建自身
	 *
	 * @param activity
	 */
	public static NdActionExecutor createNdActionExecutor(Activity activity) {
		return new NdActionExecutor(activity);
	}// end of createNdActionExecutor

	/**
	 * Function:执行NdAction
	 *
	 * @param webView
	 *            当前浏览器
	 * @param url
	 *            绑定的URL动作
	 * @return 要么被执行了，要么被默认执行
	 */
	public boolean dispatch(WebView webView, String url,
							UrlOverrideListener urlOverrideListener,
							NdActionHandler callback, boolean ignoreOutkey) {
		// Delegates with clickId 0 and no extra parameters.
		return this.dispatch(webView, url, urlOverrideListener, callback,
				ignoreOutkey, 0);
	}// end of dispatch

	/**
	 * Returns true when an action ran with result 0, when the repeat guard skipped a duplicate,
	 * when a special about:blank command ran, or when the override listener reported the URL
	 * handled; otherwise false.
	 */
	public boolean dispatch(WebView webView, String url, UrlOverrideListener urlOverrideListener,
							NdActionHandler callback, boolean ignoreOutkey, final long clickId, Map<String, Object> params) {
		boolean executeOk;
		Logger.debug(url);
		ActionParams actionParams = ActionParams.parse(url);

		// 追加参数
		if (null != actionParams && null != params && 0 < params.size()) {
			Set<Map.Entry<String, Object>> set = params.entrySet();
			Map.Entry<String, Object> entry;
			// Each value is turned into text with String.valueOf, so a null value is stored as the
			// string "null".
			for (Iterator<Map.Entry<String, Object>> it = set.iterator(); (it != null && it.hasNext());) {
				entry = it.next();
				actionParams.put(entry.getKey(), String.valueOf(entry.getValue()));
			}// end for
		}// end if

		// The clickId entry is put after the extra params; a URL that fails to parse gets neither,
		// because there is no ActionParams to hold them.
		if (actionParams != null) {
			// 增加clickid
			actionParams.put("clickId", "" + clickId);
			executeOk = this.executeNdAction(webView, actionParams, callback, ignoreOutkey);
		} else {
			// 处理特殊URL
			executeOk = this.parseSpecialUrl(webView, url);
		}// end if

		// 默认浏览器跳转
		if ((!executeOk) && webView != null && urlOverrideListener != null) {
			// The fallback runs only when the action or special command did not succeed and both a
			// WebView and a listener were given; dispatch(String, boolean) passes neither, so it
			// never gets here.
			executeOk = urlOverrideListener.shouldOverrideUrl(webView, url);
		}// end if

		return executeOk;
	}

	public boolean dispatch(WebView webView, String url, UrlOverrideListener urlOverrideListener,
							NdActionHandler callback, boolean ignoreOutkey, final long clickId) {
		return this.dispatch(webView, url, urlOverrideListener, callback, ignoreOutkey, clickId, null);
	}

	/**
	 * Function:执行NdAction
	 */
	public boolean dispatch(String url, boolean ignoreOutkey) {
		// Runs without a WebView, callback or override listener, so when neither an action nor a
		// special command handles the URL the result is false.
		return this.dispatch(null, url, null, null, ignoreOutkey);
	}// end of dispatch

	/**
	 * Function:执行NdAction
	 *
	 * @param webView
	 *            当前浏览器
	 * @param url
	 *            绑定的URL动作
	 * @return 要么被执行了，要么被默认执行
	 */
	public boolean dispatch(WebView webView, String url,
							UrlOverrideListener urlOverrideListener,
							NdActionHandler callback, int mode,
							boolean ignoreOutkey) {
		// Differs from the clickId form by setting the ActionParams mode and adding no clickId
		// entry.
		boolean executeOk;
		Logger.debug(url);
		ActionParams actionParams = ActionParams.parse(url);
		if (actionParams != null) {
			actionParams.setMode(mode);
			executeOk = this.executeNdAction(webView, actionParams, callback,
					ignoreOutkey);
		} else {
			// 处理特殊URL
			executeOk = this.parseSpecialUrl(webView, url);
		}// end if

		// 默认浏览器跳转
		if ((!executeOk) && webView != null && urlOverrideListener != null) {
			executeOk = urlOverrideListener.shouldOverrideUrl(webView, url);
		}// end if

		return executeOk;
	}// end of dispatch

	/**
	 * Function:执行NdAction
	 *
	 * @param mode
	 *            模式，对应ActionParams的一些MODE值
	 */
	public boolean dispatch(String url, int mode, boolean ignoreOutkey) {
		return this.dispatch(null, url, null, null, mode, ignoreOutkey);
	}// end of dispatch

	/**
	 * Function:执行NdAction
	 *
	 * @param historyItem
	 *            历史记录
	 */
	public boolean dispatch(HistoryItem historyItem) {
		// Goes through the public executeNdAction, so history entries run without a WebView or
		// callback and with no browser fallback; an unparsable URL returns false without trying
		// parseSpecialUrl. The source type is 0 here, 1 for bookmarks and 2 for favorites.
		boolean executeOk = false;
		String url = historyItem.getUrl();
		Logger.debug(url);
		ActionParams actionParams = ActionParams.parse(url);
		if (actionParams != null) {
			// 从历史记录填充默认参数
			actionParams.fillFrom(historyItem);

			// 设置来源
			actionParams.setSourceType(0);

			// 执行nd动作
			executeOk = this.executeNdAction(actionParams);
		}// end if

		return executeOk;
	}// end of dispatch历史记录

	/**
	 * Function:执行NdAction
	 *
	 * @param bookmark
	 *            书签
	 */
	public boolean dispatch(Bookmark bookmark) {
		boolean executeOk = false;
		String url = bookmark.getUrl();
		Logger.debug(url);
		ActionParams actionParams = ActionParams.parse(url);
		if (actionParams != null) {
			// 从书签填充默认参数
			actionParams.fillFrom(bookmark);

			// 设置来源
			actionParams.setSourceType(1);

			// 执行nd动作
			executeOk = this.executeNdAction(actionParams);
		}// end if

		return executeOk;
	}// end of dispatch书签

	/**
	 * Function:执行NdAction
	 *
	 * @param favoriteBookItem
	 *            阅读器的收藏夹收藏项
	 */
	public boolean dispatch(FavoriteBookItem favoriteBookItem) {
		boolean executeOk = false;
		String url = favoriteBookItem.getUrl();
		Logger.debug(url);
		ActionParams actionParams = ActionParams.parse(url);
		if (actionParams != null) {
			// 从收藏项填充默认参数
			actionParams.fillFrom(favoriteBookItem);

			// 设置来源
			actionParams.setSourceType(2);

			// 执行nd动作
			executeOk = this.executeNdAction(actionParams);
		}// end if

		return executeOk;
	}// end of dispatch收藏

	/**
	 * Last params run through executeNdAction and the timer that bounds the repeat window; both
	 * are static, so the guard spans all executors.
	 */
	static ActionParams lastEntity;
	private static Timer delayTimer;

	/**
	 * Function:执行NdAction
	 *
	 * @param actionParams
	 *            参数结构
	 * @return 是否匹配了某个动作
	 */
	public boolean executeNdAction(ActionParams actionParams) {
		// A null actionParams returns false before reaching the repeat guard.
		return actionParams == null ? false : this.executeNdAction(null,
				actionParams, null, false);
	}// end of executeNdAction

	/**
	 * Function:执行NdAction
	 *
	 * @param webView
	 *            当前浏览器
	 * @param actionParams
	 *            参数
	 * @param callback
	 *            可能会有的一些回调
	 * @return 是否匹配了某个动作
	 */
	private boolean executeNdAction(WebView webView,
									ActionParams actionParams, NdActionHandler callback,
									boolean ignoreOutkey) {
		// Starts true so that a call skipped by the repeat guard reports success to dispatch, and
		// no browser fallback happens for it.
		boolean res = true;

		// reload动作总是执行；相同动作在计时结束前不重复执行
		if (actionParams != null && actionParams.getAction() != null && actionParams.getAction().equals("reload")
				|| delayTimer == null || lastEntity == null || !lastEntity.equals(actionParams)
				|| lastEntity.getIndex() != actionParams.getIndex()) {
			// && binds tighter than ||, so the action runs when it is reload, when no timer or
			// previous params exist, or when the params differ from lastEntity by equals or by
			// index; the same params and index while delayTimer is still set are skipped. Each run
			// replaces the timer, so the 2000 ms ExecutorTimerTask restarts from the latest
			// action.
			lastEntity = actionParams;
			cancelTimer();
			delayTimer = new Timer();
			delayTimer.schedule(new ExecutorTimerTask(this), 2000);

			try {
				// NdAction.create resolves the action name against this executor's Activity; a
				// null action, a nonzero runAction result or any Throwable all end at res = false,
				// so the caller can try its fallback.
				NdAction ndAction = NdAction.create(this.getActivity(),
						actionParams.getAction());
				// 执行被匹配的动作
				if (ndAction != null && ndAction.runAction(webView, actionParams, callback, ignoreOutkey) == 0) {
					return res;
				}
			} catch (Throwable e) {
				Logger.error(e);
			}// end try
			res = false;
		}// end if
		return res;
	}// end of executeNdAction

	/**
	 * parseSpecialUrl
	 *
	 * @param webView
	 *            当前浏览器
	 * @param url
	 *            URL字符串
	 */
	private boolean parseSpecialUrl(WebView webView, String url) {
		// Matching uses a lower-cased, trimmed copy, while parameter values are read from the
		// original url through the case-insensitive getParameter. smssend is checked before
		// backtoclient, so a URL containing both sends the SMS.
		if (!TextUtils.isEmpty(url)) {
			String lowerUrl = url.toLowerCase().trim();
			if (lowerUrl.startsWith(DO_ACTION)) {
				if (lowerUrl.contains(DO_ACTION_SMSSEND)) {
					lowerUrl.substring(lowerUrl.indexOf(SEPARATOR_URL) + 1);
					// spno and text are URL-decoded before sending; a parameter that is absent
					// comes back from getParameter as empty input.
					smsSend(getActivity(), UrlUtil.decode(getParameter(url, PARAMETER_SPNO)),
							UrlUtil.decode(getParameter(url, PARAMETER_TEXT)));
					return true;
				}
				if (lowerUrl.contains(DO_ACTION_BACKTOCLIENT)) {
					// Closes the executor's Activity and reports the URL as handled.
					getActivity().finish();
					return true;
				}
			}
		}
		return false;
	}// end of parseSpecialUrl

	/**
	 * 从URL中获取参数
	 *
	 * @param url
	 * @param paramName
	 *            参数名称(不区分大小写)
	 * @return
	 */
	public static String getParameter(String url, String paramName) {
		// Finds the first occurrence of paramName anywhere in url, ignoring case, and returns the
		// trimmed text after it up to the next '&'. For example,
		// getParameter("a?x=1&spno=106&text=hi", "&spno=") finds index 5 and end 14 and returns
		// "106". No match or empty input gives an empty string, and the value is not decoded here.
		String res = "";
		if (TextUtils.isEmpty(paramName) || TextUtils.isEmpty(url)) {
			return res;
		}
		paramName = paramName.toLowerCase();
		String tmpString = url.toLowerCase();
		int index = tmpString.indexOf(paramName);
		if (index >= 0) {
			int end = tmpString.indexOf(SEPARATOR_PARAMETER, index
					+ paramName.length());
			// With no '&' after the name, the value runs to the end of the URL.
			if (end < 0 || (end <= index)) {
				res = url.substring(index + paramName.length()).trim();
			} else {
				res = url.substring(index + paramName.length(), end).trim();
			}
		}
		return res;
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * Requires a logged-in session with a positive uid; otherwise it opens UserLoginActivity for
	 * result with request code 10 and returns. For a valid user it copies id, nickname, both
	 * balances and uid into PayManager's userInfo before calling PaySdk.init.
	 */
	public void ndRecharge() {

		if (!UserSession.isLoggedIn()) {
			Intent intent = new Intent(getActivity(),
					UserLoginActivity.class);
			activity.startActivityForResult(intent, 10);
			return;
		}

		UserSessionInfo user = UserSession.getCurrentUser();
		if (user == null || user.getUid() <= 0) {
			Intent intent = new Intent(getActivity(),
					UserLoginActivity.class);
			activity.startActivityForResult(intent, 10);
			return;
		}

		PayManager.getInstance().userInfo.userId = user.getUserId();
		PayManager.getInstance().userInfo.nickName = user
				.getNickName();
		PayManager.getInstance().userInfo.money = user.getMoney();
		PayManager.getInstance().userInfo.giftMoney = user.getGiftMoney();
		PayManager.getInstance().userInfo.uid = user.getUid();
		PaySdk.init(getActivity());
	}

	public String getNdRechargeAliPayUrl() {
		return UserSession.getUserName();
	}

	public static boolean isRunning() {
		return running;
	}

	/**
	 * Clears the running flag shared by all executors, so isRunning reports false afterwards.
	 */
	public static void stopQueryNumber() {
		NdActionExecutor.running = false;
	}

	/**
	 * Runs the favorite action on the given Activity with params holding only the action name. Any
	 * Throwable, including the NullPointerException when NdAction.create returns null, is logged
	 * and returned as -1.
	 */
	public static int executeFavorite(Activity activity) {
		int res;
		try {
			ActionParams actionParams = new ActionParams(null);
			actionParams.setAction("favorite");
			NdAction ndAction = NdAction.create(activity,
					"favorite");
			// 执行被匹配的动作
			res = ndAction.run(actionParams);
		} catch (Throwable e) {
			Logger.error(e);
			res = -1;
		}// end try
		return res;
	}

	/**
	 * Same pattern as executeFavorite, with option "1" set on the share action.
	 */
	public static int executeShare(Activity activity) {
		int res;
		try {
			ActionParams actionParams = new ActionParams(null);
			actionParams.setAction("share");
			actionParams.setOption("1");
			NdAction ndAction = NdAction.create(activity,
					"share");
			// 执行被匹配的动作
			res = ndAction.run(actionParams);
		} catch (Throwable e) {
			Logger.error(e);
			res = -1;
		}// end try
		return res;
	}

	/**
	 * Builds the pay SMS action directly rather than through NdAction.create, with the number
	 * under "phone" and the message under "conent". Unlike the neighbouring helpers it has no try
	 * block, so a failure propagates to the caller.
	 */
	public static int smsSend(Activity activity, String spno, String text) {
		ActionParams actionParams = new ActionParams(null);
		actionParams.setAction("paysmssend");
		actionParams.put("phone", spno);
		actionParams.put("conent", text);
		NdAction ndAction = new PaySmsSendNdAction();
		ndAction.attach(activity);
		// 执行被匹配的动作,短信发送
		return ndAction.run(actionParams);
	}

	public static int executeDownload(Activity activity,
									  ActionParams actionParams) {
		int res;
		try {
			NdAction ndAction = NdAction.create(activity,
					"download");
			// 执行被匹配的动作
			res = ndAction.run(actionParams);
		} catch (Throwable e) {
			Logger.error(e);
			res = -1;
		}// end try
		return res;
	}

	/**
	 * 下载提交,调用主类方法进行下载
	 *
	 * @param curActivity
	 */
	public static void executeDownloadNdAction(Activity curActivity, DownloadData param) {
		// Rejects a null DownloadData up front and always auto-starts the download.
		if (param == null) {
			throw new NullPointerException("DownloadData is null");
		}

		//注意：参数顺序
		executeDownloadNdAction(curActivity, true, param);
	}

	/**
	 * 下载提交,调用主类方法进行下载
	 *
	 * @param curActivity
	 */
	public static void executeDownloadNdAction(Activity curActivity, boolean isAutoStart,
											   DownloadData param) {
		// 注意：参数顺序 (url, name, extension, book id, category, download type, download mode,
		// visit url, volume ids, id: a game keeps its package as its id)
		NdAction ndAction = new DownloadNdAction();
		// createParamsFull is positional; getType fills two slots and getPackName fills two, so
		// the order of these arguments decides what each field means to DownloadNdAction.
		ndAction.attach(curActivity);
		ndAction.run(DownloadNdAction.createParamsFull(isAutoStart,
				param.getUrl(),
				param.getName(),
				param.getType(),
				param.getBookId(),
				param.getType(),
				param.getDownloadType(),
				param.getReadMode(),
				param.getPackName(),
				param.getExtra(),
				param.getPackName()));
	}

	/**
	 * 下载提交,调用主类方法进行下载
	 */
	public static void executeDownloadNdAction(Activity curActivity, boolean isAutoStart,
											   String voiceUrl,
											   String voiceName, int voiceSize, String voiceInfo, int score,
											   int downloadNum, int packageSize, String updateTime, String authorName) {
		// Voice-package variant: size, score and counts go through another createParamsFull
		// overload, and the last argument is an empty string.
		NdAction ndAction = new DownloadNdAction();
		ndAction.attach(curActivity);
		ndAction.run(DownloadNdAction.createParamsFull(
				isAutoStart, voiceUrl,
				voiceName, voiceSize, voiceInfo, score, downloadNum,
				packageSize, updateTime, authorName, ""));
	}

	/**
	 * Cancels and clears the static timer; because it is shared, this ends the repeat window for
	 * every executor.
	 */
	public void cancelTimer() {
		if (delayTimer != null) {
			delayTimer.cancel();
			delayTimer = null;
		}
	}

	/**
	 * Picks ReadByte18NdAction when the raw URL contains the lower-case prefix
	 * ndaction:readbyte18, matched case-sensitively, and otherwise the base read-byte action; no
	 * Activity is attached. Returns true whenever the URL parses, whatever run returns.
	 */
	public static boolean executeReadByte(String url,
										  ReadByteListener readByteListener) {
		boolean res;
		ActionParams actionParams = ActionParams.parse(url);
		if (actionParams != null) {
			ReadBtyeNdAction ndAction;
			if (url.contains("ndaction:readbyte18")) {
				ndAction = new ReadByte18NdAction();
			} else {
				ndAction = new ReadBtyeNdAction();
			}
			ndAction.setListener(readByteListener);
			// 执行被匹配的动作
			ndAction.run(actionParams);

			res = true;
		} else {
			res = false;
		}// end if
		return res;
	}

	public static boolean executeReadAjax(String url,
										  ReadAjaxListener listener) {
		ActionParams actionParams = ActionParams.parse(url);
		return executeReadAjax(actionParams, listener);
	}

	/**
	 * Returns true whenever actionParams is non-null; with a null listener the action calls
	 * nothing.
	 */
	public static boolean executeReadAjax(ActionParams actionParams,
										  ReadAjaxListener listener) {
		boolean res;
		if (actionParams != null) {
			ReadAjaxNdAction ndAction = new ReadAjaxNdAction();
			ndAction.setListener(listener);
			// 执行被匹配的动作
			ndAction.run(actionParams);
			res = true;
		} else {
			res = false;
		}// end if
		return res;
	}

	/**
	 * Same pattern as executeReadAjax for search; true only means the URL parsed.
	 */
	public static boolean executeSearchbook(String url,
											KeywordListener listener) {
		boolean res;
		ActionParams actionParams = ActionParams.parse(url);
		if (actionParams != null) {
			SearchBookNdAction ndAction = new SearchBookNdAction();
			ndAction.setListener(listener);
			// 执行被匹配的动作
			ndAction.run(actionParams);
			res = true;
		} else {
			res = false;
		}// end if
		return res;
	}

	public static boolean executeReadComment(String url,
											 OnByteReadingListener onByteReadingListener) {
		boolean res;
		ActionParams actionParams = ActionParams.parse(url);
		if (actionParams != null) {
			ReadCommentNdAction ndAction = new ReadCommentNdAction();
			ndAction.setListener(onByteReadingListener);
			// 执行被匹配的动作
			ndAction.run(actionParams);
			res = true;
		} else {
			res = false;
		}// end if
		return res;
	}

	/**
	 * 执行Readuserdo动作
	 *
	 * @param activity
	 * @param url
	 * @param text
	 * @return
	 */
	public static boolean executeReaduserdo(Activity activity, String url,
											String text, Bundle bundle, ReadUserDoListener listener) {
		// Delegates with specialMode 0, so the read mode comes from text alone.
		return executeReaduserdo(activity, url, text, bundle, listener, 0);
	}

	/**
	 *
	 * @param activity
	 * @param url
	 * @param text
	 * @param listener
	 *            回调监听函数,可以为null
	 * @param specialMode
	 *            特殊模式参数（批章批量购买标示）
	 * @return
	 */
	public static boolean executeReaduserdo(Activity activity, String url,
											String text, Bundle bundle, ReadUserDoListener listener, int specialMode) {
		boolean res;
		ActionParams actionParams = ActionParams.parse(url);
		if (actionParams != null) {
			// Read mode: specialMode -1 sets -1; otherwise text equal to the batch_buy_button_1
			// string sets 2, any other non-empty text sets 0, and empty text leaves the parsed
			// mode unchanged.
			if (specialMode == -1) {
				//批章从这进入
				actionParams.setReadMode(-1);
			} else if (!TextUtils.isEmpty(text)) {
				// 阅读界面从这进入
				if (text.equals(activity.getResources().getString(R.string.batch_buy_button_1))) {
					actionParams.setReadMode(2);
				} else {
					actionParams.setReadMode(0);
				}
			}

			// 根据readuserdo_type传递对应的参数
			String frameUserDoType = actionParams
					.getParam("readuserdo_type");
			// readuserdo_type selects which key receives text: state_type, nick_name, res_type,
			// conent or auto_action_url; for SEARCH_FILTER the bundle is set as extras instead. A
			// non-numeric type throws NumberFormatException, which is printed and skipped, so the
			// action still runs with no extra parameter.
			try {
				if (!TextUtils.isEmpty(frameUserDoType)) {
					if (NdDataConst.FrameUserDoType.FAVORITE.value == Integer
							.parseInt(frameUserDoType)
							|| (NdDataConst.FrameUserDoType.FLOWER.value == Integer
							.parseInt(frameUserDoType))
							|| (NdDataConst.FrameUserDoType.EGG.value == Integer
							.parseInt(frameUserDoType))) {
						// 把点击的“收藏/送花/砸蛋”相关动作穿上去
						actionParams.put("state_type", text);
					} else if ((NdDataConst.FrameUserDoType.REVERT_COMMENT.value == Integer
							.parseInt(frameUserDoType)
							|| (NdDataConst.FrameUserDoType.REVERT_REVERT.value == Integer
							.parseInt(frameUserDoType))
							|| (NdDataConst.FrameUserDoType.OUTER_COMMENT.value == Integer
							.parseInt(frameUserDoType)) || (NdDataConst.FrameUserDoType.COMMENT_NEW.value == Integer
							.parseInt(frameUserDoType)))) {
						// 用户名
						actionParams.put("nick_name", text);
					} else if ((NdDataConst.FrameUserDoType.TICKET.value == Integer
							.parseInt(frameUserDoType))
							|| (NdDataConst.FrameUserDoType.HASTEN.value == Integer
							.parseInt(frameUserDoType))) {
						actionParams.put("res_type", text);
					} else if (NdDataConst.FrameUserDoType.FEEDBACK.value == Integer
							.parseInt(frameUserDoType)) {
						// 阅读器反馈
						actionParams.put("conent", text);
					} else if (NdDataConst.FrameUserDoType.AUTO_PAY.value == Integer
							.parseInt(frameUserDoType)) {
						// 自动包月
						actionParams.put("auto_action_url", text);
					} else if (NdDataConst.FrameUserDoType.SEARCH_FILTER.value == Integer
							.parseInt(frameUserDoType)) {
						// 搜索过滤
						actionParams.setExtras(bundle);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs whether or not a type matched; the listener may be null.
			ReaduserdoNdAction ndAction = new ReaduserdoNdAction();
			ndAction.attach(activity);

			// 注册回调
			ndAction.setCallback(listener);

			// 执行被匹配的动作
			ndAction.run(actionParams);

			res = true;
		} else {
			res = false;
		}// end if
		return res;
	}

	/**
	 * 执行Readusermessage动作
	 *
	 * @param activity
	 * @param url
	 * @param text
	 * @return
	 */
	public static boolean executeReadusermessage(Activity activity, String url,
												 String text) {
		boolean res;
		ActionParams actionParams = ActionParams.parse(url);
		if (actionParams != null) {
			actionParams.put("avatar_url", text);
			ReaduserMessageNdAction ndAction = new ReaduserMessageNdAction();
			ndAction.attach(activity);
			// 执行被匹配的动作
			ndAction.run(actionParams);
			res = true;
		} else {
			res = false;
		}// end if
		return res;
	}

	/**
	 * 判断是否登录过
	 *
	 * @return
	 */
	public static boolean isLogin(Activity activity) {
		// 未登录时跳转登录界面
		if ((TextUtils.isEmpty(UserSession.getSessionIdForActivity(activity)))) {
			// An empty session id counts as not logged in; the login screen is opened for result
			// with request code 59768 and false is returned.
			Intent tologin = new Intent(activity, UserLoginActivity.class);
			activity.startActivityForResult(tologin, 59768);
			return false;
		} else {
			return true;
		}
	}

}
