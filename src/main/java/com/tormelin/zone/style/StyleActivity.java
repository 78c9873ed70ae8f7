/*
 * Drives a detail page built from server style data: onCreate builds a BookDetailView, reads the
 * visit URL and its query parameters from the intent, then gives the layout its listeners and its
 * image and data loaders and starts the load. Page state is kept in fields: loaded, offline and
 * locked flags, sort order, reply draft, and the style19 bottom items and favourite item. Most of
 * these fields are package-private, so the listener objects built with this activity can reach
 * them, and the top-bar, tab and bottom-menu methods decide what to show from these flags. Clicks
 * arrive through overridden callbacks that either dispatch an ndaction URL through
 * NdActionExecutor or open another activity, inside the activity group when the page is hosted
 * there. onDestroy sets a synchronized destroyed flag, releases the loaders and the shared media
 * player, and unregisters the callback keys.
 */
package com.tormelin.zone.style;

import com.tormelin.changdulib.util.StringUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Toast;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.AppConfig;
import com.tormelin.AppConfig2;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.StatisticsHelper;
import com.tormelin.bookread.ndb.parser.html.HtmlTextUtil;
import com.tormelin.browser.filebrowser.BookFileOpener;
import com.tormelin.bugs.AndroidBug5497Workaround;

import com.tormelin.common.ActivityStack;
import com.tormelin.common.CallbackRegistry;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.UrlUtil;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.download.DownloadData;
import com.tormelin.home.Changdu;
import com.tormelin.protocol.ProtocolEncoder;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.client.PortalClientItem_Style9_Child;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.manager.CommentInputManager;
import com.tormelin.share.ShareCallback;
import com.tormelin.share.ShareDownUpActivity;
import com.tormelin.share.ShareHelper;
import com.tormelin.share.ShareParams;
import com.tormelin.tracker.ActionTracker;
import com.tormelin.util.LoginHelper;
import com.tormelin.util.Utils;
import com.tormelin.zone.BookStoreActivity;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.adapter.creator.FormCommentMerger;
import com.tormelin.zone.adapter.creator.CommentItemCreator;
import com.tormelin.zone.adapter.creator.WinMsgItemCreator;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.ndaction.SearchBookNdAction;
import com.tormelin.zone.search.SearchItems;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.style.view.StyleLayout;
import com.tormelin.zone.style.view.SuperStyleView;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("deprecation")
public class StyleActivity extends BaseStyleActivity {

	/** 传入的KEY */
	public static final String CODE_VISIT_URL_KEY = "code_visit_url";
	public static final String TITLE_KEY = "param_key_title";
	public static final String FROM_USERGRADE_KEY = "param_key_from_usergrade";
	public static final String LOGOUT_KEY = "logout";
	public static final String START_WITH_ANIMATION_KEY = "start_with_animation";
	public static final String IS_FROM_READ_KEY = "isFromRead";
	public static final String UMENG_SHARE_PACKAGE = "com.umeng.share";
	public static final String INPUT_EVENT_KEY = "input_event";
	public static final String INPUT_OPERATION_KEY = "input_operation";
	public static final String INPUT_VOTE_KEY = "input_vote";
	public static final String INPUT_VOTE_STATE_KEY = "input_vote_state";
	public static final int TYPE_FIRST = 1;
	public static final int TYPE_SECOND = 2;
	public static final int TYPE_THIRD = 3;

	
	/** 动画时间 */
	private static final int ANIMATION_DURATION_MS = 300;
	String title;
	String shareTitle;
	String shareDescription;
	String shareImageUrl;
	String shareUrlOverride;
	/**
	 * Final link built by shareStory, either from the share base URL and channel or taken from
	 * shareUrlOverride when that is set.
	 */
	private String shareFullUrl;
	private String shareText;
	String shareBookId;
	String visitUrl;
	private boolean fromUsergrade;
	/**
	 * Scroll and list position taken from the layout in onPause and when a child page is opened in
	 * the group; onNewIntent restores it when no new URL arrives and no reload is needed.
	 */
	private StyleLayout.HistoryState historyState;

	ProtocolData.Response_9002 response9002;
	ProtocolData.PortalItem_BaseStyle bottomStyle;
	ProtocolData.PortalItem_BaseStyle headerStyle;
	ProtocolData.PortalItem_BaseStyle footerStyle;

	BookDetailView layoutController;

	private DataPullover dataPullover;
	private IDrawablePullover drawablePullover;

	private Context resourceContext;
	private ShareCallback shareCallback;

	/** 当前排序 0倒序 1顺序 */
	int sortOrder = -1;
	String actionUrl;

	boolean isOffline = false;

	boolean isFromReadPage = false;
	public boolean hasLoaded = false;

	boolean isBrowserMode = false;

	boolean isLocked = false;
	/**
	 * Read and written only inside synchronized(this), so ensureDataLoaded cannot start
	 * setupLayout once onDestroy has marked the page destroyed.
	 */
	private boolean destroyed;

	private boolean isPaused = false;
	/**
	 * Set when an ndaction is dispatched and cleared on Back; exposed through
	 * isNdActionPendingState.
	 */
	private boolean isNdActionPending = false;
	/**
	 * Pre-incremented before each dispatch, so the first ndaction gets id 1 and every later one
	 * gets a larger id; getNdActionCounter returns the latest id.
	 */
	private long ndActionCounter = 0;
	/**
	 * Filled once, from the first style19 item whose action contains actionid=30001, and only
	 * while it is still 0; incrementUnreadCount raises it.
	 */
	int unreadCount = 0;
	int selectedIndex = 0;
	private boolean flagActive = false;
	// 是否隐藏分享
	private boolean isShareHidden = true;
	private boolean isCommentEnabled = true;
	// 是否通过rabbitmq提醒启动
	private boolean isFromRabbitMq = false;
	/**
	 * Set by checkSpecialId; when true, canShowShareButton returns false.
	 */
	private boolean isDetailLocked = false;
	private String bookId = null;

	String secondaryUrl;
	String tertiaryUrl;
	ReplyState replyDraft = new ReplyState();

	int pendingCount;

	ProtocolData.PortalItem_Style19 portalStyle19;
	// 收藏状态。取消收藏URL，收藏URL
	ProtocolData.PortalItem_Style8 collectStyle8;

	AndroidBug5497Workaround workaround;
	/**
	 * These listeners are created during field initialisation with this activity, before onCreate
	 * runs, and setupLayout later hands the last two to the layout.
	 */
	CallbackRegistry.Callback eventListener = new StyleOperationHandler(this);
	private StyleLayout.LoadCallback layoutListener = new StyleDataListener(this);
	private SuperStyleView.StyleClickListener styleViewListener = new StyleActionListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Made first, because onDestroy uses it even when a user who is not logged in is sent
		// back before the rest of setup.
		layoutController = new BookDetailView(this);
		// Pages opened from the user-grade entry need a session; without one the activity finishes
		// before any intent parsing or loading.
		if (getIntent().getBooleanExtra(FROM_USERGRADE_KEY, false)) {
			if (!UserSession.isLoggedIn()) {
				// 需要登陆才能进入的activity，如果没登陆，就关闭他
				finish();
				return;
			}
		}
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isFromRabbitMq = bundle.getBoolean("isFromRabbitMq", false);
			isFromReadPage = bundle.getBoolean(StyleActivity.IS_FROM_READ_KEY, false);
		}

		// Inside the group the host attaches the view itself, so setContentView is called only
		// when the page stands alone.
		View layout = layoutController.getRootView();
		if (!isInChangduActivityGroup()) {
			setContentView(layout);
		}

		destroyed = false;
		// initFromIntent must run before ensureDataLoaded, because setupLayout reads visitUrl,
		// title and fromUsergrade from the fields it fills.
		initFromIntent();
		ensureDataLoaded();
		initShareHelpers();
		setFullscreenVisible(true);
	}

	public void ensureDataLoaded() {
		synchronized (this) {
			if (!destroyed) {
				setupLayout();
			}
		}
	}

	@Override
	public View findViewById(int id) {
		// When hosted in the group setContentView was never called, so view lookups have to go
		// through the layout controller.
		if (isInChangduActivityGroup()) {
			return layoutController.getViewById(id);
		}
		return super.findViewById(id);
	}

	@Override
	public boolean onFlingExitExcute() {
		finish();
		return true;
	}

	@Override
	public void applyVisibility(boolean show, boolean smartBarVisible) {
		super.applyVisibility(show, smartBarVisible);
		layoutController.setPullRefresh(show, smartBarVisible);
	}

	@Override
	public void refreshView() {
		super.refreshView();
		layoutController.resetStyleContent();
	}

	@Override
	protected void onResume() {
		// Re-applies the bottom style19 tabs when the page returns, since finish and Back may have
		// restored the tab bar.
		if (hasLoaded) {
			applyStyle19(portalStyle19, true, false);
		}
		Changdu.setTabVisibility(this, 8);
		layoutController.applyLayoutMode(hasLoaded);
		// When the book already has a read record, the read button is relabelled with the continue
		// text.
		if (bookId != null && DbManager.getReadRecordDb().findHistoryByBookId(bookId) != null) {
			layoutController.setReadButtonText(getResources().getString(R.string.btn_yes_download_continue));
		}
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);

		String visitUrl = getIntent().getStringExtra(CODE_VISIT_URL_KEY);
		// Priority order: a new visit URL loads at once, then a reload if shouldReload allows it,
		// and otherwise the position saved earlier is restored.
		if (!TextUtils.isEmpty(visitUrl)) {
			layoutController.loadStyleData(visitUrl, false, true, false, false);
		} else if (shouldReload()) {
			reload();
		} else {
			layoutController.restoreHistory(historyState);
		}
	}

	@Override
	public void finish() {
		// Restores the tab bar and hides the bottom menu before any of the branches below run.
		hideBookTitleIfPending();
		updateLoadingState();
		// Inside the group, when there is no earlier page to go back to and the app is not
		// exiting, this does not finish; it switches the group to BookStoreActivity with
		// FLAG_ACTIVITY_CLEAR_TOP.
		if (!ActivityStack.getInstance().exiting
				&& !AbstractActivityGroup.ActivityGroupHelper.canGoBackOf(this)
				&& isInChangduActivityGroup()) {
			AbstractActivityGroup.ActivityGroupHelper.setPendingClassName(StyleActivity.this);
			try {
				AbstractActivityGroup.ActivityGroupHelper.startActivityFromGroup(this, BookStoreActivity.class,
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (ActivityStack.getInstance().exiting) {
			super.finish();
		} else {
			// A page started with the isFromRabbitMq extra asks Utils to restart the main screen
			// when it is the only one, before it closes.
			if (isFromRabbitMq) {
				Utils.restartMainIfSingle(this, true);
			}
			try {
				super.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saved here so that a later onNewIntent without a URL can put the list back where it was.
		historyState = layoutController.getHistoryState();
		// The media player is static and shared by comment items, so leaving the page pauses it
		// and resets the voice icon to its play state.
		if (WinMsgItemCreator.mediaPlayer != null) {
			if (WinMsgItemCreator.mediaPlayer.isPlaying()) {
				WinMsgItemCreator.mediaPlayer.pause();
			}
			Drawable leftDrawable = getResources().getDrawable(R.drawable.play_voice);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			// 把语音图标的图片换回播放状态
			WinMsgItemCreator.voiceTitleView.setCompoundDrawables(leftDrawable, null, null, null);
			WinMsgItemCreator.voiceTitleView.setCompoundDrawablePadding(10);
		}
		layoutController.onPause();
	}

	@Override
	protected void onDestroy() {
		// Taken under the same lock as ensureDataLoaded, so a pending setupLayout sees destroyed
		// as true.
		synchronized (this) {
			destroyed = true;
		}
		layoutController.onDestroy();
		if (workaround != null) {
			workaround.clear();
		}
		if (dataPullover != null) {
			dataPullover.release();
			dataPullover = null;
		}

		// The image loader is released in three steps (holder cache, resources, then the loader
		// itself) and the field is nulled so nothing uses it again.
		if (drawablePullover != null) {
			drawablePullover.releaseHolderCache();
			drawablePullover.releaseResource();
			drawablePullover.destroy();
			drawablePullover = null;
		}
		// Unlike onPause, this stops and releases the shared player and clears the static
		// reference.
		if (WinMsgItemCreator.mediaPlayer != null) {
			if (WinMsgItemCreator.mediaPlayer.isPlaying()) {
				WinMsgItemCreator.mediaPlayer.stop();
			}
			WinMsgItemCreator.mediaPlayer.release();
			WinMsgItemCreator.mediaPlayer = null;
		}

		// Every callback key this page may have registered is removed, so the registry does not
		// keep calling into a destroyed activity.
		CallbackRegistry.getInstance().unregisterCallback(INPUT_EVENT_KEY);
		CallbackRegistry.getInstance().unregisterCallback("comment_callback");
		CallbackRegistry.getInstance().unregisterCallback("present_callback");
		CallbackRegistry.getInstance().unregisterCallback("hasten_callback");
		CallbackRegistry.getInstance().unregisterCallback("replay_comment_callback");
		CallbackRegistry.getInstance().unregisterCallback("reward_callback");
		CallbackRegistry.getInstance().unregisterCallback("ticket_callback");

		if (isOffline) {
			CommentInputManager.getInstance().release();
		}
		super.onDestroy();

		SmartBarUtils.setStatusBarDarkMode(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Login results, including those from the UserLoginActivity that onLoginClick starts, are
		// passed to LoginHelper.
		LoginHelper.handleResult(this, requestCode, resultCode, data);
	}

	private void initFromIntent() {
		dataPullover = new DataPullover();
		// Both loaders are created here and owned by this activity; onDestroy releases them.
		drawablePullover = ImageLoader.create();
		visitUrl = getIntent().getStringExtra(CODE_VISIT_URL_KEY);

		parseUrlParams();

		// The id query parameter comes first; the string scan in parseBookIdFromUrl is used only
		// when that gives nothing.
		if (TextUtils.isEmpty(bookId)) {
			parseBookIdFromUrl();
		}

		checkSpecialId();

		this.title = getIntent().getStringExtra(TITLE_KEY);
		this.fromUsergrade = getIntent().getBooleanExtra(FROM_USERGRADE_KEY, false);

		// A visit URL containing actionid=8001 hides the tab bar and shows the bottom menu
		// straight away.
		if (!TextUtils.isEmpty(visitUrl) && visitUrl.contains("actionid=8001")) {
			Changdu.setTabVisibility(this, 8);
			layoutController.setBottomMenuVisible(true);
		}
	}

	/**
	 * 从URL获取BookID<br>
	 * url格式为 &id=xxxxx
	 */
	private void parseBookIdFromUrl() {
		if (TextUtils.isEmpty(visitUrl) == false && visitUrl.contains("&id=")) {
			// Example: for "x?a=1&id=42&b=2" the next '&' after the match ends the slice, giving
			// "&id=42", and the replace leaves "42"; with no later '&', indexOf returns -1 and the
			// slice runs to the end of the URL.
			int firstIndex = visitUrl.indexOf("&id=");
			int secondIndex = visitUrl.indexOf("&", firstIndex + 1);
			if (secondIndex <= 0) {
				secondIndex = visitUrl.length();
			}
			bookId = visitUrl.substring(firstIndex, secondIndex);
			if (!TextUtils.isEmpty(bookId)) {
				bookId = bookId.replace("&id=", "");
			}
		}
	}

	private void checkSpecialId() {
		// A book id ending with the default cp id locks the detail page, and canShowShareButton
		// then returns false.
		if (TextUtils.isEmpty(bookId) == false && bookId.endsWith(AppConfig2.defaultCpid)) {
			isDetailLocked = true;
		}
	}

	private void parseUrlParams() {
		if (!TextUtils.isEmpty(visitUrl)) {
			String checkUrl = visitUrl;
			// For an ndaction URL, the query is read from the inner URL it carries, and from the
			// raw string when that inner URL is empty.
			if (checkUrl.contains("ndaction:")) {
				NdAction.ActionParams ps = NdAction.ActionParams.parse(checkUrl);
				if (!ps.getUrl().isEmpty()) {
					checkUrl = ps.getUrl();
				}
			}
			try {
				Uri uri = Uri.parse(checkUrl);
				bookId = uri.getQueryParameter("id");
				String ishideshare = uri.getQueryParameter("ishideshare");
				// 当ishideshare参数存在，并且值为1，代表隐藏
				isShareHidden = !(TextUtils.isEmpty(ishideshare) || !ishideshare.equals("1"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void setupLayout() {
		applyTitle();

		if (fromUsergrade) {
			layoutController.setupRightView(R.string.change_label);
		}

		layoutController.setStyleListener(layoutListener);
		layoutController.setDrawablePullover(drawablePullover);
		layoutController.setDataPullover(dataPullover);
		layoutController.setOnStyleClickListener(styleViewListener);
		// PARAM_MODEL_CODE defaults to 0 when absent; getModelCode reads the same extra.
		layoutController.setModelCode(getIntent().getIntExtra("PARAM_MODEL_CODE", 0));
		// The layout must have all its listeners and loaders before this call, because loadStyle
		// starts the request.
		layoutController.loadStyle(visitUrl, false);
	}

	@Override
	public View getRootView() {
		return layoutController.getRootView();
	}

	public StyleLayout getStyleLayout() {
		return layoutController.getStyleLayout();
	}

	// 捕获按键事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
		// Back clears the reply draft, the waiting state and the pending-action flag, restores the
		// tab bar, then goes through finish and its group logic; any other key goes to super.
		case KeyEvent.KEYCODE_BACK:
			clearReplyDraft();
			hideWaiting();
			isNdActionPending = false;
			hideBookTitleIfPending();
			updateLoadingState();
			finish();
			break;
		default:
			handled = false;
			break;
		}
		if (handled == false && super.onKeyDown(keyCode, event)) {
			handled = true;
		}
		return handled;
	}

	// 顶部和底部按钮回复评论动作
	private void openActionWithType(String oper, int PendingIndex) {
		Context conext;
		// Inside the group the parent activity is used, because NdActionExecutor needs an
		// Activity.
		if (getParent() != null) {
			conext = getParent();
		} else {
			conext = this.mContext;
		}
		FormCommentMerger FormMerger = getStyleLayout().formCommentMerger;
		// onItemAction passes the index by item type: 2 for type 1, 1 for type 2, 4 for type 3 and
		// 6 for type 4.
		FormMerger.pendingIndex = PendingIndex;
		// Only these four action ids are run; any other oper is ignored. pendingIndex is set
		// before the check either way.
		if (oper.contains("actionid=30001")) {
			NdActionExecutor.executeReaduserdo((Activity) conext, oper, "", null, FormMerger);
		} else if (oper.contains("actionid=40006")) {
			NdActionExecutor.executeReaduserdo((Activity) conext, oper, "", null, FormMerger);
		} else if (oper.contains("actionid=40019") || oper.contains("actionid=40013")) {
			NdActionExecutor.executeReaduserdo((Activity) conext, oper, "", null, FormMerger);
		}
	}

	@SuppressWarnings("unused")
	private void findCommentForm() {
		ArrayList<ProtocolData.PortalForm> forms = layoutController.getForms();
		for (int ii = 0; ii < forms.size(); ii++) {
			if (forms.get(ii).style == NdDataConst.FormStyle.COMMENT.value) {
				break;
			}
		}
	}

	// Apply
	// ///////////////////////////////////////////////////////////////////
	final void applyTitle() {
		layoutController.setTitle(title);
		// Browser-state changes are applied only once a title is known.
		if (!TextUtils.isEmpty(title)) {
			refreshBrowserState();
		}
	}

	final void applyIndex() {
		layoutController.setCommentsCount(selectedIndex);
	}

	// //////////////////////////////////////

	@Override
	public void submitComment(String url, String content) {
		if (!isWaiting()) {
			showWaiting(false, 1, true);
		}
		// The reply prefix is added only when the content has non-whitespace text; blank input is
		// still rejected below with the empty-content message.
		String replyName = replyDraft.getReplyUserName();
		if (!TextUtils.isEmpty(replyName) && !TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())) {
			// The reply name is prefixed to a text that isn't blank before the checks, so the
			// 1000-character limit counts the prefix.
			content = replyName + content;
		}
		// Each early return calls hideWaiting, so the waiting dialog shown above never stays up
		// after a rejected submit.
		if (TextUtils.isEmpty(url)) {
			ToastUtil.show(R.string.reply_comment_url_empty, Gravity.CENTER, Toast.LENGTH_SHORT);
			hideWaiting();
			return;
		}
		// The flag is appended before the URL is split, so params and the URL in the reply item's
		// action both contain it.
		url += "&isNewComment=1";
		if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
			ToastUtil.show(R.string.reply_comment_content_empty, Gravity.CENTER, Toast.LENGTH_SHORT);
			hideWaiting();
			return;
		} else if (content.length() > 1000) {
			ToastUtil.show(R.string.comment_content_max_hint, Gravity.CENTER, Toast.LENGTH_SHORT);
			hideWaiting();
			return;
		}
		HashMap<String, String> params = NetWriter.splitParameters(url);
		byte[] bodyData = null;
		// The content is URL-encoded and then packed by ProtocolEncoder; if this throws, bodyData
		// stays null and the request below is still sent.
		try {
			bodyData = ProtocolEncoder
					.encode((new ProtocolEncoder.ProtocolParam("content", URLEncoder.encode(content))));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String jouonUrl = UrlUtil.buildRequestUrl(url);
		// A local copy of the new comment (id from the URL's commentid, the current nickname or
		// "", the text and a readuserdo reply link) is wrapped in a form and given to
		// StyleCommentCallback along with the split params.
		PortalClientItem_Style9_Child newCommentItem = new PortalClientItem_Style9_Child();
		ProtocolData.PortalForm replyForm = ProtocolData.getInstance().new PortalForm();
		newCommentItem.commentID = params.get("commentid");
		newCommentItem.userName = (UserSession.getCurrentUser() != null ? UserSession
				.getCurrentUser().getNickName() : "");
		newCommentItem.content = content;
		newCommentItem.replyHref = "ndaction:readuserdo(" + url + ",12)";
		newCommentItem.turn();
		replyForm.dataItemList = new ArrayList<>();
		replyForm.dataItemList.add(newCommentItem);

		// This uses a new DataPullover, not the activity's dataPullover field, so onDestroy does
		// not release it.
		new DataPullover().pullData(DataPullover.Protocol.ACT, 7001, jouonUrl,
				ProtocolData.Response_7001.class, null, null, new StyleCommentCallback(this,
						replyForm, params), bodyData);
	}

	final void refreshUrl() {
		if (null != layoutController) {
			layoutController.reportEvent(visitUrl);
		}
	}

	public boolean isNdActionPendingState() {
		return isNdActionPending;
	}

	protected void openUrlOrAction(String url, Bundle params) {
		// The URL goes through ZoneConfig.passThrough first, and the prefix checks below test its
		// result; each check matches only when the prefix is at index 0.
		url = ZoneConfig.passThrough(url);
		// readbyte links open the style activity class that Utils chooses for the URL; the
		// caller's extras are merged over the visit URL.
		if (url.indexOf("ndaction:readbyte") == 0) {
			Bundle innerParams = new Bundle();
			innerParams.putString(CODE_VISIT_URL_KEY, url);
			if (params != null) {
				innerParams.putAll(params);
			}

			Class targetClass = Utils.getStyleActivityClass(url);
			if (isInChangduActivityGroup()) {
				String animationId = AbstractActivityGroup.ActivityGroupHelper.startActivityInGroup(this,
						targetClass, innerParams, Intent.FLAG_ACTIVITY_NEW_TASK);
				innerParams.putString("activity_name", animationId);
				// In the group, the current position is saved so this page can be restored when
				// the child closes.
				historyState = layoutController.getHistoryState();
			} else {
				Intent intent = new Intent(this, targetClass);
				intent.putExtras(innerParams);
				startActivity(intent);
			}
			ActionTracker.track();
			return;
		} else if (url.indexOf("ndaction:searchbook") == 0) {
			// The page's dispatch has no handler (getNdActionHandler) to take a keyword: a searchbook
			// link searches its keyword, as the store's links do.
			NdActionExecutor.executeSearchbook(url, new SearchBookNdAction.KeywordListener() {
				@Override
				public void onKeyword(String keyword) {
					Bundle bundle = new Bundle();
					bundle.putString("keyword", keyword);
					SearchItems.open(StyleActivity.this, bundle);
				}
			});
			return;
		} else if (url.indexOf("ndaction:") == 0) {

			if (!TextUtils.isEmpty(url) && url.toLowerCase().contains("bookid=")) {
				String ln = url.toLowerCase();
				int start = ln.indexOf("bookid=");
				int end = ln.indexOf("&", start + 1);
				String bookId = "";
				if (start > 0 && end > 0) {
					bookId = java.net.URLDecoder
							.decode(ln.substring(start + 7, end));
				}

				start = ln.indexOf("siteid=");
				end = ln.indexOf("&", start + 1);
				String siteId = "";
				if (start > 0 && end > 0) {
					siteId = java.net.URLDecoder
							.decode(ln.substring(start + 7, end));
				}
			}

			// Other ndaction URLs are run here with the handler from getNdActionHandler, which is
			// null unless a subclass overrides it.
			isNdActionPending = true;
			NdActionHandler actionHandler = getNdActionHandler();
			NdActionExecutor.createNdActionExecutor(this).dispatch(null, url, null, actionHandler,
					true, ++ndActionCounter);
		} else {
			// Any URL that is not an ndaction is turned into a visit URL and opened in
			// ShowInfoBrowserActivity.
			Bundle data = new Bundle();
			String redirectUrl = UrlUtil.buildVisitUrl(url);
			data.putString(StyleActivity.CODE_VISIT_URL_KEY, redirectUrl);
			if (params != null) {
				data.putAll(params);
			}
			if (isInChangduActivityGroup()) {
				AbstractActivityGroup.ActivityGroupHelper.startActivityInGroup(this,
						ShowInfoBrowserActivity.class, data, Intent.FLAG_ACTIVITY_NEW_TASK);
				historyState = layoutController.getHistoryState();
			} else {
				Intent intent = new Intent(this, ShowInfoBrowserActivity.class);
				intent.putExtras(data);
				startActivity(intent);
			}
		}
	}

	public NdActionHandler getNdActionHandler() {
		return null;
	}

	public long getNdActionCounter() {
		return ndActionCounter;
	}

	/**
	 * 控制是否分享
	 * 
	 * @return
	 */
	public boolean canShowShareButton() {
		// Sharing needs all four: a title, a finished load, comments enabled and an unlocked
		// detail page.
		return title != null && hasLoaded && isCommentEnabled && !isDetailLocked;
	}

	public void updateShareButtons() {
		// A locked page leaves the top-bar buttons as they are.
		if (isLocked) {
			// do nothing
		} else if (isOffline) {
			layoutController.setupSearchButton(false);
			layoutController.setupShareButton(false);
			layoutController.setTopBarRightVisible(true);
			layoutController.setupSortButton(sortOrder);
		} else if (ShareHelper.isShareAvailable()) {
			// When sharing is possible, the right side of the top bar is shown only if the URL did
			// not ask to hide sharing; otherwise search takes the share button's place.
			if (canShowShareButton()) {
				layoutController.setupSearchButton(false);
				layoutController.setupShareButton(true);
				layoutController.setRightVisibleSafe(!isShareHidden);
			} else {
				layoutController.setupSearchButton(true);
				layoutController.setupShareButton(false);
			}
		} else {
			layoutController.setupSearchButton(true);
			layoutController.setupShareButton(false);
		}
	}

	public void refreshBrowserState() {
		if (this.isOffline) {
			Changdu.setTabVisibility(this, 8);
			layoutController.setZanVisible(true);
		} else if (isBrowserMode) {
			Changdu.setTabVisibility(this, 8);
		} else if (hasLoaded) {
		}
	}

	public void hideBookTitleIfPending() {
		if (title != null && isOffline) {
			layoutController.setZanVisible(false);
		}
	}

	private void updateLoadingState() {
		// Tabs come back and the bottom menu hides in every case except an offline page that has
		// not finished loading.
		if (hasLoaded) {
			Changdu.setTabVisibility(this, 0);
			layoutController.setBottomMenuVisible(false);
		} else if (isOffline) {
			// do nothing
		} else {
			Changdu.setTabVisibility(this, 0);
			layoutController.setBottomMenuVisible(false);
		}
	}

	final void hideLoginState() {
		setFullscreenVisible(false);
	}

	private void setFullscreenVisible(boolean fullscreen) {
		// A fullscreen page hides the tab bar with 8, otherwise 0 is passed; the bottom menu is
		// hidden either way.
		Changdu.setTabVisibility(this, fullscreen ? 8 : 0);
		layoutController.setBottomMenuVisible(false);
	}

	final void applyStyle19(ProtocolData.PortalItem_Style19 style19, boolean show,
			boolean anim) {
		// Does nothing before the first load completes, so onResume on a page that is still
		// loading changes nothing.
		if (!hasLoaded) {
			return;
		}

		if (show) {
			Changdu.setTabVisibility(this, 8);
			// The bottom menu is shown before the null check, so it appears even when the style
			// has no items.
			layoutController.setBottomMenuVisible(true);
			if (style19 == null || style19.items == null) {
				return;
			}
			int size = style19.items.size();
			ArrayList<ProtocolData.PortalItem_Style19_Child> items = new ArrayList<ProtocolData.PortalItem_Style19_Child>();
			for (int i = 0; i < size; i++) {
				ProtocolData.PortalItem_Style19_Child item = style19.items.get(i);
				if (item.actionUrl.contains("actionid=30001") && unreadCount == 0) {
					unreadCount = style19.items.get(i).newCount;
				}
				// Type 5 items are left out of the tabs; onStyle19ActionClick runs them instead.
				// Example: types [1,5,2,5] give tabs [1,2].
				if (item.type != 5) {
					items.add(item);
				}
			}

			layoutController.bindTabs(items);
		} else {
			Changdu.setTabVisibility(this, 0);
			layoutController.setBottomMenuVisible(false);
		}
	}

	protected void loadUrl(String visitUrl, boolean forceReload) {
		StyleLayout container = getStyleLayout();
		if (container != null) {
			container.loadUrl(visitUrl, forceReload);
		}
	}

	protected boolean checkUrlLoaded(String visitUrl, boolean forceReload) {
		StyleLayout container = getStyleLayout();
		// With no style layout, the answer is simply the forceReload argument.
		return (container != null) ? container.checkUrl(visitUrl, forceReload) : forceReload;
	}

	protected Animation createScaleAnimation() {
		// Grows to 120% around the view's centre over 300 ms, then snaps back because fill-after
		// is off.
		ScaleAnimation scale = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setStartOffset(0);
		scale.setInterpolator(new AccelerateDecelerateInterpolator());
		scale.setDuration(StyleActivity.ANIMATION_DURATION_MS);
		scale.setFillAfter(false);
		scale.setRepeatCount(0);
		return scale;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	private void initShareHelpers() {
		// Inside the group the parent is used to read share strings.
		resourceContext = getParent() != null ? getParent() : mContext;
		shareCallback = new ShareResultListener(this);
	}

	final void shareStory() {
		// The share link is the base URL plus the formatted channel and book id; a non-empty
		// shareUrlOverride replaces it entirely.
		String add_parameter = String.format(getString(R.string.share_url_parameter),
				ApplicationInit.channel, shareBookId);
		shareFullUrl = AppConfig2.shareBaseUrl + add_parameter;
		// 使用app分享URL重定义
		if (!TextUtils.isEmpty(shareUrlOverride)) {
			shareFullUrl = shareUrlOverride;
		}
		ShareParams param = new ShareParams();
		param.setBookId(shareBookId);
		param.setShareType(1);
		String leadWords = resourceContext.getResources().getString(R.string.changdu_share);
		String wordsTail = resourceContext.getResources().getString(R.string.app_name);
		int reqStrLength = leadWords.length() + wordsTail.length();
		boolean truncated = false;
		if (shareDescription != null) {
			// 先移除字符串中可能的h5标签信息
			shareDescription = HtmlTextUtil.stripTags(shareDescription).toString();
			int currentInputLength = shareDescription.length();
			// Example: a 10-character lead and a 4-character tail give a limit of 116, so a
			// 200-character description is cut to 116 and joined with "···@"; the separator itself
			// is outside the limit.
			int shareTitleMaxLength = 130 - reqStrLength; // 分享字数限制
			if (currentInputLength > shareTitleMaxLength) {
				shareDescription = shareDescription.substring(0, shareTitleMaxLength);
				shareText = leadWords + shareDescription + "···@" + wordsTail;
				truncated = true;
			}
		}

		if (!truncated) {
			shareText = leadWords + (shareDescription != null ? shareDescription : "") + "。@" + wordsTail;
		}

		ShareDownUpActivity.setShareContent(shareTitle, shareText, shareFullUrl, shareImageUrl,
				0, param);
	}

	private void shareAndCallback() {
		// shareStory must run first, because shareWithListener uses the content it sets.
		shareStory();
		ShareDownUpActivity.shareWithListener(this, shareCallback);
	}

	public void incrementUnreadCount() {
		unreadCount++;
	}

	public void setFlagActive(boolean active) {
		flagActive = active;
	}

	public boolean isFlagActive() {
		return flagActive;
	}

	// ================================================================================================
	@Override
	public void onLoginClick() {
		// A stored action URL comes first; otherwise only user-grade pages open the login screen,
		// with request code 59768.
		if (!StringUtil.isEmpty(actionUrl)) {
			openUrlOrAction(actionUrl, null);
		} else if (fromUsergrade) {
			Intent intent = new Intent(this, UserLoginActivity.class);
			intent.putExtra("is_from_person", true);
			startActivityForResult(intent, 59768);
		}
	}

	@Override
	public void onStyle19ActionClick() {
		if (portalStyle19 == null || portalStyle19.items == null) {
			return;
		}
		// 取最后一个type为5的动作
		String action = "";
		// The loop keeps overwriting, so the last type 5 item wins; if none has an action, nothing
		// is dispatched.
		for (ProtocolData.PortalItem_Style19_Child temp : portalStyle19.items) {
			if (temp.type == 5) {
				action = temp.actionUrl;
			}
		}
		if (StringUtil.isEmpty(action)) {
			return;
		}
		isNdActionPending = true;
		NdActionHandler actionHandler = getNdActionHandler();
		NdActionExecutor.createNdActionExecutor(this).dispatch(null, action, null, actionHandler,
				true, ++ndActionCounter);
	}

	@Override
	public void onCloseClick() {
		Utils.hideSoftInput(this);
		hideBookTitleIfPending();
		updateLoadingState();
		finish();
	}

	@Override
	public void onSearchClick() {
		SearchItems.open(this, null);
	}

	@Override
	public void onShareClick() {
		StatisticsHelper.onEvent(ApplicationInit.appContext, "80002", "书籍详情_分享");
		shareAndCallback();
		if (layoutController != null) {
			layoutController.setShareTipVisible(false);
		}
	}

	@Override
	public void onSortToggle() {
		clearReplyDraft();
		// This maps 0 to 1 and 1 to 0; the history state is cleared so the refresh does not jump
		// back to the old position.
		sortOrder = 1 - sortOrder; // 由于正序和逆序是这样的关系：逆序Index =
									// 1-正序Index。所以sortOrder是int
		getStyleLayout().setmHistoryState(null);
		// The refresh replaces an isasc=<one digit> parameter in the URL with the new order.
		getStyleLayout().refresh(false, false, new String[] { "isasc=" + sortOrder },
				new String[] { "isasc=\\d" });
	}

	@Override
	public void clearReplyDraft() {
		if (layoutController != null) {
			// Passes the activity's ReplyState to the layout's replyTo; Back and sort changes both
			// call this.
			layoutController.replyTo(replyDraft);
		}
	}

	@Override
	public void onUpvoteClick(View button) {
		CommentItemCreator.upvote(button);
	}

	public int getModelCode() {
		return getIntent().getIntExtra("PARAM_MODEL_CODE", 0);
	}

	@Override
	public void onItemAction(ProtocolData.PortalItem_Style19_Child item) {
		if (item == null) {
			return;
		}
		switch (item.type) {
		case 1:
			StatisticsHelper.onEvent(this, "80010", "书籍详情_打赏");
			openActionWithType(item.actionUrl, 2);
			break;
		case 2:
			StatisticsHelper.onEvent(this, "80009", "书籍详情_评论/发表评论");
			if (getStyleLayout().hasCommentForm()) {
				openActionWithType(item.actionUrl, 1);
			} else {
				getStyleLayout().scrollToComment();
			}
			break;
		case 3:
			openActionWithType(item.actionUrl, 4);
			break;
		case 4:
			StatisticsHelper.onEvent(this, "80011", "书籍详情_送礼");
			openActionWithType(item.actionUrl, 6);
			break;
		// Type 6 logs its event and then falls through to type 8, so both run the action without a
		// comment merger; unknown types are ignored.
		case 6: // 批量购买
			StatisticsHelper.onEvent(this, "80066", "书籍详情-批量购买");
		case 8:
			NdActionExecutor.executeReaduserdo(this, item.actionUrl, "", null, null);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCommentClick() {
		if (portalStyle19 == null || portalStyle19.items == null) {
			return;
		}
		ProtocolData.PortalItem_Style19_Child commentItem = null;
		// Only the first type 2 item is used, and the merger is set to index 1 before the action
		// runs.
		for (ProtocolData.PortalItem_Style19_Child temp : portalStyle19.items) {
			if (temp.type == 2) {
				commentItem = temp;
				break;
			}
		}
		if (commentItem == null) {
			return;
		}
		FormCommentMerger formMerger = getStyleLayout().formCommentMerger;
		formMerger.pendingIndex = 1;
		NdActionExecutor.executeReaduserdo(this, commentItem.actionUrl, "", null, formMerger);
	}

	@Override
	public void onFavoriteClick() {
		if (collectStyle8 == null) {
			return;
		}
		
		// The button state is flipped before the request: it shows as selected when hasCollect is
		// 0. The old hasCollect is sent as the action's argument, and CollectStatusListener
		// receives the result.
		layoutController.setCollectSelected(collectStyle8.hasCollect == 0);
		NdActionExecutor.executeReaduserdo(this, collectStyle8.collectAction,
				String.valueOf(collectStyle8.hasCollect), null,
				new CollectStatusListener(this));
	}

	@Override
	public void doReward(View button) {
		// The button's tag must hold the action URL as a String; a button with no tag does
		// nothing.
		Object tag = button.getTag();
		if (tag == null) {
			return;
		}

		NdActionExecutor.executeReaduserdo(this, (String) tag, "", null, 
				new ReadUserDoRefreshListener(this));
	}
	
	@Override
	public void onDownloadComplete_book(DownloadData data, String filename, boolean isSuccess) {
		super.onDownloadComplete_book(data, filename, isSuccess);
		// Acts only after the page has loaded, for a finished download whose filename is exactly
		// "epub" and whose book id matches this page's book.
		if (!hasLoaded || filename == null || bookId == null || !"epub".equals(filename)
				|| !data.isCompleted() || !bookId.equals(data.getBookId())) {
			return;
		}
		// A local file opens directly in the reader; an online book opens its epub info page with
		// the downloaded path.
		if (data.isLocal()) {
			// 本地epub打开
			BookFileOpener.create(this).open(new File(data.getFilePath()));
		}
		// 在线epub
		else if (data.isOnline()) {
			Utils.openEpubInfo(this, data.getBookId(), data.getFilePath());
		}
	}

	private void placeholder() {}
}
