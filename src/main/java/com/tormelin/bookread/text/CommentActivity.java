/*
 * Screen for writing a comment with a star rating, in one of two modes chosen by whether an action
 * URL was passed in. Without that URL, the comment targets a book given by id and resource type
 * and is sent as a protocol 30001 URL from a background thread. With it, a title field is shown,
 * and score, title and content are appended to that URL and posted through DataPullover as
 * protocol 7001 with an encoded body. Leaving with unsent text, by the back key or a fling, goes
 * through a confirm dialog.
 */
package com.tormelin.bookread.text;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bugs.AndroidBug5497Workaround;
import com.tormelin.bugs.KeyboardHelper;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.chat.smiley.SmileyView;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.UrlUtil;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.protocol.ProtocolEncoder;
import com.tormelin.skin.SkinManager;
import com.tormelin.widget.dialog.ConfirmDialog;
import com.tormelin.util.LoginHelper;
import com.tormelin.util.Utils;

import java.net.URLEncoder;

/**
 * 评论界面
 */
public class CommentActivity extends BaseActivity {
	/**
	 * Intent extra keys read in loadExtras; the action URL extra selects post mode and causes the
	 * book id and type extras to be ignored.
	 */
	public static final String EXTRA_BOOK_ID = "bookId";
	public static final String EXTRA_RES_TYPE = "resType";
	public static final String EXTRA_ACTION_URL = "ndAction_url";
	
	public static final String EXTRA_CALLBACK = "comment_callback";
	public static final String EXTRA_RECORD = "RECORD_STRING";
	
	private EditText titleEdit;
	private View recordContainer;// 书摘面板
	private TextView recordContent;// 书摘的签名内容
	private View recordClose;// 关闭按钮
	
	/**
	 * The only dialog id; onCreateDialog builds the same confirm dialog whatever id it is given.
	 */
	private static final int DIALOG_EXIT 		= 0;
	
	private static final int MSG_SHOW_WAITING = 1;
	private static final int MSG_FINISH       = 2;
	
	/**
	 * Limits are in characters: content is checked after trimming, the title on its raw length.
	 */
	private static final int MAX_CONTENT_LENGTH = 1000;
	private static final int MAX_TITLE_LENGTH = 15;
	
	private static final int MSG_SUBMIT = 2;
	private static final int MSG_HINT 	= 3;
	private static final int MSG_LOAD 	= 1;
	
	boolean submitting = false;
	Handler submitHandler 	= new SmileyHandler(this);
	Handler hintHandler 	= new CommentResultHandler(this);
	Handler finishHandler 	= new CommentCloseHandler(this);// 关闭评论窗口
	
	AndroidBug5497Workaround bugWorkaround;//处理软键盘冲突的工具类
	KeyboardHelper keyboardHelper;
	View rootView;
	EditText contentEdit;//评论内容区域
	private String recordString;// 书摘签名内容 
	
	NavigationBar navigationBar;//顶部栏
	SmileyView smileyView;//表情框
	ImageView typeSelectedImage;//输入类型切换按键
	View smileyContainer;//表情框容器
	
	private String ndActionUrl;
	private String bookId;//小说ID
	/**
	 * Stays -1 when the extra is missing or when post mode skips reading it.
	 */
	private int resType = -1;//小说类型
	
	private DataPullover dataPullover;

	/**
	 * 有未提交的评论内容时弹出确认框并拦截滑动退出
	 */
	@Override
	public boolean isNeedExcuteFlingExit() {
		String content = this.contentEdit.getText().toString();
		if(!StringUtil.isEmpty(content)){
			Utils.hideKeyboard(rootView);
			showDialog(DIALOG_EXIT);
			return false;
		}

		return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);

		// 如果没有登陆,先登陆
		if(!LoginHelper.isLoggedIn()){
			// Setup below continues whether or not the user is logged in at this point;
			// onActivityResult passes every result to LoginHelper.
			LoginHelper.login(this,new CommentCancelCallback(this));
		}
		
		bugWorkaround = AndroidBug5497Workaround.assistActivity(this);
		
		keyboardHelper = new KeyboardHelper(this);
		keyboardHelper.setStateListener(new CommentStateListener(this));//处理系统软键盘事件

		// loadExtras must run before initViews, which reads the action URL and record text it
		// sets.
		loadExtras();//加载数据
		initViews();//初始化界面
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    LoginHelper.handleResult(this, requestCode, resultCode, data);
	}
	
	/**
	 * 加载页面所需数据
	 */
	private void loadExtras() {
		Intent intent = getIntent();
		ndActionUrl = intent.getStringExtra(EXTRA_ACTION_URL);
		recordString = intent.getStringExtra(EXTRA_RECORD);
		// Book id and type are read only in book mode; in post mode they stay null and -1.
		if(StringUtil.isEmpty(ndActionUrl)){
			bookId = intent.getStringExtra(EXTRA_BOOK_ID);
			resType = intent.getIntExtra(EXTRA_RES_TYPE, -1);
		}
	}
	
	/**
	 * 初始化页面
	 */
	private void initViews() {
		 disableFlingExit();

		String[] listCommentScore = getResources().getStringArray(R.array.commentScore);
		rootView = findViewById(R.id.comment_main);

		//绑定导航按键
		navigationBar = (NavigationBar)findViewById(R.id.navigationBar);
		navigationBar.setUpLeftListener(new CancelClickListener(this));
		navigationBar.setUpRightListener(new CommentButtonClickListener(this));
		navigationBar.setRightText(getString(R.string.label_submit));
		navigationBar.setRightEnable(false);
		navigationBar.setUpRightViewBg(SkinManager.getInstance().getDrawable("btn_topbar_edge_selector"));
		navigationBar.setUpRightViewTextColor(SkinManager.getInstance().getColorStateList("btn_topbar_text_selector"));
		
		//绑定输入切换按键
		contentEdit = (EditText)findViewById(R.id.editText_content);
		smileyContainer = findViewById(R.id.smiley_container);
		typeSelectedImage = (ImageView)findViewById(R.id.chat_img_type_selected);
		smileyView = (SmileyView)findViewById(R.id.smileyView);
		typeSelectedImage.setOnClickListener(new TypeSelectClickListener(this));
		contentEdit.setOnClickListener(new ContentClickListener(this));
		smileyView.setParam(contentEdit);
		smileyView.setMode(1);
		smileyView.setShow(false);
		contentEdit.setOnFocusChangeListener(new ContentFocusListener(this));
		contentEdit.addTextChangedListener(new ContentTextWatcher(this));

		// 拿到标题栏输入框
		contentEdit.requestFocus();
		titleEdit = (EditText) rootView.findViewById(R.id.editText_title);
		// In post mode the title row is shown and the title field's focus is cleared, so the
		// content field focused above keeps the cursor.
		if(!StringUtil.isEmpty(ndActionUrl)){
	        findViewById(R.id.title_line).setVisibility(View.VISIBLE);
	        findViewById(R.id.title).setVisibility(View.VISIBLE);
			titleEdit.setOnFocusChangeListener(new CommentFocusListener(this));
			titleEdit.clearFocus();
		}

		//评论面板初始化
		TextView scoreTip = (TextView) findViewById(R.id.tv_rating_str);
		// The tip starts at the first entry of the commentScore array; the rating listener gets
		// the same array to update it.
		scoreTip.setText(listCommentScore[0]);
		RatingBar bar = (RatingBar) findViewById(R.id.ratingBar);
		bar.setOnRatingBarChangeListener(new RatingChangeListener(this, scoreTip, listCommentScore));

		// 书摘
		recordContainer = findViewById(R.id.record_container);
		recordContent = (TextView) findViewById(R.id.record_content);
		recordClose = findViewById(R.id.record_close);
		// The quoted record panel appears only when record text was passed in; its close button
		// only hides the panel.
		if(!TextUtils.isEmpty(recordString)){
			recordContainer.setVisibility(View.VISIBLE);
			recordContent.setText(recordString);
			recordClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					recordContainer.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * 提交评论
	 */
	final void submitComment(){
		//评论合法性检测
		String url = buildCommentUrl();
		// A null URL means validation failed and buildCommentUrl has already shown a toast, so
		// nothing is sent.
		if(StringUtil.isEmpty(url)){
			return;
		}
		
		// The editor is disabled for the rest of this method and re-enabled at its end.
		findViewById(R.id.editText_content).setEnabled(false);
		// The waiting indicator is shown only if one is not already up.
		if (!isWaiting()) {
			showWaiting(false, MSG_LOAD, true);
		}

		// Book mode sends the URL from a background thread; post mode also sends the encoded
		// content and title as the request body.
		if(StringUtil.isEmpty(ndActionUrl)){
			startSubmitThread(url);
		}else{
			byte[] bytes = encodeBodyBytes();
			postComment(url, bytes);
		}
		findViewById(R.id.editText_content).setEnabled(true);
	}

	private void postComment(final String url, final byte[] bytes) {
		dataPullover = new DataPullover();
		// The request is tagged with protocol 7001 and the Response_7001 class, and its outcome
		// goes to CommentPullCallback.
		dataPullover.pull(DataPullover.Protocol.ACT, 7001, url, ProtocolData.Response_7001.class, null, null, new CommentPullCallback(this), bytes);
	}

	private void startSubmitThread(final String url) {
		new CommentSubmitThread(this,url).start();
	}
	
	/**
	 * 构建评论提交URl
	 */
	private String buildCommentUrl(){
		String url = null;
		String beforesend = contentEdit.getText().toString();
		String title="";
		// Both modes compare the trimmed content length, so surrounding whitespace does not count:
		// 1001 letters fail, while 1000 letters plus spaces pass.
		if(StringUtil.isEmpty(ndActionUrl)){
			// 检测小说评论长度
			if (beforesend.trim().length() > MAX_CONTENT_LENGTH) {
				ToastUtil.show(R.string.comment_content_max_hint,
						Gravity.CENTER, Toast.LENGTH_SHORT);
				return null;
			}
		}else{
			// 检测帖子评论长度
			if (beforesend.trim().length() > MAX_CONTENT_LENGTH) {
				ToastUtil.show(R.string.comment_content_max_hint,
						Gravity.CENTER, Toast.LENGTH_SHORT);
				return null;
			}
			// 检测帖子评论标题长度
			title = titleEdit.getText().toString();
			// A blank title passes at any length; a non-blank one fails above 15 characters,
			// spaces included, so 16 characters fail.
			if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(title.trim()) && title.length() > MAX_TITLE_LENGTH){
				ToastUtil.show(R.string.comment_title_max_hint,
						Gravity.CENTER, Toast.LENGTH_SHORT);
				return null;
			}
		}
		RatingBar bar = (RatingBar) rootView
				.findViewById(R.id.ratingBar);
		float rating = bar.getRating();
		// Book mode sends the score as a float, such as 3.5; post mode below casts it to int, so
		// 3.5 becomes 3.
		if(StringUtil.isEmpty(ndActionUrl)){
			NetWriter netWriter = new NetWriter();
			netWriter.append("resType", resType);
			netWriter.append("BookId", bookId);
			netWriter.append("Score", rating);
			netWriter.append("Content", beforesend);
			url = netWriter.url(30001);
		}else{
			// The title is appended only when non-empty; title and content are URL-encoded with
			// the platform default charset before common parameters are added.
			StringBuffer sb = new StringBuffer(ndActionUrl);
			sb.append("&score=").append((int)rating);
			if(!TextUtils.isEmpty(title)){
				sb.append("&title=").append(URLEncoder.encode(title));
			}
			sb.append("&content=").append(URLEncoder.encode(beforesend));
			url = UrlUtil.withCommonParams(sb.toString());
		}
		return url;
	}
	
	/**
	 * Both fields are URL-encoded before the body is encoded; if anything throws, the stack trace
	 * is printed and null is returned.
	 */
	private byte[] encodeBodyBytes(){
		String beforesend = contentEdit.getText().toString();
		// The title field is read unconditionally; this method is called only in post mode, where
		// that field is shown.
		String title = titleEdit.getText().toString();
		byte[] bytes = null;
		try {
			ProtocolEncoder.ProtocolParam contentParam = new ProtocolEncoder.ProtocolParam("content", URLEncoder.encode(beforesend));
			ProtocolEncoder.ProtocolParam titleParam = new ProtocolEncoder.ProtocolParam("title", URLEncoder.encode(title));
			bytes = ProtocolEncoder.encode(contentParam, titleParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytes;
	}
	
	/**
	 * 关闭评论
	 */
	final void confirmExit(){
		Utils.hideKeyboard(rootView);
		String content = ((EditText)findViewById(R.id.editText_content)).getText().toString();
		// Unsent text leads to the confirm dialog; otherwise MSG_FINISH is posted to finishHandler
		// with a 200 ms delay.
		if(!StringUtil.isEmpty(content)){
			showDialog(DIALOG_EXIT);
		}else{
			finishHandler.sendEmptyMessageDelayed(MSG_FINISH, 200);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here and routed through confirmExit.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			confirmExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		ConfirmDialog dialog = new ConfirmDialog(this, R.string.hite_humoral, R.string.comment_content_back, R.string.cancel, R.string.common_btn_confirm);
		// The dialog's buttons are handled by CommentDialogListener, which also receives the
		// dialog itself.
		dialog.setListener(new CommentDialogListener(this, dialog));
		return dialog;
	}
	
	@Override
	protected void onDestroy() {
		// Both helpers are released before super.onDestroy; the null checks cover an onCreate that
		// did not reach them.
		if(bugWorkaround != null){
			bugWorkaround.clear();
		}
		if(keyboardHelper != null){
			keyboardHelper.release();
		}

		super.onDestroy();
	}
}
