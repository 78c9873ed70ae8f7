/*
 * Dispatches the readuserdo action by its numeric readuserdo_type. Comment, reward, HASTEN, TICKET
 * and reply types open a screen for a result and register a named callback in CallbackRegistry.
 * FAVORITE and the similar types send a 7001 request through DataPullover. Chapter types open the
 * online chapter reader at the chapter recorded in reading history, and EPUB and comic types open,
 * check or download books. Every type except five must pass a login check first, and network
 * results go to callback objects constructed with this instance.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.StatisticsHelper;
import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.text.CommentActivity;
import com.tormelin.bookread.text.DeatilRewardActivity;
import com.tormelin.bookread.text.HastenActivity;
import com.tormelin.bookread.text.ReWardActivity;
import com.tormelin.bookread.text.ReplyCommentActivity;
import com.tormelin.bookread.text.RewardGiftDialog;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.TicketActivity;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.browser.filebrowser.BookFileOpener;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.protocol.ProtocolEncoder;
import com.tormelin.comic.batchbuy.ComicBatChActivity;
import com.tormelin.comic.category.ComicCategoryActivity;
import com.tormelin.common.BookLoader;
import com.tormelin.common.CallbackRegistry;
import com.tormelin.common.UrlUtil;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.widget.dialog.BuyDialog;
import com.tormelin.download.DownloadData;
import com.tormelin.netprotocol.NdDataConst.FrameUserDoType;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.DeviceInfo;
import com.tormelin.util.NumberStringUtils;
import com.tormelin.util.Utils;
import com.tormelin.util.window.WindowHost;
import com.tormelin.zone.chapterdownload.PurchaseInfoCache;
import com.tormelin.zone.novelzone.NovelChapterManager;
import com.tormelin.zone.novelzone.ROChapterActivity;
import com.tormelin.zone.novelzone.TROChapterActivity;
import com.tormelin.zone.search.SearchFilterActivity;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

import java.io.File;

public class ReaduserdoNdAction extends NdAction {
	/**
	 * Request codes for startActivityForResult. REWARD_REQUEST_CODE is shared by the reward,
	 * HASTEN, TICKET and reply screens, so a result handler cannot tell those screens apart by
	 * code alone; COMMENT_REQUEST_CODE is used only by the comment screen.
	 */
	public static final int LEGACY_REQUEST_CODE=444,REWARD_REQUEST_CODE = 555,COMMENT_REQUEST_CODE=666,EXTRA_REQUEST_CODE = 777;

	/**
	 * Intent extra key under which each launched screen receives the readuserdo_url parameter.
	 */
	public static final String NDACTION_URL_KEY="ndAction_url";

	/**
	 * Intent extra key for the reader's current capture title, set only when the host activity is
	 * a TextViewerActivity.
	 */
	public static final String RECORD_STRING_KEY="RECORD_STRING";

	/**
	 * Listener set through setCallback; it stays null until that is called.
	 */
	ReadUserDoListener callback;

	@Override
	public String getActionName() {
		return "readuserdo";
	}

	/**
	 * Returns -1 for a null entity, an empty or non-numeric readuserdo_type, or a comic category
	 * whose bookid is not a number. Every other path returns 0, including when the login check
	 * stops the action.
	 */
	@Override
	public int execute(WebView webView, ActionParams ndActionEntity,
			NdActionHandler ndActionHandler) {

		super.execute(webView, ndActionEntity, ndActionHandler);
		Activity activity = getActivity();
		int result = 0;
		if (ndActionEntity == null)
			return -1;

		String userdoType = ndActionEntity.getParameter("readuserdo_type");

		// doType is worked out before the empty and numeric checks below, but those checks return
		// -1 before it is used.
		FrameUserDoType doType = FrameUserDoType.toFrameUserDoType(NumberStringUtils.toInt(userdoType));

		if (TextUtils.isEmpty(userdoType))
			return -1;

		try {
			Integer.valueOf(userdoType);
		} catch (Exception e) {
			Logger.warn(e);
			return -1;
		}

		// These five types run for any user. Every other type needs NdActionExecutor.isLogin to
		// pass; otherwise the method returns 0 without acting.
		boolean withoutLogin = doType == FrameUserDoType.CHAPTER
				|| doType == FrameUserDoType.BATCH
				|| doType == FrameUserDoType.SEND_GIFT
				|| doType == FrameUserDoType.SEARCH_FILTER
				|| doType == FrameUserDoType.GET_CM_CONTENT;

		if (!withoutLogin) {
			if (!NdActionExecutor.isLogin(activity)) {
				return result;
			}
		}

		// Read once here for the request-sending types; the screen-opening cases read
		// readuserdo_url again themselves.
		String url = ndActionEntity.getParameter("readuserdo_url");
		switch (doType) {
		case COMMENT:

			Intent intent = new Intent(activity, CommentActivity.class);
			if(activity instanceof TextViewerActivity) {
				intent.putExtra(RECORD_STRING_KEY, ((TextViewerActivity) activity).getCurrentCaptureTitle());
			}
			intent.putExtra(NDACTION_URL_KEY, ndActionEntity.getParameter("readuserdo_url"));
			// Registered before the screen starts, whereas the reward, HASTEN, TICKET and reply
			// cases register after startActivityForResult.
			CallbackRegistry.getInstance().registerCallback("comment_callback", new ReadUserDoSuccessCallback(this));
			
			activity.startActivityForResult(intent,COMMENT_REQUEST_CODE);
			// Must come right after startActivityForResult so that the bottom slide applies to
			// this transition.
			activity.overridePendingTransition(R.anim.in_from_bottom,
					R.anim.out_to_bottom);
			break;
		case REWARD_COMMENT:

			Intent result_intent = new Intent(activity, ReWardActivity.class);
			result_intent.putExtra(NDACTION_URL_KEY, ndActionEntity.getParameter("readuserdo_url"));
			// The reward extra is set to false here, and no other case sets it.
			result_intent.putExtra("reward", false);
			
			activity.startActivityForResult(result_intent,REWARD_REQUEST_CODE);

			CallbackRegistry.getInstance().registerCallback("reward_callback", new ReadUserDoResultCallback(this));
			break;
		case REWARD:
			Intent intent_reward = new Intent(activity, DeatilRewardActivity.class);
			// The bookid parameter travels under the extra name bookId.
			intent_reward.putExtra("bookId",ndActionEntity.getParameter("bookid"));
			activity.startActivityForResult(intent_reward,REWARD_REQUEST_CODE);
			CallbackRegistry.getInstance().registerCallback("reward_callback", new ReadUserDoFormCallback(this));
			break;
		case HASTEN:
			Intent intent_hasten = new Intent(activity, HastenActivity.class);
			intent_hasten.putExtra(NDACTION_URL_KEY,ndActionEntity.getParameter("readuserdo_url"));
			// HASTEN and TICKET take the book id from the id parameter, not from bookid.
			intent_hasten.putExtra("bookId", ndActionEntity.getParameter("id"));
			intent_hasten.putExtra("resType", ndActionEntity.getParameter("res_type"));
			activity.startActivityForResult(intent_hasten, REWARD_REQUEST_CODE);
			CallbackRegistry.getInstance().registerCallback("hasten_callback", new ReadUserDoReplyCallback(this));
			
			break;
		case TICKET:
			Intent itent_ticket = new Intent(activity, TicketActivity.class);
			itent_ticket.putExtra(NDACTION_URL_KEY,ndActionEntity.getParameter("readuserdo_url"));
			itent_ticket.putExtra("bookId", ndActionEntity.getParameter("id"));
			itent_ticket.putExtra("resType", ndActionEntity.getParameter("res_type"));
			activity.startActivityForResult(itent_ticket, REWARD_REQUEST_CODE);
			CallbackRegistry.getInstance().registerCallback("ticket_callback", new ReadUserDoStatusCallback(this));
			break;
		case SEND_PRESENT:
			// The popup is anchored on the parent activity's window, not on getActivity().
			Activity parentActivity = getParentActivity();
			// booktype is tried first and BookType only when it is empty. A missing or non-numeric
			// value ends as type 0: for "abc", Integer.valueOf throws and type stays 0.
			String strBookType = ndActionEntity.getParameter("booktype");
			if (StringUtil.isEmpty(strBookType)) {
				strBookType = ndActionEntity.getParameter("BookType");
			}
			int type = 0;
			try {
				type = Integer.valueOf(strBookType);
			} catch (Throwable e) {
				type = 0;
			}
			RewardGiftDialog popupRD = new RewardGiftDialog(
					parentActivity, ndActionEntity.getParameter("bookid"), type);
			popupRD.showAtLocation(parentActivity.getWindow().getDecorView(),
					Gravity.BOTTOM, 0, 0);
			CallbackRegistry.getInstance().registerCallback("present_callback", new ReadUserDoFormConvertCallback(this));
			break;
		case REVERT_COMMENT:
		// Three reply types share one reply screen and one callback key.
		case OUTER_COMMENT:
		case REVERT_REVERT:
			Intent replyComment = new Intent(activity,
					ReplyCommentActivity.class);
			replyComment.putExtra(NDACTION_URL_KEY,
					ndActionEntity.getParameter("readuserdo_url"));
			replyComment.putExtra("ndAction_username",
					ndActionEntity.getParameter("nick_name"));
			activity.startActivityForResult(replyComment, REWARD_REQUEST_CODE);
			CallbackRegistry.getInstance().registerCallback("replay_comment_callback", new ReadUserDoFeedbackCallback(this));
			break;
		case FAVORITE:
			// String concatenation writes a missing state_type as the text null in the URL.
			favoriteBook(doType, url + "&stateType=" + ndActionEntity.getParameter("state_type"));
			break;
		case SNOOTY:
		case FLOWER:
		case EGG:
		case COMMEND:
		case MONTHPAYMENT:
		case OUTER_UP:
			// These six types share one request path. They differ from FAVORITE only in appending
			// the device IMEI instead of a state.
			favoriteBook(doType, url + "&imei=" + DeviceInfo.getImei());
			break;

		case CHAPTER:
		case GET_CM_CONTENT:
			// GET_CM_CONTENT opens chapters exactly as CHAPTER does. BATCH differs only in the
			// reader class and the content-menu flag.
			openChapter(ndActionEntity, false);
			break;

		case BATCH:
			openChapter(ndActionEntity, true);
			break;
		case COMMENT_NEW:
			// Opens no screen. Instead it hands the callback registered as input_event a bundle
			// with input_operation 1, the URL and the nick name.
			Bundle bundle =new Bundle();
			bundle.putInt("input_operation", 1);
			bundle.putString(NDACTION_URL_KEY, ndActionEntity.getParameter("readuserdo_url"));
			bundle.putString("ndAction_username", ndActionEntity.getParameter("nick_name"));
			CallbackRegistry.getInstance().invokeCallback("input_event",  bundle);
			break;
		case SGIN_IN:
			// Sends the URL unchanged through the same 7001 request path as FAVORITE.
			favoriteBook(doType, url);
			break;
		case FEEDBACK:
			String feedbackContent = ndActionEntity.getParameter("conent");
			// Unlike the other request types, this one posts a body through postContent.
			postContent(url, feedbackContent);
			break;
		case AUTO_PAY:
			String auto_action_url = ndActionEntity.getParameter("auto_action_url");
			// The suffix is appended as is, so it must carry its own separator. For example, url
			// "a?x=1" with "&y=2" gives "a?x=1&y=2".
			if (!TextUtils.isEmpty(auto_action_url)) {
				url += auto_action_url;
			}
			favoriteBook(doType, url);
			break;

		case SEARCH_FILTER:
			intent = new Intent(activity, SearchFilterActivity.class);
			Bundle originBundle = null;
			if (ndActionEntity != null) {
				originBundle = ndActionEntity.getParameterBundle();
			}

			// Copies every action parameter into the extras, then sets url, which overwrites any
			// parameter already named url.
			Bundle extras = new Bundle(originBundle);
			extras.putString("url", url);
			intent.putExtras(extras);
			activity.startActivityForResult(intent,
					151486);
			break;
		case READ_EPUB:
			String online = ndActionEntity.getParameter("readuserdo_url");
			// bookid and name come from the query of readuserdo_url; Uri.getQueryParameter returns
			// null for a missing one.
			Uri epubUri = Uri.parse(online);
			String bookId = epubUri.getQueryParameter("bookid");
			String epubName = epubUri.getQueryParameter("name");
			File file = Utils.getBookFile(activity, bookId, epubName);
			// When there is no local file, a download is queued instead. The online URL goes into
			// the voice-name field and the book id into the icon-url field.
			if (file == null || !file.exists()) {
				DownloadData download_data = new DownloadData();
				download_data.setVoiceName(online);
				download_data.setName(epubName);
				download_data.setType(9);
				download_data.setFlags(268435457);
				download_data.setIconUrl(bookId);
				NdActionExecutor.executeDownloadNdAction(activity, download_data);
			} else {
				// An existing file opens directly, with the action's own URL passed along.
				BookFileOpener.create(activity).open(file,
						ndActionEntity.getUrl());
			}
			break;
		case CHAPTER_EPUB:
			// online, bookId, epubName, file and epubUri are declared in the READ_EPUB case. A
			// switch shares one scope, so this case and DOWNLOAD_EPUB reuse them, and moving or
			// removing that case breaks them.
			online = ndActionEntity.getParameter("readuserdo_url");
			Uri chapterUri = Uri.parse(online);
			bookId = chapterUri.getQueryParameter("bookid");
			epubName = chapterUri.getQueryParameter("name");
			file = Utils.getBookFile(activity, bookId, epubName);
			if (file == null || !file.exists()) {
				DownloadData download_data = new DownloadData();
				download_data.setVoiceName(online);
				download_data.setName(epubName);
				download_data.setType(9);
				// Same download as READ_EPUB except for the flags value.
				download_data.setFlags(268435472);
				download_data.setIconUrl(bookId);
				NdActionExecutor.executeDownloadNdAction(activity, download_data);
			} else {
				// An existing file opens through Utils.openEpubInfo with its absolute path, not
				// through BookFileOpener.
				Utils.openEpubInfo(activity, bookId, file.getAbsolutePath());
			}
			break;
		case DOWNLOAD_EPUB:
			online = ndActionEntity.getParameter("readuserdo_url");
			epubUri = Uri.parse(online);
			Utils.openEpubWithCheck(activity, epubUri.getQueryParameter("bookid"), epubUri.getQueryParameter("name"));
			break;
		case CARTOON_CATEGORY:
			Uri gotoUri = Uri.parse(ndActionEntity.getParameter("readuserdo_url"));
			String bookid = gotoUri.getQueryParameter("bookid");
			String bookName = gotoUri.getQueryParameter("name");
			String dstat =  gotoUri.getQueryParameter("dstat");
			try {
				// Long.valueOf throws NumberFormatException for a missing or non-numeric bookid
				// such as "12x", and the method then returns -1 without opening anything.
				long carid=Long.valueOf(bookid);
				ComicCategoryActivity.start(activity,carid, 1, bookName, dstat, true);
			} catch (NumberFormatException e) {
				return -1;
			}
			break;
		case CARTOON_CATEGORY_U17:
			Uri gotoU17Uri = Uri.parse(ndActionEntity.getParameter("readuserdo_url"));
			String  u17Carid = gotoU17Uri.getQueryParameter("bookid");
			String  u17bookName = gotoU17Uri.getQueryParameter("name");
			String  u17dstat =  gotoU17Uri.getQueryParameter("dstat");
			try {
				long carid = Long.valueOf(u17Carid);
				// Same as CARTOON_CATEGORY, except ndComic (the last argument) is false.
				ComicCategoryActivity.start(activity,carid, 1, u17bookName, u17dstat, false);
			} catch (NumberFormatException e) {
				return -1;
			}
			break;
			case CARTOON_BATCH_BUY:
				// This case reads BookId with a capital B, and passes an empty string between the
				// book id and dstat.
				String bookId1 = ndActionEntity.getParameter("BookId");
				String dstat1 =  ndActionEntity.getParameter("dstat");
				ComicBatChActivity.start(getActivity(),bookId1,"",dstat1,true);
				break;
			// Any other type does nothing and returns 0.
			default:
			break;
		}
		return result;
	}

	/**
	 * Runs the whole dispatch with no WebView and always returns 0, so a -1 from execute never
	 * reaches this caller.
	 */
	@Override
	protected int executeInternal(ActionParams ndActionEntity,
			NdActionHandler ndActionHandler, boolean isInnerProtocol) {
		super.executeInternal(ndActionEntity, ndActionHandler, isInnerProtocol);
		execute(null, ndActionEntity, ndActionHandler);
		return 0;
	}

	/**
	 * A later call replaces the listener from an earlier one.
	 */
	public void setCallback(ReadUserDoListener callback) {
		this.callback = callback;
	}


	/**
	 * Used by every type that sends a plain 7001 request, not only FAVORITE. Each call first logs
	 * the same statistics event, then hands the response to a UserDoResultCallback that keeps the
	 * type and the raw URL.
	 */
	private void favoriteBook(FrameUserDoType userDoType, String url) {
		StatisticsHelper.onEvent(ApplicationInit.appContext, "80001",
				"书籍详情_收藏");
		DataPullover pullover = new DataPullover();
		pullover.pullData(DataPullover.Protocol.ACT, 7001,
				UrlUtil.buildRequestUrl(url),
				ProtocolData.Response_7001.class, null, null,
				new UserDoResultCallback(this, userDoType, url), true);
	}

	/**
	 * Starts the login screen without a request code, so no result comes back to this action.
	 */
	final void openLogin() {
		Intent intent = new Intent(getActivity(), UserLoginActivity.class);
		getActivity().startActivity(intent);
	}

	/**
	 * Shows msg in a scrollable text view inside a two-button dialog. Confirm goes to a
	 * RechargeDialogListener and cancel to a DismissDialogListener, both built with this action.
	 */
	private void showTextDialog(String msg) {
		BuyDialog.AlertDialogBuilder builder = new BuyDialog.AlertDialogBuilder(
				getActivity());
		builder.setTitle(R.string.title_listen_dialog);
		TextView tx = new TextView(getActivity());
		ScrollView sl = new ScrollView(getActivity());
		int color = getActivity().getResources().getColor(R.color.common_black);
		tx.setTextColor(color);
		tx.setTextSize(20);
		tx.setPadding(10, 10, 10, 10);
		tx.setText(msg);
		tx.setScrollContainer(true);
		sl.addView(tx);
		builder.setView(sl);
		builder.setPositiveButton(R.string.common_btn_confirm,
				new RechargeDialogListener(this));
		builder.setNegativeButton(R.string.cancel,
				new DismissDialogListener(this));
		builder.create().show();
	}

	/**
	 * Caches the purchase state only when a response exists and its resultState is 10000.
	 * actionNewStatus 1 stores 1 and any other value stores 0, keyed by the book id and resource
	 * id parsed from url.
	 */
	void updateBookStatus(ProtocolData.Response_7001 response,
			String url) {
		if (null != response && response.resultState == 10000) {
			final Book book = BookLoader.fromUrl(url);
			if (response.actionNewStatus == 1) {
				PurchaseInfoCache.getInstance().putCached(book.getBookId(),
						book.getResourceId(),
						1);
			} else {
				PurchaseInfoCache.getInstance().putCached(book.getBookId(),
						book.getResourceId(), 0);
			}
		}
	}

		/**
		 * Encodes content as a single content parameter and posts it as the 7001 body, with the
		 * result going to a ReadUserDoPullCallback. If encoding throws, the stack trace is printed
		 * and the request still goes out with a null body.
		 */
		private void postContent(String url, String content){
			byte[] postContent = null;
			try {
				ProtocolEncoder.ProtocolParam contentParam = new ProtocolEncoder.ProtocolParam("content", content);
				postContent = ProtocolEncoder.encode(contentParam);
			} catch (Exception e) {
				e.printStackTrace();
			}

			DataPullover pullover = new DataPullover();
			pullover.postData(DataPullover.Protocol.ACT, 7001,
					UrlUtil.buildRequestUrl(url),
					ProtocolData.Response_7001.class, null, null,
					new ReadUserDoPullCallback(this), postContent);
		
		}

	/**
	 * Opens the online chapter reader at the chapter last read for bookid and siteid, or at
	 * chapter 0 when there is no history row. Any exception is logged and no screen opens.
	 */
	private void openChapter(ActionParams ndActionEntity, boolean isBatch) {
		try {
			Activity activity = getActivity();
			String url = ndActionEntity.getParameter("readuserdo_url");
			Intent giftidIntent = null;
			if (isBatch) {
				giftidIntent = new Intent(activity,
						TROChapterActivity.class);
			} else {
				giftidIntent = new Intent(activity, ROChapterActivity.class);
			}

			String bookName = ndActionEntity.getParameter("name");
			String bookId = ndActionEntity.getParameter("bookid");
			String chapterId = ndActionEntity.getParameter("siteid");

			String fromId = ndActionEntity.getParameter("dstat");

			// The same index moves the chapter manager and is handed to the reader, so both start
			// on that chapter.
			int chapterIndex = getChapterIndex(bookId, chapterId);
			NovelChapterManager chapterManager = createChapterData(url,
					bookName, bookId, chapterId, chapterIndex);

			Bundle bundle = new Bundle();
			bundle.putInt("chapterIndex", chapterIndex);
			bundle.putString("siteid", chapterId);
			bundle.putString("bookid", bookId);
			bundle.putString("chaptersurl",
					chapterManager.getSiteKey());
			bundle.putString("bookname",
					chapterManager.getBookName());
			bundle.putInt("siteFlag", 1);
			bundle.putString("from", "readuserdo");
			bundle.putString("key_primeval_url", toReadOnlineUrl(ndActionEntity.getActionUrl()));
			bundle.putInt("isButtonGouMai", ndActionEntity.getIsButtonGouMai());
			
			giftidIntent.putExtras(bundle);
			giftidIntent.putExtra("markBookId", bookId);
			giftidIntent.putExtra("chapterIndex", chapterIndex);
			giftidIntent.putExtra("show_Content_Menu", isBatch);
			// A ProgressListener host decides through isStandalone: a standalone host gives false.
			// Any other kind of host counts as the bookstore.
			if(activity instanceof WindowHost.ProgressListener) {
				giftidIntent.putExtra("is_from_bookstore", !((WindowHost.ProgressListener)activity).isStandalone());
			} else {
				giftidIntent.putExtra("is_from_bookstore", true);
			}
			// from_id is added only for a non-empty dstat, so the reader gets no extra at all
			// rather than an empty one.
			if (!TextUtils.isEmpty(fromId)) {
				giftidIntent.putExtra("from_id", fromId);
			}
			
						
			getActivity().startActivity(giftidIntent);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Rewrites a readuserdo action URL into its readonline form and cuts it at the last comma. For
	 * example, "ndaction:readuserdo(u,3)" becomes "ndaction:readonline(u,3)" and then
	 * "ndaction:readonline(u)". Without readuserdo the input comes back unchanged, and with no
	 * comma only the name is swapped. A null input throws, which openChapter catches.
	 */
	private String toReadOnlineUrl(String readuserdoUrl) {
		
		int steep = readuserdoUrl.indexOf("readuserdo");
		if(steep == -1) {
			return readuserdoUrl;
		}
		String readOnlineUrl = readuserdoUrl.replaceFirst("readuserdo", "readonline");
		
		int index = readOnlineUrl.lastIndexOf(',');
		if(index == -1) {
			return readOnlineUrl;
		}
		
		// Everything after the last comma, including any closing parenthesis, is dropped and a
		// single ) is added.
		return readOnlineUrl.substring(0, index) + ")";
	}

	/**
	 * Overridable hook that fetches or creates the chapter manager for the book and moves it to
	 * chapterIndex before the reader opens.
	 */
	protected NovelChapterManager createChapterData(String url,
			String bookName, String bookId, String siteid, int chapterIndex) {

		NovelChapterManager chapterManager = NovelChapterManager.getOrCreate(getActivity(),
				bookId, url, siteid, bookName, null);
		chapterManager.setCurrentChapter(chapterIndex);
		return chapterManager;
	}

	/**
	 * Returns column 9 of the first history row for the book and site. It returns 0 when the query
	 * fails, gives no cursor or has no rows, and the cursor is closed in every case.
	 */
	private int getChapterIndex(String bookId, String siteId) {
		Cursor cursor = null;
		int index = 0;
		try {
			cursor = DbManager.getReadRecordDb().queryHistoryBySite(bookId, siteId);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				index = cursor.getInt(9);
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		return index;
	}

	/**
	 * Receives the 7001 response on success or on failure; an instance is held in callback.
	 */
	public interface ReadUserDoListener {
		public void onReadUserDoSuccess(ProtocolData.Response_7001 r);

		public void onReadUserDoFail(ProtocolData.Response_7001 r);
	}
}
