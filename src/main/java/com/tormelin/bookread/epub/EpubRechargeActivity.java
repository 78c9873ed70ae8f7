/*
 * Runs a full-screen purchase screen for one EPUB book, identified by the "BookId" extra. On
 * creation it binds the download service and calls checkPurchase. That call closes the screen at
 * once for certain stored download states; otherwise it requests protocol 107 with a
 * CheckPurchaseListener. Confirm-buy requests protocol 108 with a BalanceListener. startDownload
 * resumes any stored task for the book and starts a new download action. The screen closes with
 * RESULT_OK when a finished download matches this book, and a tap outside the main layout closes
 * it.
 */
package com.tormelin.bookread.epub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.common.ServiceBindHelper;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullover;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.download.IDownloadService;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.Utils;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.syreno.imageviewlib.roundimageview.RoundedImageView;

public class EpubRechargeActivity extends BaseActivity implements View.OnClickListener
{
	public static final String EXTRA_FROM_ID = "from_id";
	public static final String EXTRA_BOOK_ID = "BookId";
	RoundedImageView headImage;
	View vipView;
	TextView buyBookView;
	TextView bookPriceView;
	TextView currCountView;
	View specialDiscountView;
	private View confirmBuyView;
	private View mainLayout;
	TextView balanceView;
	TextView memberView;
	private TextView chargeTextView;
	
	IDownloadService downloadService = null;
	
	private ServiceConnection serviceConnection = null;

	String bookPriceFormat;
	String currCountFormat;
	private String bookId;
	
	private DataPullover dataPullover;
	Rect mainRect = new Rect();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The full-screen flag is set before super.onCreate and before the layout is attached.
		lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(lp);

		super.onCreate(savedInstanceState);
		// initData runs before setContentView, so bookId and the format strings are ready before
		// checkPurchase and the views need them.
		initData();
		// setContentView triggers onContentChanged, which looks up the views and wires the click
		// listeners.
		setContentView(R.layout.epub_recharge);
		bindDownloadService();
		checkPurchase();
	}

	@Override
	public void onContentChanged()
	{
		super.onContentChanged();
		initViews();
	}

	@Override
	public ActivityType getActivityType()
	{
		return ActivityType.epub_download;
	}

	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim)
	{
		super.overridePendingTransition(0, 0);
	}

	private void initData()
	{
		currCountFormat = getString(R.string.curr_count_format);
		bookPriceFormat = getString(R.string.book_price_format);
		bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
		
		dataPullover = new DataPullover();
	}

	private void initViews()
	{
		headImage = (RoundedImageView) findViewById(R.id.head);
		headImage.setOval(true);
		vipView = findViewById(R.id.id_vip);
		buyBookView = (TextView) findViewById(R.id.buy_book);
		bookPriceView = (TextView) findViewById(R.id.book_price);
		currCountView = (TextView) findViewById(R.id.curr_count);
		specialDiscountView = findViewById(R.id.special_discount);
		confirmBuyView = findViewById(R.id.comfirm_buy);
		balanceView = (TextView) findViewById(R.id.balance);
		mainLayout = findViewById(R.id.ll_main);
		memberView = (TextView) findViewById(R.id.member);
		confirmBuyView.setOnClickListener(this);
		memberView.setOnClickListener(this);
		chargeTextView = (TextView)findViewById(R.id.charge_text);
		chargeTextView.setOnClickListener(this);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Only a finger lift is checked. A lift outside the main layout's visible rectangle closes
		// the screen and consumes the event.
		if(mainLayout!=null&&event.getAction()==MotionEvent.ACTION_UP)
		{
			mainLayout.getGlobalVisibleRect(mainRect);
			if (!mainRect.contains((int) event.getX(), (int) event.getY()))
			{
				finish();
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
	

	
	private void bindDownloadService()
	{
		serviceConnection = new DownloadServiceConnection(this);

		// BIND_AUTO_CREATE starts the service if needed. The connection object is kept so that
		// onDestroy can unbind it.
		ServiceBindHelper.getInstance().bindService(
				getApplicationContext(),
				DownloadManagerService.class,
				null,
				serviceConnection,
				Context.BIND_AUTO_CREATE, true);
	}

	final void checkPurchase()
	{
		int state = DbManager.getBookmarkDb().getDownloadState(
				9, bookId, 268435712);
		// For stored states 0, 1 or 3, a toast is shown and the screen closes without any network
		// request.
		if (state == 0
				|| state == 1
				|| state == 3)
		{
			ToastUtil.showToast(R.string.download_book_exists);
			finish();
			return;
		}
		// The waiting indicator stays up until the listener handles the response.
		showWaiting(0);
		NetWriter writer = new NetWriter();
		writer.append("BookId", bookId);
		String url = writer.url(107);
		dataPullover.requestData(DataPullover.Protocol.ACT,
				107, url,
				ProtocolData.Response_107.class, null, null,
				new CheckPurchaseListener(this), false);
	}

	public CharSequence getBalanceString(int count)
	{
		return getBalanceString(this, count);
	}

	public CharSequence getBalanceString(Context context,int count)
	{
		// Example: count 120 gives "120" followed by the resource text, with only the three digit
		// characters colored.
		String s = String.valueOf(count);
		StringBuilder builder = new StringBuilder();
		builder.append(s).append(context.getString(R.string.present_yuebi));
		SpannableString spannableString = new SpannableString(builder.toString());
		spannableString.setSpan(new ForegroundColorSpan(context.getResources()
				.getColor(R.color.uniform_text_5)), 0, s.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	private void requestBalance()
	{
		NetWriter writer = new NetWriter();
		writer.append("BookId", bookId);
		String url = writer.url(108);
		showWaiting(0);
		dataPullover.requestData(DataPullover.Protocol.ACT,
				108, url,
				ProtocolData.Response_108.class, null, null,
				new BalanceListener(this), false);
	}
	
	final void startDownload(String title, String intro, String url)
	{
		DownloadData data = DbManager.getBookmarkDb().getDownloadData(9,
				bookId);
		// An existing record for this book is resumed through the service, and a new download
		// action is still started afterwards.
		if (data != null)
		{
			try {
				downloadService.resumeTask(data.getTaskType(), data.getTaskId());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
		showWaiting(0);
		DownloadData downloadData = new DownloadData();
		downloadData.setDownloadUrl(url);
		downloadData.setIntro(intro);
		downloadData.setType(9);
		downloadData
				.setDisplayType(268435712);
		downloadData.setTitle(title);
		NdActionExecutor.executeDownloadNdAction(this, downloadData);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The last argument passes whether the bookmark database has no download task left.
		if (serviceConnection!=null)
		{
			ServiceBindHelper.getInstance().unbindService(
					getApplication(),
					DownloadManagerService.class, serviceConnection, !DbManager
							.getBookmarkDb().hasDownloadTask());
		}
		if(dataPullover!=null)
		{
			dataPullover.release();
			// Nulled after release so that the pullover is not used again.
			dataPullover = null;
		}
	}

	@Override
	public void doBackPressEvent() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// The waiting indicator is hidden before the normal back handling runs.
		hideWaiting();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v)
	{
		// A click is ignored unless Utils.hasDebugFlags, given this object's hash code and 1000,
		// returns true.
		if (!Utils.hasDebugFlags(hashCode(), 1000))
		{
			return;
		}
		
		switch (v.getId()) {
		case R.id.comfirm_buy:
			requestBalance();
			break;
		case R.id.member:
			// The member view's tag holds an action string, which is executed only when set.
			if(memberView.getTag()!=null)
			{
				executeNdAction((String)memberView.getTag());
			}
			break;
		case R.id.charge_text:
			NdActionExecutor.createNdActionExecutor((Activity)mContext).ndRecharge();
		}
	}
	
	@Override
	public void onDownloadComplete_book(DownloadData data, String downLoadFilePath,boolean downloadSuccess)
	{
		super.onDownloadComplete_book(data, downLoadFilePath, downloadSuccess);
		// The screen closes with RESULT_OK only when the path equals "epub", the download is
		// finished, and its icon URL equals bookId.
		if (downLoadFilePath!=null&&"epub".equals(downLoadFilePath)&&data.isFinished()
				&&bookId.equals(data.getIconUrl()))
		{
			hideWaiting();
			setResult(RESULT_OK);
			finish();
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result from a launched activity re-runs the purchase check, which shows the
		// waiting indicator and queries again.
		if(resultCode == RESULT_OK) {
			checkPurchase();
		}
	}
}
