/*
 * Drives the batch-buy and chapter-download UI of a catalog or reading activity. setUp binds the
 * progress view (right_view2), so it must run after the activity's layout is set. showBatchBuyMenu
 * either loads config and hands off to BuyCheckCallback, or, while a BatchPurchase task is alive,
 * shows a menu dialog instead. Download progress reaches the view through postRefresh,
 * postProgress and postProgressDone, which queue messages for ProgressHandler; it reads
 * progressView and progressText back from this controller. The listener interfaces let the host
 * react to downloads, menu selections and completion.
 */
package com.tormelin.zone.chapterdownload;

import com.tormelin.changdulib.util.storage.StoragePaths;
import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.cdl.CdlUtil;
import com.tormelin.bookread.text.BuyAllTask;
import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.widget.dialog.BuyDialog;
import com.tormelin.download.DownloadManager;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.widget.dialog.ConfirmDialog2;
import com.tormelin.zone.novelzone.ChapterSource;
import com.tormelin.zone.novelzone.ROChapterActivity;
import com.tormelin.zone.novelzone.TROChapterActivity;
import com.tormelin.zone.style.ZoneConfig;

import java.io.File;
import java.util.ArrayList;

/**
 * 阅读页的目录页，章节选择dialog，及目录页，下载任务 的控制
 */
public class ChapterMenuController {
	/**
	 * Forwarded to PurchaseChoiceDialog. The shorter constructor sets it to "".
	 */
	String tag="";
	/** 页面参数 */
	Activity activity;
	String bookId;
	private int index;
	private String chapterId;
	ChapterSource chapterInfo;
	DataPullover pullover;
	/**
	 * Built during field initialisation with this controller, and attached to the progress view in
	 * bindViews.
	 */
	private View.OnClickListener progressClickListener = new BatchBuyClickListener(this);

	public void setTag(String tag){
		this.tag=tag;
	}
	/**
	 * Null until bindViews runs, and stays null if the layout has no right_view2. Every reader
	 * checks it for null first.
	 */
	TextView progressView;
	public ChapterMenuController(Activity activity, String bookId, int index,
			String chapterId, ChapterSource chapterInfo, DataPullover pullover,String tag) {
		this.activity = activity;
		this.bookId = bookId;
		this.index = index;
		this.chapterId = chapterId;
		this.chapterInfo = chapterInfo;
		this.pullover = pullover;
		this.tag=tag;
	}
	public ChapterMenuController(Activity activity, String bookId,
			int index, String chapterId,
			ChapterSource chapterInfo, DataPullover pullover) {
		this(activity, bookId, index,
				chapterId, chapterInfo,pullover,"");

	}

	/**
	 * bindViews must run before refreshProgress, because refreshProgress only acts once
	 * progressView is bound.
	 */
	public void setUp() {
		initHook();
		
		bindViews();
		
		refreshProgress();
	}

	public void dismiss(){
		dismissDialog();
	}

	public ChapterSource getChapterInfo() {
		return chapterInfo;
	}

	/**
	 * Visibility follows chapterInfo.isOffline(), so chapterInfo must be non-null once the view is
	 * bound. The text shows the BatchPurchase total only while a task is alive, and is blank
	 * otherwise.
	 */
	public void refreshProgress() {

		if (progressView!=null) {
			progressView.setVisibility(chapterInfo.isOffline()?View.VISIBLE:View.GONE);
			boolean isRunning = BatchPurchase.isTaskAlive();
			int a = BatchPurchase.getTotal();
			progressView.setText(isRunning ? progressText(a) : "");
		}
	}

	public void setProgressVisible(boolean visible){
		if (progressView!=null) {
			progressView.setVisibility(visible?View.VISIBLE:View.GONE);
		}
	}

	/**
	 * Host callbacks. downloadWml calls onDownload with type 3 and the WML href.
	 */
	public static interface ChapterActionListener {

		public void onDownload(int type, String url, ROChapterActivity.ChapterDownload listener);

		public void onStart();

		void onCancel();
	}

	public static interface DoneCallback {

		public void onDone();
	}

	public static interface ItemSelectListener {

		public void onSelected(int action, String data);
	}

	/**
	 * All optional. Each call site checks for null before invoking one.
	 */
	ChapterActionListener actionListener;
	ItemSelectListener selectListener;
	DoneCallback callback;

	public void setActionListener(ChapterActionListener actionListener) {
		this.actionListener = actionListener;
	}

	public void setSelectListener(ItemSelectListener selectListener) {
		this.selectListener = selectListener;
	}

	public void setCallback(DoneCallback callback) {
		this.callback = callback;
	}

	private void initHook() {

	}

	/**
	 * The view starts hidden. setUp's following refreshProgress then shows it only for offline
	 * sources.
	 */
	private void bindViews() {
		boolean isRunning = BatchPurchase.isTaskAlive();

		progressView = ((TextView) this.activity.findViewById(R.id.right_view2));
		if (progressView!=null) {
			int a = BatchPurchase.getTotal();
			progressView.setText(isRunning ? progressText(a) : "");
			progressView.setOnClickListener(progressClickListener);
			progressView.setVisibility(View.GONE);
		}
		
		giftDoublePayView = (TextView) this.activity.findViewById(R.id.gift_double_pay);
		giftPayLayout = (LinearLayout) this.activity.findViewById(R.id.layout_gift_pay);
		
	}

	private TextView giftDoublePayView;
	private LinearLayout giftPayLayout;
	public void refreshGiftPay() {
		if (chapterInfo != null && giftPayLayout != null) {
		}
	}

	/**
	 * Does nothing without a pullover. Both branches dismiss any open menu first, so at most one
	 * menuDialog is showing.
	 */
	public void showBatchBuyMenu(boolean visit) {
		if (pullover != null) {
			boolean isRunning = BatchPurchase.isTaskAlive();

			if (!isRunning) {
				dismissDialog();
				// The config result arrives in BuyCheckCallback, which chooses between buy-all,
				// full-book purchase and the choice dialog.
				ZoneConfig.loadConfig(this.pullover, false, new BuyCheckCallback(this,visit));

			} else {
				dismissDialog();
				// Shown only while a batch task runs. Picking an item, or dismissing the dialog,
				// may finish a TROChapterActivity host.
				menuDialog = new BuyDialog.AlertDialogBuilder(activity,
						R.style.new_dialog, true)
						.setTitle(R.string.button_menu)
						.setItems(R.array.guest_delete_download,
								new com.tormelin.zone.chapterdownload.MenuItemClickListener(this))
						.create();
				menuDialog
						.setOnDismissListener(new com.tormelin.zone.chapterdownload.MenuDismissListener(this));
				menuDialog.show();
			}
		}

	}
	
	private BuyDialog menuDialog;

	/**
	 * Only TROChapterActivity hosts are closed. Other activities stay open.
	 */
	final void finishActivity() {
		if (activity != null && (activity instanceof TROChapterActivity)) {
			activity.finish();
		}

	}

	/**
	 * Opens the chapter-choice dialog at the bottom of the screen, passing the retry and menu
	 * click listeners with the book's free state, chapter id and WML list.
	 */
	public void startDownloadTask(boolean auto) {
		// 下载
		PurchaseChoiceDialog purchaseChoiceDialog = new PurchaseChoiceDialog(
				this,activity, this.bookId,this.downloadClickListener, this.buyClickListener,
				this.index, this.isFree(), this.getChapterId(),
				this.getWmlInfos(),this.tag);
		purchaseChoiceDialog.showAtBottom();
	}

	/**
	 * Uses the constructor's chapterId and the source's page size, so chapterInfo must be
	 * non-null. BuyFullBookListener receives the outcome.
	 */
	final void startBuyAllTask() {
		BuyAllTask task = new BuyAllTask(
				this.activity, this.bookId, this.chapterId,
				this.chapterInfo.getPageSize(),
				new com.tormelin.zone.chapterdownload.BuyFullBookListener(this));
		task.execute();

	}

	/**
	 * Shows a scrollable confirm dialog whose text includes the source's page size.
	 * BuyAllButtonListener handles the buttons.
	 */
	private void showBuyAllDialog() {

		TextView tv = new TextView(this.activity);
		ScrollView sc = new ScrollView(this.activity);
		tv.setTextColor(activity.getResources().getColor(R.color.common_black));
		tv.setTextSize(20);
		tv.setPadding(10, 10, 10, 10);
		tv.setText(activity.getResources().getString(
				R.string.batch_buy_all_book, chapterInfo.getPageSize()));
		tv.setScrollContainer(true);
		sc.addView(tv);
		ConfirmDialog2 confirmDialog = new ConfirmDialog2(activity,
				R.string.batch_buy_all, sc, R.string.cancel,
				R.string.label_confirm);
		confirmDialog.show();
		confirmDialog
				.setOnButtonClickListener(new com.tormelin.zone.chapterdownload.BuyAllButtonListener(this, confirmDialog));
	}

	/**
	 * A non-empty root that equals the primary root stays the primary root; any other non-empty
	 * root is replaced by the secondary root. The book is saved as bookName + ".ndl".
	 */
	void downloadBook(ProtocolData.Response_8002_Book book) {
		String fileName = StoragePaths.getRootPath();

		if (!TextUtils.isEmpty(fileName)) {
			if (fileName.equals(StoragePaths.getPrimaryRoot()))
				fileName = StoragePaths.getPrimaryRoot();

			else
				fileName = StoragePaths.getSecondaryRoot();

		}

		File bookFile = new File(fileName, book.bookName + ".ndl");
		// An existing file skips both the download and the shelf update, so repeating a purchase
		// does not download the book twice.
		if (!bookFile.exists()) {
			CdlUtil.downloadAndSaveBook(false, book.bookName, String.valueOf(book.bookId),
					5,
					book.readOnlineHref, -1, 0, false, book.authComment);
			BookShelfItemHelper.updateFile(bookFile, true);
		}

	}

	/**
	 * Handed to PurchaseChoiceDialog as its buy action.
	 */
	private View.OnClickListener buyClickListener = new com.tormelin.zone.chapterdownload.MenuClickListener(
			this);

	/**
	 * Only views tagged with a MulityWMLInfo start a download. Untagged views, or views with any
	 * other tag, are ignored.
	 */
	public void onDownloadClick(View view, ROChapterActivity.ChapterDownload listener) {
		Object info = view.getTag();
		if (info != null && info instanceof ProtocolData.MulityWMLInfo) {
			ProtocolData.MulityWMLInfo wmlInfo = (ProtocolData.MulityWMLInfo) info;
			downloadWml(wmlInfo, listener);
		}
	}

	/**
	 * Handed to PurchaseChoiceDialog as its download action.
	 */
	private View.OnClickListener downloadClickListener = new com.tormelin.zone.chapterdownload.RetryClickListener(
			this);

	/**
	 * An empty href does nothing. Otherwise the menu closes first, and then either the action
	 * listener receives type 3 or a network-failure toast is shown.
	 */
	private void downloadWml(ProtocolData.MulityWMLInfo info, ROChapterActivity.ChapterDownload listener) {

		if (info != null && !TextUtils.isEmpty(info.href)) {
			dismissDialog();
			boolean netAvail = DownloadManager.isNetworkConnected();
			if (netAvail) {
				if (actionListener != null) {
					actionListener.onDownload(
							3, info.href,
							listener);
				}
			} else {
				ToastUtil.show(R.string.common_message_netConnectFail);
			}
		}
	}

	/**
	 * Does nothing when no menu dialog exists or it is already hidden.
	 */
	final void dismissDialog() {
		if (menuDialog != null && menuDialog.isShowing()) {
			menuDialog.dismiss();
		}
	}

	/**
	 * ProgressHandler calls Handler's no-argument constructor, so it binds to the Looper of the
	 * thread that builds this controller. The post methods can then be called from worker threads
	 * while the view updates happen on that thread.
	 */
	private Handler handler = new com.tormelin.zone.chapterdownload.ProgressHandler(this);

	public void postRefresh() {
		if (handler != null) {
			handler.sendEmptyMessage(MSG_REFRESH);
		}
	}

	/**
	 * The flag travels inside a ProgressMessage. Only true makes the handler show 100% before
	 * resetting; false clears the view at once.
	 */
	public void postProgressDone(boolean b) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(MSG_PROGRESS_DONE,
					new ProgressMessage(b)));
		}
	}

	/**
	 * The percent travels in arg1. ProgressHandler treats 0 or less as a refresh and 100 or more
	 * as done.
	 */
	public void postProgress(int progress) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(MSG_PROGRESS, progress, 0));
		}
	}

	/**
	 * These values must match the literal case labels 1200, 1300 and 1400 in ProgressHandler.
	 */
	private final static int MSG_REFRESH = 1200;
	private final static int MSG_PROGRESS_DONE = 1300;
	private final static int MSG_PROGRESS = 1400;

	class ProgressMessage {
		public boolean completed;

		public ProgressMessage(boolean completed) {
			this.completed = completed;
		}
	}


	/**
	 * Clamps the percent to 0..100 before formatting. For example, -5 becomes 0 and 150 becomes
	 * 100.
	 */
	String progressText(int a) {
		if (a < 0) {
			a = 0;
		}
		if (a > 100) {
			a = 100;
		}
		return ApplicationInit.appContext.getString(
				R.string.batch_download_progress, a);
	}

	/**
	 * Splits 0..100 into 12.5-wide steps, truncating the quotient toward zero. For example, 30 /
	 * 12.5 = 2.4 gives frame 2, 100 gives frame 8, and -5 gives frame 0. Values of 112.5 and
	 * above, or -12.5 and below, fall to the default frame.
	 */
	public static int getProgressDrawable(int a) {
		int resId;
		switch ((int) (a / 12.5)) {
		case 0:
			resId = R.drawable.download_big_waitting_0;
			break;
		case 1:
			resId = R.drawable.download_big_waitting_1;
			break;
		case 2:
			resId = R.drawable.download_big_waitting_2;
			break;
		case 3:
			resId = R.drawable.download_big_waitting_3;
			break;
		case 4:
			resId = R.drawable.download_big_waitting_4;
			break;
		case 5:
			resId = R.drawable.download_big_waitting_5;
			break;
		case 6:
			resId = R.drawable.download_big_waitting_6;
			break;
		case 7:
			resId = R.drawable.download_big_waitting_7;
			break;
		case 8:
			resId = R.drawable.download_big_waitting_8;
			break;
		default:
			resId = R.drawable.download_waitting_0;
			break;

		}
		return resId;
	}

	
	public String getBookId() {
		return bookId;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * True when there is no chapter source. Otherwise it mirrors isOffline().
	 */
	public boolean isFree() {
		boolean isFree = true;
		if (chapterInfo != null) {
			isFree = chapterInfo.isOffline();
		}
		return isFree;
	}

	/**
	 * Reads getCharset() from the chapter source instead of the chapterId field. Returns an empty
	 * string when there is no source.
	 */
	public String getChapterId() {
		String chapterId = "";
		if (chapterInfo != null) {
			chapterId = chapterInfo.getCharset();
		}
		return chapterId;
	}

	/**
	 * Null when there is no chapter source.
	 */
	public ArrayList<ProtocolData.MulityWMLInfo> getWmlInfos() {
		ArrayList<ProtocolData.MulityWMLInfo> list = null;
		if (chapterInfo != null) {
			list = chapterInfo.getWmlInfos();
		}
		return list;
	}

	/**
	 * False without an activity or without an active network; otherwise it reports whether that
	 * network is available.
	 */
	public boolean isNetworkAvailable() {
		if (this.activity != null) {
			ConnectivityManager manager = (ConnectivityManager) this.activity
					.getSystemService(this.activity.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			return info != null ? info.isAvailable() : false;
		}
		return false;
	}
}
