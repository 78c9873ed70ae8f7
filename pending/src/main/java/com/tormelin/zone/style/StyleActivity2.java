/*
 * Shows a portal-style page, typically a book's detail page, loaded from a visit URL, and routes
 * every user action on it. onCreate reads the intent, builds a BookDetailView that owns the views,
 * derives visitUrl, bookId and the share flag, then wires listeners and data pullers and starts
 * the load. Clicks reach methods such as onItemClick, sendComment and openUrl, which start
 * activities or dispatch ndaction URLs through NdActionExecutor. Package-visible fields such as
 * loggedIn, isSelfMode and style19Data hold page state; this file reads them but never assigns
 * them. onDestroy releases the pullers and the shared media player and unregisters the registry
 * callbacks.
 */
package com.tormelin.zone.style;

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
import com.tormelin.ApplicationInit;
import com.tormelin.AppConfig2;
import com.tormelin.R;
import com.tormelin.StatisticsHelper;
import com.tormelin.bookread.ndb.parser.html.HtmlTextUtil;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.browser.filebrowser.BookFileOpener;
import com.tormelin.bugs.AndroidBug5497Workaround;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.CallbackRegistry;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.UrlUtil;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.download.DownloadData;
import com.tormelin.protocol.ProtocolEncoder;
import com.tormelin.floating.FloatingManager;
import com.tormelin.home.Changdu;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.client.PortalClientItem_Style9_Child;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.share.ShareDownUpActivity;
import com.tormelin.share.ShareHelper;
import com.tormelin.share.ShareParams;
import com.tormelin.util.LoginHelper;
import com.tormelin.util.Utils;
import com.tormelin.zone.BookStoreActivity;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.adapter.creator.FormCommentMerger;
import com.tormelin.zone.adapter.creator.PortalAdapter;
import com.tormelin.zone.adapter.creator.WinMsgItemCreator;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.search.SearchItems;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.style.view.StyleLayout;
import com.tormelin.zone.style.view.SuperStyleView;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Runs either standalone or inside the app's activity group. The branches on
 * isInChangduActivityGroup decide whether the content view is set, how views are looked up and how
 * child pages are started.
 */
public class StyleActivity2 extends BaseStyleActivity {

	/**
	 * 用来传递数据的key值, 作为initFromIntent的输入参数
	 */
	public static final String codeVisitUrlKey = "code_visit_url";
	/**
	 * Intent extra holding the page title. A non-empty title also makes applyTitle call
	 * showLoadingState.
	 */
	public static final String titleKey = "param_key_title";
	/**
	 * Intent extra flag. onCreate finishes if it is set and no user is logged in. When set, the
	 * layout gets a right-hand view and openHeaderLink can open the login screen.
	 */
	public static final String fromUserGradeKey = "param_key_from_usergrade";
	public static final String logoutKey = "logout";
	public static final String startWithAnimationKey = "start_with_animation";
	public static final String isFromReadKey = "isFromRead";
	public static final String shareSdkPackage = "com.umeng.share";

	/**
	 * Keys for CallbackRegistry. Only inputEventKey is unregistered by this class in onDestroy.
	 */
	public static final String inputEventKey = "input_event";
	public static final String inputOperationKey = "input_operation";
	public static final String inputVoteKey = "input_vote";
	public static final String inputVoteStateKey = "input_vote_state";

	public static final int modeOne = 1;

	public static final int modeTwo = 2;

	public static final int modeThree = 3;

	/**
	 * Duration in milliseconds of the zoom built by createZoomAnimation.
	 */
	private static final int animationDuration = 300;

	/**
	 * Page URL. It comes from the codeVisitUrlKey extra, or it is rebuilt from the data URI's
	 * query when the intent has a scheme. parseVisitUrl and parseBookId read the book id from it.
	 */
	String visitUrl;
	String title;
	private Context context;
	/**
	 * Target of openHeaderLink. When it is empty, the header falls back to the login screen for
	 * the user-grade entry.
	 */
	String jumpUrl;
	String otherUrl;
	String extraInfo;
	int mode;
	ProtocolData.PortalItem_Style19 style19Data;
	ProtocolData.PortalItem_BaseStyle headerStyle;
	ProtocolData.PortalItem_BaseStyle footerStyle;
	ProtocolData.PortalItem_BaseStyle bottomStyle;
	ProtocolData.PortalItem_Style8 style8Data;
	private boolean fromUserGrade;
	
	/**
	 * Owns the root view and nearly every view operation. It is created in onCreate before
	 * initFromIntent, which already calls into it.
	 */
	BookDetailView layoutHelper;
	
	/**
	 * Set when an ndaction URL is dispatched and cleared on the back key. It is exposed through
	 * isHandling.
	 */
	private boolean inHandling = false;

	/**
	 * Pre-incremented for each dispatch, so the first dispatch gets 1 and each later one gets the
	 * next number.
	 */
	private long actionCounter = 0;

	/**
	 * Read and written only under synchronized(this). This lets initIfAlive skip layout setup once
	 * onDestroy has run.
	 */
	private boolean destroyed;
	
	int sortMode = 0;
    /**
     * Self mode changes bottom-bar handling, the zan view and the share/search buttons. It also
     * makes onDestroy close the FloatingManager.
     */
    boolean isSelfMode = false;
	/**
	 * Gates tab loading, commenting, resetLoading and epub handling after a download.
	 */
	public boolean loggedIn = false;
	boolean hasVoice = false;

	boolean isClosed = false;

	private boolean isPaused = false;

	/**
	 * Unread count for the actionid=30001 tab. It is copied only while it is still 0, so it keeps
	 * the first non-zero count found. incrementNewCount raises it afterwards.
	 */
	int newCount = 0;

	/**
	 * Both pullers are created in initFromIntent, handed to the layout in setupLayout and released
	 * in onDestroy.
	 */
	private DataPullover dataPuller;
	private IDrawablePullover drawablePuller;
	AndroidBug5497Workaround bugWorkaround;

	private boolean isRefreshing = false;

	private boolean isCommentable = true;

	/**
	 * Set from the isFromRabbitMq extra. When true, finish asks Utils to restart the main screen
	 * first.
	 */
	private boolean fromRabbitMq = false;

	/**
	 * True when bookId ends with AppConfig2.defaultCpid. It turns off commenting in
	 * isCommentEnabled.
	 */
	private boolean isSpecialBook = false;

	/**
	 * Taken from the id query parameter. If that is empty, parseBookId extracts it from an &id=
	 * segment.
	 */
	private String bookId = null;

	// 分享
	String shareUrl;
	/**
	 * If set, shareUrl replaces the share link that shareBook builds from deviceId and shareId.
	 */
	String shareTitle;
	String shareText;
	private String shareContent;
	String shareImageUrl;
	private String shareLinkUrl;
	String shareId;

	ProtocolData.Response_9002 response9002;

	/**
	 * Sent to the server as the isasc query value by toggleSortOrder and passed to setupSortButton
	 * in self mode.
	 */
	int sortOrder = -1;

	boolean fromRead = false;

	/**
	 * Starts true. parseVisitUrl sets it to whether ishideshare equals "1" whenever the URL
	 * parses. updateBottomBar shows the right-hand view only when it is false.
	 */
	private boolean shareHidden = true;

	/**
	 * Holds reply state. Its reply user name is prefixed to comment text in sendComment.
	 */
	ReplyState replyHelper = new ReplyState();

	CallbackRegistry.Callback inputEventCallback = new StyleActivity2InputCallback(this);

	/**
	 * Scroll/history snapshot of the layout. It is taken on pause and before starting a child page
	 * in the group, and restored by onNewIntent when no URL arrives.
	 */
	private StyleLayout.HistoryState historyState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// finish() does not end onCreate. The rest of setup still runs after this branch.
		if(getIntent().getBooleanExtra(fromUserGradeKey, false)){
			if(!UserSession.isLoggedIn()){
				finish();
			}
		}
		
		// Extras can be null, and then both flags keep their false defaults.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {

			fromRabbitMq = bundle.getBoolean("isFromRabbitMq", false);

			fromRead = bundle.getBoolean(isFromReadKey, false);
		}

		layoutHelper = new BookDetailView(this);
		View root = layoutHelper.getRootView();
		// Inside the group the host uses getRootView, so the content view is set only when running
		// standalone.
		if(!isInChangduActivityGroup())
			setContentView(root);

		destroyed = false;

		// 获取传递过来的链接
		initFromIntent();

		// Runs after initFromIntent, because setupLayout loads visitUrl and uses the pullers
		// created there.
		initIfAlive();
		
		initHelpers();

		// Passing true hides the app's bottom bar (View.GONE). The flag means "page bar shown",
		// not "bottom bar visible".
		setBarVisibility(true);
	}

	public void initIfAlive() {
		// Shares the lock with onDestroy, so setup and the destroyed flag cannot interleave.
		synchronized (this) {
			if (!destroyed) {
				setupLayout();
			}
		}
	}

	@Override
	public View findViewById(int id) {
		// In the group no content view was set, so lookups go through the helper's view tree.
		if(isInChangduActivityGroup()){
			return layoutHelper.getViewById(id);
		}else{
			return super.findViewById(id);
		}
	}

	@Override
	public boolean onFlingExitExcute() {
		this.finish();
		return true;
	}

	@Override
	public void applyRefresh(boolean pull, boolean smooth) {
		super.applyRefresh(pull, smooth);
		layoutHelper.setPullRefresh(pull,smooth);
	}

	@Override
	public void refreshContent() {
		super.refreshContent();
		layoutHelper.resetStyleContent();
	}
	
	@Override
	protected void onResume() {
        // Reloads the bottom tabs on each resume for logged-in users. loadStyle19Items returns
        // early when style19Data or its items are null.
        if (loggedIn) {
			loadStyle19Items(style19Data, true, false);
		}

		Changdu.setBottomBarVisibility(this, View.GONE);

		layoutHelper.applyLayoutMode(loggedIn);

		// If the book is already in the cache database, the read button switches to the
		// continue-download text.
		if(bookId != null){
			if(DbManager.getBookCacheDb().get(bookId)!=null){
				layoutHelper.setReadButtonText(getResources().getString(R.string.btn_yes_download_continue));
			}
		}
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);

		// Re-reads the URL from the new intent, rebuilding it from the data URI when a scheme is
		// present, as initFromIntent does.
		visitUrl = getIntent().getStringExtra(codeVisitUrlKey);

		if (!TextUtils.isEmpty(intent.getScheme())) {
			buildUrlFromIntent(getIntent());
		}

		// A URL reloads the page. Without one, the page either opens the shop or restores the
		// snapshot saved in onPause.
		if (!TextUtils.isEmpty(visitUrl)) {
			layoutHelper.loadStyleData(visitUrl, false, true,false, false);
		} else {
			if (shouldShowShop()) {
				openShop();
			} else {
				layoutHelper.restoreHistory(historyState);
			}
		}
	}

	@Override
	public void finish() {
		hideLoadingState();
		resetLoading();
		// Inside the group, with no page to go back to and the app not exiting, the group shows
		// BookStoreActivity with CLEAR_TOP. super.finish is not called on this path.
		if(!ActivityStack.getInstance().exiting && !AbstractActivityGroup.ActivityGroupHelper.canGoBackOf(this) && isInChangduActivityGroup()){

			AbstractActivityGroup.ActivityGroupHelper.setPendingClassName(this);

			try{
				AbstractActivityGroup.ActivityGroupHelper.startActivityFromGroup(
						this, BookStoreActivity.class,
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			catch(Exception ex){ex.printStackTrace();}

		}
		else{
			// When the app is exiting, the page finishes directly. Otherwise it may restart the
			// main screen first, and any exception from finishing is printed and not rethrown.
			if(ActivityStack.getInstance().exiting){
				super.finish();
			}
			else{
				if(fromRabbitMq){
					Utils.restartMainIfSingle(this,true);
				}
				try{
					super.finish();
				}
				catch(Exception ex){ex.printStackTrace();}
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		// Saved here so onNewIntent can restore the scroll position later.
		historyState = layoutHelper.getHistoryState();

		// The media player and voiceTitleView are static on WinMsgItemCreator and shared across
		// pages. Pausing resets the voice title icon to the play image.
		if (null != WinMsgItemCreator.mediaPlayer) {
			if (WinMsgItemCreator.mediaPlayer.isPlaying()) {
				WinMsgItemCreator.mediaPlayer.pause();
			}
			// 恢復播放圖標
			Drawable drawable = getResources().getDrawable(
					R.drawable.play_voice);
			// setCompoundDrawables draws nothing unless bounds are set, so the drawable is sized
			// to its minimum width and height first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			WinMsgItemCreator.voiceTitleView.setCompoundDrawables(drawable, null, null,
					null);
			WinMsgItemCreator.voiceTitleView.setCompoundDrawablePadding(10);
		}

		layoutHelper.pauseStyle();
	}

	@Override
	protected void onDestroy() {
		// Set first, under the lock, so a later initIfAlive call cannot set up views on a
		// destroyed page.
		synchronized (this) {
			destroyed = true;
		}
		layoutHelper.release();

		if(bugWorkaround != null){
			bugWorkaround.clear();
		}

		if (dataPuller != null) {
			dataPuller.release();
			dataPuller = null;
		}
		if (drawablePuller != null) {
			drawablePuller.releaseHolderCache();
			drawablePuller.releaseResource();
			drawablePuller.destroy();
			drawablePuller = null;
		}

		// Stops and releases the shared player and clears the static reference, so the next page
		// has to create its own.
		if (null != WinMsgItemCreator.mediaPlayer) {
			if (WinMsgItemCreator.mediaPlayer.isPlaying()) {
				WinMsgItemCreator.mediaPlayer.stop();
			}
			WinMsgItemCreator.mediaPlayer.release();
			WinMsgItemCreator.mediaPlayer = null;
		}

		// Unregisters by key. Any callback registered under these names by another page would also
		// be removed.
		CallbackRegistry.getInstance().unregisterCallback(inputEventKey);

		CallbackRegistry.getInstance().unregisterCallback(
				"comment_callback");
		CallbackRegistry.getInstance().unregisterCallback(
				"present_callback");
		CallbackRegistry.getInstance().unregisterCallback(
				"hasten_callback");
		CallbackRegistry.getInstance().unregisterCallback(
				"replay_comment_callback");
		CallbackRegistry.getInstance().unregisterCallback(
				"reward_callback");
		CallbackRegistry.getInstance().unregisterCallback(
				"ticket_callback");

		if (isSelfMode) {
			FloatingManager.getInstance().close();
		}

		super.onDestroy();
		SmartBarUtils.setStatusBarDarkMode(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Handles login results, including request 59768 started by openHeaderLink.
		LoginHelper.handleResult(this, requestCode, resultCode, intent);
	}

	/**
	 * Copies every query parameter of the intent's data URI, trimmed, into a NetWriter and uses
	 * its URL as visitUrl. On API levels below 11 nothing is copied. If any step throws, for
	 * example trim on a missing value, only actionid, formtype and channeltype are appended when
	 * non-empty. Anything added before the throw stays in the writer.
	 */
	private void buildUrlFromIntent(Intent intent) {
		NetWriter writer = new NetWriter();

		Uri uri = intent.getData();

		try {
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				Set<String> names = uri.getQueryParameterNames();
				if (names != null) {
					for (String name : names) {
						writer.append(name.trim(), uri.getQueryParameter(name)
								.trim());
					}
				}
			}
		} catch (Throwable ex) {

			String actionId = uri.getQueryParameter("actionid");
			if (!TextUtils.isEmpty(actionId))
				writer.append("actionid", actionId);
			String formType = uri.getQueryParameter("formtype");
			if (!TextUtils.isEmpty(formType))
				writer.append("formtype", formType);
			String channelType = uri.getQueryParameter("channeltype");
			if (!TextUtils.isEmpty(channelType))
				writer.append("channeltype", channelType);

			ex.printStackTrace();
		}

		visitUrl = writer.url();
	}

	/**
	 * Order matters here. The URL must exist before parseVisitUrl, the fallback id parse runs only
	 * when no id was found, and markSpecialBook needs the final bookId.
	 */
	private void initFromIntent() {

		dataPuller = new DataPullover();
		drawablePuller = ImageLoader.getInstance();
		visitUrl = getIntent().getStringExtra(codeVisitUrlKey);

		if (!TextUtils.isEmpty(getIntent().getScheme())) {
			buildUrlFromIntent(getIntent());
		}

		parseVisitUrl();

		if (TextUtils.isEmpty(bookId))
			parseBookId();
		markSpecialBook();

		title = getIntent().getStringExtra(titleKey);
		
		fromUserGrade = getIntent().getBooleanExtra(fromUserGradeKey, false);

		// URLs containing actionid=8001 swap the app's bottom bar for the page's own bottom menu.
		if(!TextUtils.isEmpty(visitUrl) && visitUrl.contains("actionid=8001")){
			Changdu.setBottomBarVisibility(this, View.GONE);
			layoutHelper.setBottomMenuVisible(true);
		}
	}

	/**
	 * Example: for visitUrl "a?x=1&id=123&y=2", start points at "&id=", end is the next "&", the
	 * substring is "&id=123" and the replace leaves "123". With no later "&", end becomes the
	 * string length. A leading "?id=" is not matched.
	 */
	private void parseBookId() {
		if (TextUtils.isEmpty(visitUrl))
			return;
		if (visitUrl.contains("&id=")) {
			int start = visitUrl.indexOf("&id=");

			int end = visitUrl.indexOf("&", start + 1);

			if (end <= 0)
				end = visitUrl.length();

			bookId = visitUrl.substring(start, end);

			if (!TextUtils.isEmpty(bookId)) {
				bookId = bookId.replace("&id=", "");
			}
		}
	}

	private void markSpecialBook() {
		if (TextUtils.isEmpty(bookId))
			return;
		if (bookId.endsWith(AppConfig2.defaultCpid)) {
			isSpecialBook = true;
		}
	}

	/**
	 * For ndaction URLs, the embedded URL is parsed when it is non-empty. bookId is overwritten
	 * even when the id parameter is missing, which triggers the parseBookId fallback in
	 * initFromIntent.
	 */
	private void parseVisitUrl() {
		if(!TextUtils.isEmpty(visitUrl)) {
			String url = visitUrl;
			if(url.contains("ndaction:")) {
				NdAction.ActionParams params = NdAction.ActionParams.parse(url);
				if(!params.getUrl().isEmpty()) {
					url = params.getUrl();
				}
			} 

			try {
				Uri uri = Uri.parse(url);
				bookId = uri.getQueryParameter("id");
				String ishideshare = uri.getQueryParameter("ishideshare");
				// The share view is hidden only when ishideshare is exactly "1".
				shareHidden = (!TextUtils.isEmpty(ishideshare) && ishideshare.equals("1"));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Applies the title, attaches the listeners, pullers and model code, and only then calls
	 * loadStyle, so they are in place when loading starts.
	 */
	private void setupLayout() {
		applyTitle();
		if(fromUserGrade)layoutHelper.setupRightView(R.string.change_label);
		layoutHelper.setStyleListener(layoutListener);
		layoutHelper.setDrawablePullover(drawablePuller);
		layoutHelper.setDataPullover(dataPuller);
		layoutHelper.setOnStyleClickListener(styleViewListener);
		layoutHelper.setModelCode(getIntent().getIntExtra("PARAM_MODEL_CODE", 0));
		layoutHelper.loadStyle(visitUrl, false);
	}

	@Override
	public View getRootView() {
		return layoutHelper.getRootView();
	}

	public StyleLayout getStyleLayout() {
		return layoutHelper.getStyleLayout();
	}

	/**
	 * Field initializers run at construction, before onCreate, so the listener holds this activity
	 * before any view exists.
	 */
	private StyleLayout.LoadCallback layoutListener = new StyleActivity2DataListener(this);


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean used = false;
		switch (keyCode) {
			// Back clears reply state and the waiting and loading UI, then calls finish. Returning
			// true keeps the framework from also handling the key.
			case KeyEvent.KEYCODE_BACK:	{
				clearReplyHelper();
				hideWaiting();
				inHandling = false;
				hideLoadingState();
				resetLoading();
				finish();
				used = true;
				break;
			}
			default:
				break;
		}
		return used || super.onKeyDown(keyCode, event);
	}

	private SuperStyleView.StyleClickListener styleViewListener = new StyleActivity2ClickListener(this);

	/**
	 * The group's parent activity is used when present, otherwise mContext; either is cast to
	 * Activity. pendingStyleIndex is set for any URL, but only the three listed action ids are
	 * executed, all in the same way.
	 */
	private void executeAction(String actionUrl,int position) {

		Context context = null;

		if (getParent() != null) {
			context = getParent();
		}

		if (context == null)
			context = mContext;

		FormCommentMerger merger = getStyleLayout().formCommentMerger;

		merger.pendingStyleIndex = position;

		if (actionUrl.contains("actionid=30001")) {

			NdActionExecutor.executeReaduserdo((Activity) context,
					actionUrl, "", null, merger);

		} else if (actionUrl.contains("actionid=40006")) {

			NdActionExecutor.executeReaduserdo((Activity) context,
					actionUrl, "", null, merger);

		} else if (actionUrl.contains("actionid=40019")) {
			NdActionExecutor.executeReaduserdo((Activity) context,
					actionUrl, "", null, merger);
		}
	}

	private void findCommentIndex() {

		ArrayList<ProtocolData.PortalForm> forms = layoutHelper.getForms();
		int index = 0;
		for(index = 0; index<forms.size(); index++){
			if(forms.get(index).style == NdDataConst.FormStyle.COMMENT.value)
				break;
		}
	}

	final void applyTitle() {

		// A non-empty title shows the loading state, which hides the app's bottom bar in self or
		// voice mode.
		layoutHelper.setTitle(title);

		if(!TextUtils.isEmpty(title))
			showLoadingState();
	}

	final void applySortMode() {

		// sortMode is what the layout receives as the comments count.
		layoutHelper.setCommentsCount(sortMode);
	}


	/**
	 * 发表评论
	 * @param url
	 * @param text
	 */
	@Override
	public void sendComment(String url, String text) {

		// Every early return below calls hideWaiting, so the indicator shown here never stays up
		// after a rejected comment.
		if (!isWaiting()) {
			showWaiting(false, 1, true);
		}

		String feed = replyHelper.getReplyUserName();

		// The reply name is prefixed only when the text has non-whitespace characters. The
		// 1000-character limit below therefore counts the prefix too.
		if(!TextUtils.isEmpty(feed) && !TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim()))
			text = feed + text;

		if (TextUtils.isEmpty(url)) {
			ToastUtil.show(R.string.reply_comment_url_empty, Gravity.CENTER,
					Toast.LENGTH_SHORT);
			hideWaiting();
			return;
		}

		// Added before the parameters are split, so params and the local reply link both carry
		// isNewComment=1.
		url = url + "&isNewComment=1";

		if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
			ToastUtil.show(R.string.reply_comment_content_empty,
					Gravity.CENTER, Toast.LENGTH_SHORT);
			hideWaiting();
			return;
		}

		if (text.length() > 1000) {
			ToastUtil.show(R.string.comment_content_max_hint,
					Gravity.CENTER, Toast.LENGTH_SHORT);
			hideWaiting();
			return;
		}

		HashMap<String, String> params = NetWriter.splitParameters(url);
		byte[] data = null;
		try {
			// The URL-encoded text goes in the request body. If encoding throws, data stays null
			// and the request is still sent.
			data = ProtocolEncoder.encode(new ProtocolEncoder.ProtocolParam(
					"content", URLEncoder.encode(text)));
		} catch (Exception e) {
			e.printStackTrace();
		}

		String requestUrl = UrlUtil.toApiUrl(url);

		// Builds a local comment item holding the commentid parameter, the current user's name or
		// an empty string, the text and a reply action. The callback receives it together with the
		// parameters.
		PortalClientItem_Style9_Child comment = new PortalClientItem_Style9_Child();
		ProtocolData.PortalForm form = ProtocolData.getInstance().new PortalForm();
		comment.commentID = params.get("commentid");
		comment.userName = UserSession.getCurrentUser() != null ? UserSession
				.getCurrentUser().getName() : "";
		comment.content = text;
		comment.replyHref = "ndaction:readuserdo(" + url + ",12)";
		comment.turn();
		form.dataItemList = new ArrayList<>();
		form.dataItemList.add(comment);

		// A new DataPullover is used for this request, separate from the page's shared dataPuller.
		DataPullover d = new DataPullover();
		d.pull(DataPullover.Protocol.ACT,
				7001,
				requestUrl, ProtocolData.Response_7001.class, null,
				null,new StyleActivity2CommentCallback(this,form,params),data);
	}

	
	final void reloadPage() {
		if(layoutHelper != null)
			layoutHelper.reportEvent(visitUrl);
	}

	public boolean isHandling() {
		return inHandling;
	}

	/**
	 * The URL is first passed through ZoneConfig. Then "ndaction:readbyte" opens the style
	 * activity chosen for that URL, other "ndaction:" URLs are dispatched with a fresh counter,
	 * and anything else opens ShowInfoBrowserActivity with the session appended. Inside the group,
	 * the history snapshot is saved so coming back can restore it.
	 */
	protected void openUrl(String url, Bundle params) {
		url = ZoneConfig.passThrough(url);
		if (url.indexOf("ndaction:readbyte") == 0) {
			Bundle b = new Bundle();
			b.putString(codeVisitUrlKey, url);
			if (params != null)
				b.putAll(params);

			Class cls = Utils.getStyleActivityClass(url);

			if(isInChangduActivityGroup()){
				String tag = AbstractActivityGroup.ActivityGroupHelper.startActivityInGroup(this, cls, b, Intent.FLAG_ACTIVITY_NEW_TASK);
				b.putString("activity_name", tag);
				historyState = layoutHelper.getHistoryState();
			}else{
				Intent intent = new Intent(this, cls);
				intent.putExtras(b);
				startActivity(intent);
			}
		} else if (url.indexOf("ndaction:") == 0) { // NDAction
			if (!TextUtils.isEmpty(url)) {
				String lStr = url.toLowerCase();
				if (lStr.contains("bookid=")) {
					int start = lStr.indexOf("bookid=");
					int end = lStr.indexOf("&", start + 1);
					String bookId = "";
					if (start > 0 && end > 0)
						bookId = java.net.URLDecoder.decode(lStr.substring(
								start + 7, end));
					start = lStr.indexOf("siteid=");
					end = lStr.indexOf("&", start + 1);
					String siteId = "";
					if (start > 0 && end > 0)
						siteId = java.net.URLDecoder.decode(lStr.substring(
								start + 7, end));
				}
			}
			inHandling = true;

			NdActionHandler handler = getNdActionHandler();

			NdActionExecutor.createNdActionExecutor(this).dispatch(null, url,
					null, handler, true, ++actionCounter);

		} else {
			Bundle b = new Bundle();
			b.putString(codeVisitUrlKey, UrlUtil.appendSession(url));
			if (params != null)
				b.putAll(params);
			if(isInChangduActivityGroup()){
				AbstractActivityGroup.ActivityGroupHelper.startActivityInGroup(this, ShowInfoBrowserActivity.class, b, Intent.FLAG_ACTIVITY_NEW_TASK);
				historyState = layoutHelper.getHistoryState();
			}else{
				Intent intent = new Intent(this, ShowInfoBrowserActivity.class);
				intent.putExtras(b);
				startActivity(intent);
			}
		}
	}

	public NdActionHandler getNdActionHandler() {
		return null;
	}

	public long getActionCounter() {
		return actionCounter;
	}

	/**
	 * Commenting needs a title, a logged-in user, the commentable flag, and a book that is not
	 * special.
	 */
	public boolean isCommentEnabled() {
		return (title != null && loggedIn 
				&& isCommentable && !isSpecialBook);
	}

	/**
	 * Does nothing once the page is closed. Self mode shows only the top-right and sort controls.
	 * Otherwise the share button replaces search only when sharing is available and commenting is
	 * enabled.
	 */
	public void updateBottomBar() {
		if (this.isClosed) {
			return;
		}

		if (this.isSelfMode) {
			layoutHelper.setupSearchButton(false);
			layoutHelper.setupShareButton(false);
			layoutHelper.setTopBarRightVisible(true);
			layoutHelper.setupSortButton(sortOrder);
			return;
		}

		// 分享按钮
		boolean shareAvailable = ShareHelper.isShareAvailable();
		if (shareAvailable) {
			if (isCommentEnabled()) {
				layoutHelper.setupSearchButton(false);
				layoutHelper.setupShareButton(true);
				layoutHelper.setRightVisibleSafe(!shareHidden);
			} else {
				layoutHelper.setupSearchButton(true);
				layoutHelper.setupShareButton(false);
			}
		} else {
			layoutHelper.setupSearchButton(true);
			layoutHelper.setupShareButton(false);
		}
	}

	/**
	 * Only self mode and voice pages change anything here. Both hide the app's bottom bar, and
	 * self mode also shows the zan view.
	 */
	public void showLoadingState() {
		if (isSelfMode) {
			Changdu.setBottomBarVisibility(this, View.GONE);
			layoutHelper.setZanVisible(true);
		} else if (hasVoice) {
			Changdu.setBottomBarVisibility(this, View.GONE);
		} else if (loggedIn) {
			
		} else {
			
		}
	}

	public void hideLoadingState() {
		if (title != null) {
			if (isSelfMode) {
				layoutHelper.setZanVisible(false);
			}
		}
	}

	/**
	 * Gives the bottom bar back to the app unless the page is in self mode with no logged-in user.
	 */
	private void resetLoading() {
		if (loggedIn) {
			Changdu.setBottomBarVisibility(this, View.VISIBLE);
			layoutHelper.setBottomMenuVisible(false);
		} else if (!isSelfMode) {
			Changdu.setBottomBarVisibility(this, View.VISIBLE);
			layoutHelper.setBottomMenuVisible(false);
		}
	}

	final void refreshVisibility() {
		setBarVisibility(false);
	}

	/**
	 * true means GONE and false means VISIBLE. The page's own bottom menu is hidden in both cases.
	 */
	private void setBarVisibility(boolean visible) {
		Changdu.setBottomBarVisibility(this, visible ? View.GONE : View.VISIBLE);
		layoutHelper.setBottomMenuVisible(false);

	}

	/**
	 * Returns immediately unless loggedIn. With delayItems the page's bottom menu replaces the app
	 * bar and the tabs are bound from the items. Type 5 items are left out because
	 * openFirstActionItem uses them.
	 */
	final void loadStyle19Items(ProtocolData.PortalItem_Style19 s19, boolean delayItems,
								boolean styleMissJump) {

		if (!this.loggedIn)
			return;

        layoutHelper.setTab1Visible(true);

		if (delayItems) {
			Changdu.setBottomBarVisibility(this, View.GONE);
			layoutHelper.setBottomMenuVisible(true);

			if (s19 == null || s19.items == null)
				return;

			int size = s19.items.size();
			ArrayList<ProtocolData.PortalItem_Style19_Child> bottomItems = new ArrayList<>();
			for (int i = 0; i < size; i++) {
				ProtocolData.PortalItem_Style19_Child c = s19.items.get(i);

				// The count is taken only while newCount is still 0, so a later non-zero matching
				// item can still fill it.
				if (c.actionUrl.contains("actionid=30001") && newCount == 0)
					newCount = s19.items.get(i).newCount;
				if(c.type != 5){
					bottomItems.add(c);
				}
			}
			layoutHelper.bindTabs(bottomItems);
		} else {
			setBarVisibility(false);
		}
	}

	protected void updateStyleLayout(String url, boolean updateUrl) {
		StyleLayout layout = getStyleLayout();
		if (null != layout) {
			layout.update(url, updateUrl);
		}
	}

	protected boolean filterStyleLayout(String newUrl, boolean reset) {

		// When there is no layout, the reset flag itself is returned.
		boolean filted = reset;
		StyleLayout layout = getStyleLayout();
		if (null != layout) {
			filted = layout.filter(newUrl, reset);
		}
		return filted;
	}

	protected Animation createZoomAnimation() {
		// Scales from 1 to 1.2 around the view centre over 300 ms, plays once, and does not keep
		// the enlarged size afterwards.
		ScaleAnimation zoom = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		zoom.setStartOffset(0L);
		zoom.setInterpolator(new AccelerateDecelerateInterpolator());
		zoom.setDuration(animationDuration);
		zoom.setFillAfter(false);
		zoom.setRepeatCount(0);
		return zoom;
	}

	public int getSortMode() {
		return sortMode;
	}

	public void setSortMode(int sortMode) {
		this.sortMode = sortMode;
	}

	private void initHelpers() {

		// Must run before shareBook, which reads the context's resources.
		context = getParent() != null ? getParent() : mContext;

		shareListener = new StyleActivity2ShareCallback(this);
	}

	/**
	 * Builds the share link and text, then passes them to ShareDownUpActivity. Example: if the
	 * prefix and app name total 8 characters, the budget is 122. A 200-character plain text keeps
	 * its first 122 characters and ends with "···@" plus the app name. Shorter text ends with "。@"
	 * plus the app name. shareText is overwritten with the parsed, cut text.
	 */
	final void shareBook() {

		String appendString = String.format(
				getString(R.string.share_url_parameter),
				ApplicationInit.deviceId, shareId);

		shareLinkUrl = AppConfig2.shareBaseUrl + appendString;
		if (!TextUtils.isEmpty(shareUrl))
			shareLinkUrl = shareUrl;

		ShareParams msp = new ShareParams();
		msp.setShareId(shareId);
		msp.setShareType(1);

		final String share = context.getResources().getString(
				R.string.changdu_share);
		String appName = context.getResources().getString(R.string.app_name);

		final int REQUIR_TEXT = 130;

		boolean truncated = false;
		int subSize = share.length() + appName.length();
		if (shareText != null) {
			shareText = HtmlTextUtil.parse(shareText).toString();
			int length = shareText.length();
			if (length > REQUIR_TEXT - subSize) {
				shareText = shareText.substring(0, REQUIR_TEXT - subSize);
				shareContent = share + shareText + "···@" + appName;
				truncated = true;
			}
		}

		if (!truncated)
			shareContent = share + (shareText != null ? shareText : "") + "。@" + appName;

		ShareDownUpActivity.share(
				shareTitle,
				shareContent,
				shareImageUrl,
				shareLinkUrl, 0, msp);
	}

	private com.tormelin.share.ShareCallback shareListener;

	private void doShare() {
		shareBook();
		// The share parameters are set first, then the share screen opens with the callback from
		// initHelpers.
		ShareDownUpActivity.share(this, shareListener);
	}

	public void incrementNewCount() {
		this.newCount++;
	}

	public void setRefreshing(boolean refreshing) {
		isRefreshing = refreshing;
	}

	public boolean isRefreshingState() {
		return this.isRefreshing;
	}

	@Override
	public void openHeaderLink() {

		// jumpUrl wins. Without it, user-grade entries open login for result 59768.
		if (!StringUtil.isEmpty(jumpUrl)) {
			openUrl(jumpUrl, null);
		} else if(fromUserGrade){
			Intent intent = new Intent(this, UserLoginActivity.class);
			intent.putExtra("is_from_person", true);
			startActivityForResult(intent, 59768);
		}
	}

	@Override
	public void openFirstActionItem() {
		if (style19Data == null || style19Data.items == null) {
			return;
		}
		String url = "";
		// 取最后一个 type 为 5 的项
		for (ProtocolData.PortalItem_Style19_Child item : style19Data.items) {
			if (item.type == 5) {
				url = item.actionUrl;
			}
		}
		if (StringUtil.isEmpty(url))
			return;

		// Dispatches like the ndaction branch of openUrl, marking handling and using a new counter
		// value.
		inHandling = true;

		NdActionHandler handler = getNdActionHandler();

		NdActionExecutor.createNdActionExecutor(this).dispatch(null, url, null,
				handler, true, ++actionCounter);
	}

	@Override
	public void exitPage() {
		Utils.hideSoftInput(this);
		hideLoadingState();
		resetLoading();
		this.finish();
	}

	@Override
	public void openSearch() {
		SearchItems.open(this, null);
	}

	@Override
	public void shareClick() {
		StatisticsHelper.onEvent(ApplicationInit.appContext, "80002", "书籍详情_分享");
		doShare();
		if(layoutHelper != null){
			layoutHelper.setShareTipVisible(false);
		}
	}

	@Override
	public void toggleSortOrder() {
		clearReplyHelper();
		// 1 - sortOrder swaps 0 and 1. The refresh replaces one "isasc=" digit in the URL with the
		// new value.
		sortOrder = 1 - sortOrder;
		// The history snapshot is cleared so the refreshed list is not scrolled back to the old
		// position.
		getStyleLayout().setmHistoryState(null);
		getStyleLayout().refresh(false, false, new String[]{"isasc=" + sortOrder},
				new String[]{"isasc=\\d"});
	}

	@Override
	public void clearReplyHelper() {
		// Hands replyHelper to the layout's replyTo. It does nothing before layoutHelper exists.
		if(layoutHelper != null)
			layoutHelper.replyTo(replyHelper);
	}

	@Override
	public void onUpvoteClick(View v) {
		PortalAdapter.toggleUpvote(v);
	}


	public int getModelCode(){
		return getIntent().getIntExtra("PARAM_MODEL_CODE",0);
	}

	@Override
	public void onItemClick(ProtocolData.PortalItem_Style19_Child child) {
		if (child == null)
			return;
        // Each item type maps to a comment-merger index: reward to 2, comment to 1, gift to 6,
        // type 3 to 4. Types 6 and 8 run their action without a merger. When the layout has no
        // comment form, the comment type scrolls to the comments instead. Other types are ignored.
        switch (child.type) {
            case 8: {
                NdActionExecutor.executeReaduserdo(this,child.actionUrl,"",null,null);
                break;
            }
            case 1://打赏
                StatisticsHelper.onEvent(this, "80010", "书籍详情_打赏");
                executeAction(child.actionUrl, 2);
                break;
            case 2://评论/发表评论
                StatisticsHelper.onEvent(this, "80009", "书籍详情_评论/发表评论");
                if (getStyleLayout().hasCommentForm()) {
                    executeAction(child.actionUrl, 1);
                } else {
                    getStyleLayout().scrollToComment();
                }
                break;

            case 4://送礼
                StatisticsHelper.onEvent(this, "80011", "书籍详情_送礼");
                executeAction(child.actionUrl, 6);
                break;
            case 3:
                executeAction(child.actionUrl, 4);
                break;
            case 6://批量购买
                StatisticsHelper.onEvent(this, "80066", "书籍详情-批量购买");
                NdActionExecutor.executeReaduserdo(this,child.actionUrl,"",null,null);
                break;
            default:
                break;

        }
	}

	@Override
	public void openFirstCommentItem() {
		if (style19Data == null || style19Data.items == null) {
			return;
		}
		ProtocolData.PortalItem_Style19_Child item = null;
		// Takes the first type 2 item and runs it with the same merger index, 1, as the comment
		// case in onItemClick.
		for (ProtocolData.PortalItem_Style19_Child item_temp : style19Data.items) {
			if (item_temp.type == 2) {
				item = item_temp;
				break;
			}
		}
		if (item == null)
			return;

		FormCommentMerger merger = getStyleLayout().formCommentMerger;

		// The index is 1, the same comment index that onItemClick uses.
		merger.pendingStyleIndex = 1;

		NdActionExecutor.executeReaduserdo(this, item.actionUrl, "", null, merger);
	}

	@Override
	public void toggleCollect() {
		if (this.style8Data == null)
			return;
		// The selected state changes before the request runs: it is selected when hasCollect is 0,
		// that is, when not yet collected. The current hasCollect is sent as the action's
		// parameter.
		layoutHelper.setCollectSelected(this.style8Data.hasCollect == 0);
		NdActionExecutor.executeReaduserdo(this, this.style8Data.collectAction,
                String.valueOf(this.style8Data.hasCollect), null, new StyleActivity2CollectCallback(this));
	}

	@Override
	public void doReward(View view) {
		Object tag = view.getTag();
		// The view's tag must be the action URL as a String.
		if (tag != null)
			NdActionExecutor.executeReaduserdo(this, (String) tag,
					"", null, new RefreshCallback(this));
	}

	@Override
	public void onDownloadComplete_book(DownloadData downData, String type, boolean isInstalled) {
		super.onDownloadComplete_book(downData, type, isInstalled);
		// Acts only for a logged-in user on an epub download whose base flag is set and whose icon
		// URL equals this page's bookId. It then opens the file, or opens the epub info page when
		// the download was only added to the shelf.
		if(loggedIn && type != null && bookId != null && "epub".equals(type) && downData.isBaseFlag() && bookId.equals(downData.getIconUrl())){
			if(downData.isShelfAddFlag()){
				BookFileOpener.create(this).open(new File(downData.getFilePath()));
			}else if(downData.isShelfAddOnlyFlag()){
				Utils.openEpubInfo(this, downData.getIconUrl(),downData.getFilePath());
			}
		}
	}

	private void noOp() {
	}

}
