/*
 * Shows a one-to-one message thread with the peer passed in the EXTRA_MESSAGE_USER extra, and lets
 * the signed-in user send new messages to that peer. onCreate runs initData first, which loads up
 * to the latest stored messages and builds the adapter, and then initViews, which binds that
 * adapter to the list and wires the bottom input panel. initData can finish the activity and leave
 * peerEntry null, so onCreate stops before touching any view in that case. Helper listeners and
 * handlers are built with this activity and share its package-visible fields (editText, messages,
 * adapter, pendingEntry and others). A Timer repeats RefreshTask while the activity lives, and
 * onDestroy cancels the timer, unregisters from LayoutListenerRegistry and releases the image
 * pullover.
 */
package com.tormelin.bookshelf.usergrade;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.AppConfig2;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bugs.AndroidBug5497Workaround;
import com.tormelin.bugs.KeyboardHelper;
import com.tormelin.chat.SpanEditText;
import com.tormelin.chat.smiley.SmileyView;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.common.view.RefreshGroup;
import com.tormelin.layout.LayoutListenerRegistry;
import com.tormelin.messagepush.NewMessageListener;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.TextConverter;
import com.tormelin.util.Utils;
import com.tormelin.zone.personal.MessageMetaDBHelper;
import com.tormelin.zone.personal.MessageMetaData;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;

public class SmsDetailActivity extends BaseActivity implements KeyboardHelper.KeyboardListener,NewMessageListener{

	/**
	 * Boolean intent extra; when true and the peer uid is 37535164, initData may insert a local
	 * introduction message.
	 */
	public static final String EXTRA_FEED_BACK = "isFeedBack";
	/**
	 * Intent extra key for the Serializable MessageMetaData.Entry describing the peer; the screen
	 * finishes without it.
	 */
	public static final String EXTRA_MESSAGE_USER = "message_user";
	public static final String CONTENT_URI = "content://com.tormelin.zone.personal.message";
	private static final int MSG_SCROLL_DELAY = 1000;
	private static final int MSG_CLOSE_DELAY = 1000;
	/**
	 * Fixed view id given to the load-more button so click handlers can recognise it among the
	 * views sharing generalClickListener.
	 */
	static final int LOAD_MORE_BUTTON_ID = 1683;

	private RefreshGroup
			refreshGroup;
	private FrameLayout loadMoreContainer;
	protected ImageView selectedTypeImage;
	 ListView messageList;
	SpanEditText editText;
	Button sendButton;
	MessageMetaDBHelper dbHelper;
	List<MessageMetaData.Entry> messages;
	NavigationBar navigationBar;
	TextView helpInfoView;
	protected SmileyView smileyView;

	private BaseNdData.Pagination pagination;

	SmsDetailAdapter adapter;

	/**
	 * Cleared at the end of initData; left null when no send is in flight.
	 */
	MessageMetaData.Entry pendingEntry;
	private IDrawablePullover
			drawablePullover;

	private MessageMetaData.Entry selfEntry;

	/**
	 * Copy of the peer's unread count taken at open time; -1 means none, and sendMessage adds a
	 * Source parameter only while it is above zero.
	 */
	private int unreadCount = -1;

	/**
	 * Set from the isFromRabbitMq extra; when true, finish asks Utils.restartMainIfSingle to bring
	 * the main screen back.
	 */
	private boolean fromRabbitMq = false;

	/**
	 * Created in a field initialiser, so it is bound to the thread that constructs the activity.
	 */
	Handler handler = new ListScrollHandler(this);

	private ResizeLayout bottomPanel;

	String pendingText;

	private View.OnClickListener rightClickListener = new BlankListClickListener(
			this);

	private AbsListView.OnScrollListener scrollListener = new MessageScrollListener(
			this);

	private View.OnLongClickListener longClickListener = new MessageCopyListener(
			this);

	private View.OnClickListener itemClickListener = new MessageLinkClickListener(this);

	private View.OnClickListener generalClickListener = new ChatClickListener(
			this);
	
	/**
	 * 延时处理事件的Handler
	 */
	Handler delayHandler = new CloseHandler(this);

	AndroidBug5497Workaround keyboardWorkaround;
	KeyboardHelper keyboardHelper;

	// 是否在黑名单中
	boolean inBlankList = false;

	private Timer refreshTimer;

	/**
	 * Given to the adapter so item actions from the list come back to this activity.
	 */
	private SmsDetailAdapter.ItemActionListener adapterListener = new ResendActionListener(
			this);

	/**
	 * Target of onNewMessageReceive; bound to the thread that constructs the activity.
	 */
	private Handler newMessageHandler = new NewMessageHandler(this);

	MessageMetaData.Entry peerEntry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Checked before setContentView, so a logged-out user never sees the layout.
		if (!UserSession.isLoggedIn()) {
			finish();
			return;
		}
		setContentView(R.layout.usergrade_smsdetail_layout);

		keyboardHelper = new KeyboardHelper(this);
		keyboardHelper.setStateListener(this);
		this.keyboardWorkaround = AndroidBug5497Workaround.assistActivity(this);

		// Writes true under the key CHAT_REFRESH; commit is synchronous, so the value is stored
		// before onCreate continues.
		SharedPreferences sp = this.getSharedPreferences("CHAT_REFRESH",
				Activity.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("CHAT_REFRESH", true);
		editor.commit();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			fromRabbitMq = bundle.getBoolean("isFromRabbitMq", false);
		}

		 // initData must run first: it sets peerEntry, messages and adapter, all of which
		 // initViews reads.
		 initData();
		 if (peerEntry == null) {
			 return;
		 }
		 initViews();
		
		// A peer uid of "0" gets no input panel, so the thread can only be read.
		if("0".equals(peerEntry.uid))
		{
			bottomPanel.setVisibility(View.GONE);
		}
		else
		{
			bottomPanel.setVisibility(View.VISIBLE);
		}
		
		NotificationManager manager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears the notification posted under LayoutListenerRegistry.NOTIFICATION_ID now that the
		// thread is open.
		manager.cancel(LayoutListenerRegistry.NOTIFICATION_ID);

		// Registers this activity as a NewMessageListener; onDestroy undoes it.
		LayoutListenerRegistry.getInstance(this).register(this);
		ApplicationInit.hasNetwork = true;

		if (!ApplicationInit.debugMode) {
			// 启动刷新
			refreshTimer = new Timer();
			// Runs RefreshTask at once and then every 20000 ms (20 s); skipped in debug mode, so
			// refreshTimer stays null and onDestroy skips the cancel.
			refreshTimer.schedule(new RefreshTask(this), 0, 20000);
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}


	@Override
	protected void onDestroy() {
		// Undoes in reverse the setup from onCreate; every step is null-guarded because onCreate
		// can return before creating these objects.
		LayoutListenerRegistry.getInstance(this).unregister(this);
		if (this.keyboardWorkaround != null) {
			this.keyboardWorkaround.clear();
		}
		if (null != keyboardHelper) {
			keyboardHelper.release();
		}
		
		if(refreshTimer != null)
		{
			refreshTimer.cancel();
		}

		ApplicationInit.hasNetwork = false;

		
		// Releases cached holders and resources before destroy, and nulls the field so nothing
		// uses the pullover after the activity ends.
		if (drawablePullover != null) {
			drawablePullover.releaseHolderCache();
			drawablePullover.releaseResource();
			drawablePullover.destroy();
			drawablePullover = null;
		}

		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The first back press only closes an open smiley panel.
		if (smileyView.isShow()) {
			smileyView.setShow(false);
			return;
		}
		super.onBackPressed();
	}

	@Override
	public void finish() {
		// The waiting indicator is hidden after the finish request is made.
		super.finish();
		hideWaiting();
		if (fromRabbitMq) {
			Utils.restartMainIfSingle(this, true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back closes the smiley panel if open; otherwise it marks the peer's messages read, hides
		// the keyboard, and lets delayHandler handle the close 300 ms later. The key is always
		// consumed here.
		case KeyEvent.KEYCODE_BACK:
			if (smileyView != null && smileyView.isShow()) {
				smileyView.setShow(false);
				return true;
			}
			// dbHelper can still be null if onCreate stopped early, so it is created on demand for
			// the current uid.
			if (dbHelper == null)
				dbHelper = new MessageMetaDBHelper("" + getUid());
			dbHelper.setReadState(peerEntry.uid);
			Utils.hideKeyboard(editText);
			delayHandler.sendEmptyMessageDelayed(MSG_CLOSE_DELAY, 300);
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Returns 0 when no user is logged in or the session has no current user; callers turn the
	 * value into the database name with "" + getUid().
	 */
	public static final Long getUid() {
		// 当前登录用户ID
		UserSessionInfo ui = UserSession.isLoggedIn() ? UserSession.getCurrentUser() : null;
		return ui != null ? ui.getUid() : 0L;
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		this.drawablePullover = ImageLoader.createPullover();

		// 用户自己信息
		this.selfEntry = new MessageMetaData.Entry();
		UserSessionInfo user = UserSession.getCurrentUser();
		// A blank UserSessionInfo stands in when there is no session, so the self entry is still
		// built.
		if (user == null) {
			user = new UserSessionInfo();
		}
		this.selfEntry.uid = user.getUid() + "";
		this.selfEntry.nickName = user.getNickName();
		this.selfEntry.headUrl = user.getUserHeadImg();
		this.peerEntry = (MessageMetaData.Entry) this.getIntent()
				.getSerializableExtra(EXTRA_MESSAGE_USER);
		if (peerEntry == null) {
			finish();
			return;
		}
		
		// The unread count is moved out of the entry: for noRead 3, unreadCount becomes 3 and the
		// entry's noRead becomes 0.
		if(peerEntry.noRead>0)
		{
			unreadCount = peerEntry.noRead;
			peerEntry.noRead = 0;
		}

		dbHelper = new MessageMetaDBHelper("" + getUid());
		try {
			boolean isFromFeedBack = getIntent().getBooleanExtra(
					EXTRA_FEED_BACK, false);
			// The intro message is inserted only for the feedback entry into uid 37535164, and
			// only once: hasXiaoAnIntroduce guards against a second copy.
			if (isFromFeedBack
					&& (peerEntry.uid
							.equalsIgnoreCase("37535164")))
			{// 如果未向本地插入过小安介绍，则插入一条
						
				if(!dbHelper.hasXiaoAnIntroduce(peerEntry.uid))
				{
					SimpleDateFormat df = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String dateString = df.format(new Date());
					MessageMetaData.Entry entry = new MessageMetaData.Entry();
					entry.uid = peerEntry.uid;
					entry.nickName =peerEntry.nickName;
					entry.headUrl =peerEntry.headUrl;
					entry.isRead = true;
					entry.isReply = false;
					
					// The intro text comes from the online config key xiaoan_intro_tip, with a
					// string resource used when that value is empty.
					String msgtip = OnlineConfigAgent.getInstance().getConfigParams(
							this, "xiaoan_intro_tip");	//小安自动回复介绍文字从线上获取
					
					if(TextUtils.isEmpty(msgtip))
						msgtip=getString(R.string.xiaoan_message_introduce_tip);
					
					entry.msg = AppConfig2.flagBf ? TextConverter.getInstance().convert(msgtip):msgtip;					
					entry.sendSuccess = true;
					entry.showTime = true;
					entry.ts = dateString;
					entry.ts_long = Utils.parseDateMillis(entry.ts,
							MessageMetaDBHelper.MESSAGE_TIME_FORMAT);
					// ts2 is set one above the latest stored message's value (for example 41 when
					// the latest has 40); with no stored messages it keeps the Entry default.
					MessageMetaData.Entry lastEntry = dbHelper.getLatestMessage(peerEntry.uid);
					if(lastEntry != null)
					{
						entry.ts2 = lastEntry.ts2+1;
					}
 				
					entry.msgId = 0;
					entry.msgId_s = 0;
					dbHelper.addMessage(entry);
				}
				 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Loads the thread with 20 as the second argument, the same parameter reloadMessages fills
		// from its ts argument.
		messages = dbHelper.getMessage(peerEntry.uid, 20);
		if (messages.size() > 0) {
			// The last loaded entry always shows its time stamp.
			messages.get(messages.size()-1).showTime = true;
		}
		pagination = new BaseNdData.Pagination();
		pagination.pageIndex = 1;

		adapter = new SmsDetailAdapter(this);
		adapter.setImagePullover(this.drawablePullover);
		adapter.setSelfEntry(selfEntry);
		adapter.setEntries(messages);
		adapter.setItemActionListener(adapterListener);
		adapter.setLongClickListener(longClickListener);
		adapter.setClickListener(itemClickListener);
		pendingEntry = null;
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		this.refreshGroup = (RefreshGroup) this.findViewById(R.id.refreshGroup);
		// Mode 0 and reset put the refresh container in its starting state before the list is
		// bound.
		this.refreshGroup.setMode(0);
		this.refreshGroup.reset();

		this.navigationBar = (NavigationBar) this
				.findViewById(R.id.navigationBar);
		String navTitle = peerEntry.nickName;
		navigationBar.setTitle(AppConfig2.flagBf ? TextConverter.getInstance().convert(
				navTitle) : navTitle);
		navigationBar.setUpLeftListener(this.generalClickListener);
		navigationBar.setUpRightListener(this.rightClickListener);

		this.navigationBar.setUpRightViewBg(SkinManager.getInstance()
				.getDrawable("btn_topbar_edge_selector"));
		this.navigationBar.setUpRightViewTextColor(SkinManager.getInstance()
				.getColorStateList("btn_topbar_text_selector"));

		helpInfoView = (TextView) this.findViewById(R.id.tv_help_info);
		if (peerEntry != null) {
			if (peerEntry.uid
					.equalsIgnoreCase("37535164")) {
				helpInfoView.setOnClickListener(this.generalClickListener);
			}
		}

		// 检查黑名单
		if (dbHelper != null && dbHelper.checkUserIsInBlank(peerEntry.uid)) {
			navigationBar.setRightText(getString(R.string.delete_from_blank));
			inBlankList = true;
		} else {
			if (peerEntry.uid.equalsIgnoreCase("37535164")) {
				navigationBar.setRightText(getString(R.string.help));
			} else {
				navigationBar.setRightText(getString(R.string.add_to_blank));
			}
		}

		this.messageList = (ListView) this.findViewById(R.id.lv_more);
		this.messageList.setSelector(this.getResources().getDrawable(
				R.color.transparent));
		this.messageList.setDivider(this.getResources().getDrawable(
				R.color.transparent));
		this.messageList.setFadingEdgeLength(0);
		this.messageList.setFastScrollEnabled(true);
		this.messageList.setCacheColorHint(0);
		// The later null divider overrides the transparent drawable set above.
		this.messageList.setDivider(null);
		this.messageList.setOnScrollListener(this.scrollListener);
		this.messageList.setHeaderDividersEnabled(true);
		this.messageList.setVisibility(View.VISIBLE);
		this.messageList.setAdapter(this.adapter);
		// Scrolls to the newest message, which is the last entry in the list.
		this.messageList.setSelection(this.messages.size() - 1);
		
		// Built here but attached to the list only through addLoadMoreHeader.
		this.loadMoreContainer = new FrameLayout(this);
		int sidePadding = Utils.dpToPxInt(20f);
		int topPadding = Utils.dpToPxInt(10f);
		this.loadMoreContainer.setPadding(sidePadding, topPadding, sidePadding,
				0);
		ProgressBar progressBar = new ProgressBar(this, null,
				android.R.attr.progressBarStyle);
		progressBar.setIndeterminate(true);

		Button loadMoreButton = new Button(this);
		loadMoreButton.setId(LOAD_MORE_BUTTON_ID);
		loadMoreButton.setBackgroundResource(R.drawable.sms_load_more_selector);
		loadMoreButton.setText(R.string.usergrade_sms_load_more);
		loadMoreButton.setOnClickListener(this.generalClickListener);
		android.widget.FrameLayout.LayoutParams buttonLayout = new android.widget.FrameLayout.LayoutParams(
				android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
				Utils.dpToPxInt(30f));

		// Both children share one layout and fill the same area; the button, added second, is
		// drawn on top of the progress bar.
		this.loadMoreContainer.addView(progressBar, buttonLayout);
		this.loadMoreContainer.addView(loadMoreButton, buttonLayout);

		this.bottomPanel = (ResizeLayout) this.findViewById(R.id.panel_bottom);
		this.editText = (SpanEditText) this.findViewById(R.id.sms_edit);
		this.editText.requestFocus();
		editText.setOnFocusChangeListener(new EditFocusChangeListener(this));
		editText.addTextChangedListener(new EditTextWatcher(this));
		editText.setOnClickListener(this.generalClickListener);
		this.sendButton = (Button) this.findViewById(R.id.btn_send_1);
		// Starts non-clickable; changes to this state are left to the listeners attached to
		// editText.
		this.sendButton.setClickable(false);
		this.sendButton.setOnClickListener(this.generalClickListener);
		this.selectedTypeImage = (ImageView) this
				.findViewById(R.id.chat_img_type_selected);
		this.selectedTypeImage.setOnClickListener(this.generalClickListener);

		this.smileyView = ((SmileyView) this.findViewById(R.id.smileyView));
		this.smileyView.setParam(editText);
		this.smileyView.setDisplayMode(1);
		this.smileyView.setShow(false);

		if (peerEntry.uid.equalsIgnoreCase("37535164")) {
			// 设置小安hint字体大小
			String hint=getResources().getString(R.string.official_hint);
			SpannableString tmpStr = new SpannableString(hint);

			// Shrinks the hint to 13 dip across its full length for uid 37535164.
			tmpStr.setSpan(new AbsoluteSizeSpan(13,true), 0,
					tmpStr.length(),
					android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			editText.setHint(new SpannedString(tmpStr));
		}
	}


	/**
	 * Re-reads the thread from the database and replaces the adapter's list; the field messages is
	 * swapped, so older references keep the previous list.
	 */
	final void reloadMessages(int ts) {
		if (dbHelper == null)
			dbHelper = new MessageMetaDBHelper("" + getUid());
		messages = dbHelper.getMessage(peerEntry.uid, ts);
		adapter.setEntries(messages);
		adapter.notifyDataSetChanged();
	}


	/**
	 * Builds the request URL with NetWriter for code 41000 and hands it to DataPullover;
	 * SendMessageCallback gets the result together with pageMsg.
	 */
	void sendMessage(String toUid, MessageMetaData.Entry pageMsg) {

		NetWriter writer = new NetWriter();
		writer.append("ClientId", Utils.getOrCreateUuid());
		writer.append("ToUserId", toUid);
		writer.append("Message", pageMsg.msg);
		// The Source parameter goes out only when the thread had unread messages when it was
		// opened.
		if(unreadCount>0)
			writer.append("Source",unreadCount);
		String url = writer.url(41000);
		DataPullover puller = new DataPullover();
		puller.pullNdData(DataPullover.Protocol.ACT, 41000,
						url.toString(),
						ProtocolData.SendMessageResponse.class, null, null,
						new SendMessageCallback(this,pageMsg),true);
	}

	/** 添加“加载更多”的按钮 **/
	protected void addLoadMoreHeader() {
		// Adds the header only when none exists. Older ListView versions reject addHeaderView once
		// an adapter is attached, so the adapter is detached for the add and attached again.
		if (!this.hasHeaderView()) {
			this.messageList.setAdapter(null);
			this.messageList.addHeaderView(this.loadMoreContainer);
			this.messageList.setAdapter(this.adapter);
		}
	}

	/** 去除“加载更多”的按钮 **/
	protected void removeLoadMoreHeader() {
		// Only loadMoreContainer is ever added as a header here, so any header count above zero
		// means it is present.
		if (this.hasHeaderView()) {
			this.messageList.removeHeaderView(this.loadMoreContainer);
		}
	}

	/** 判断是否已经添加了“加载更多”按钮 **/
	protected boolean hasHeaderView() {
		// False before initViews has set messageList.
		return this.messageList != null
				&& this.messageList.getHeaderViewsCount() > 0;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// On each touch-down outside the bottom panel the keyboard is hidden, and the event is
		// then dispatched normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (isTouchOutside(this.bottomPanel, ev)) {
				Utils.hideKeyboard(this.bottomPanel);

			}
		}
		// The window's view tree gets the event first; onTouchEvent runs only when no view
		// consumes it.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}


	/**
	 * Compares the touch point with the view's window location; bounds are strict, so a touch
	 * exactly on an edge counts as outside. A panel at top 1500 with height 200 spans 1500 to
	 * 1700: y 1600 is inside (false), y 1400 is outside (true). Null or non-ResizeLayout views
	 * always give false.
	 */
	public boolean isTouchOutside(View v, MotionEvent event) {
		if (v != null && (v instanceof ResizeLayout)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			boolean isInside = (event.getX() > left)
					&& (event.getX() < right)
					&& (event.getY() > top)
					&& (event.getY() < bottom);
			return !isInside;
		} else {
			return false;
		}
	}


	@Override
	public void onNewMessageReceive() {
		// Message -1 is handed to newMessageHandler so the reaction runs on that handler's thread,
		// not on the caller's.
		this.newMessageHandler.sendEmptyMessage(-1);
	}

	@Override
	public void onKeyboardHide() {
		// When the keyboard closes, an open smiley panel closes too and its toggle icon returns to
		// the normal image.
		if (this.smileyView.isShown()) {
			this.selectedTypeImage
					.setImageResource(R.drawable.smiley_tip_normal);
			this.smileyView.setShow(false);
		}
	}


	@Override
	public void onKeyboardShow() {
		
	}
}
