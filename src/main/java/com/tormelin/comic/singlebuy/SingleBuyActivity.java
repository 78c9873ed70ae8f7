/*
 * Shows a purchase panel for one chapter, with up to three priced options, a text and an auto-buy
 * checkbox. Callers open it through start, which puts the arguments into the intent. onCreate
 * reads them back and fills the views. Confirm sends request 20022, and tapping an option sends
 * request 20023. The 20023 reply can lead to a dialog, payment request 20024 or the recharge
 * popup, and the listener classes finish the activity after each of these replies.
 */
package com.tormelin.comic.singlebuy;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.common.view.LeanTextView;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.MulityWMLInfo;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.widget.dialog.ConfirmDialog2;
import com.tormelin.util.AutoBuyHelper;
import com.tormelin.util.Utils;
import com.tormelin.util.window.WindowHost;
import com.tormelin.zone.chapterdownload.RechargePopup;

import java.io.Serializable;
import java.util.ArrayList;

public class SingleBuyActivity extends BaseActivity implements OnClickListener, WindowHost.ProgressListener {
	/**
	 * start writes these keys and readArguments reads them, so both must use the same names.
	 */
	public static String EXTRA_DATA = "para_key";
	public static String EXTRA_FROM = "para_key_from";
	SingleBuyData data;
	private TextView contentText;
	private TextView checkBox;
	private ItemHolder[] itemHolders;
	private View firstItemView;
	private View secondItemView;
	private View thirdItemView;
	private Button confirmButton;
	private View mainView;
	private boolean fromReader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_buy_layout);
		// Arguments must be read before initViews, because bindData needs data.
		readArguments();
		initViews();
	}

	private void initViews() {
		mainView = findViewById(R.id.main);
		contentText = (TextView) findViewById(R.id.content);
		checkBox = (TextView) findViewById(R.id.check);
		// The box starts ticked, so confirming adds the book to auto-buy unless the user unticks
		// it.
		checkBox.setSelected(true);
		confirmButton = (Button) findViewById(R.id.comfirm);
		itemHolders = new ItemHolder[3];
		// The holders must exist before bindViews is called on them; the array is fixed at three
		// to match item_1 to item_3.
		createItemHolders();
		firstItemView = findViewById(R.id.item_1);
		secondItemView = findViewById(R.id.item_2);
		thirdItemView = findViewById(R.id.item_3);

		itemHolders[0].bindViews(firstItemView);
		itemHolders[1].bindViews(secondItemView);
		itemHolders[2].bindViews(thirdItemView);

		bindListeners();
		bindData();
	}

	private void bindListeners() {
		checkBox.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		for(int i = 0; i < itemHolders.length; i++){
			itemHolders[i].rootView.setOnClickListener(this);
		}
	}

	/**
	 * Adds the book to auto-buy when the box is selected. It then pulls a 20022 url built from
	 * BookId and ChapterId, and BuyResponseListener gets the reply. It does nothing when no
	 * SingleBuyData was passed.
	 */
	public void purchase() {
		if (data == null) {
			return;
		}

		if (checkBox != null && checkBox.isSelected()) {
			AutoBuyHelper.addAutoBuyBook(data.getBookId());
		}
		final NetWriter netWriter = new NetWriter();
		netWriter.append("BookId", data.getBookId());
		netWriter.append("ChapterId", data.getChapterId());
		String url = netWriter.url(20022);
		DataPullover puller = new DataPullover();
		puller.pullData(DataPullover.Protocol.ACT, 20022, url.toString(),
				ProtocolData.Response_20022.class, null, null, new BuyResponseListener(this), true);

	}

	private void bindData() {
		if (data != null) {
			// Options fill the holders by list position, so the list may hold at most three
			// entries. A holder past the end of the list gets no tag, so doSaleBuy ignores taps on
			// it.
			for (int i = 0; i < data.getMulityWMLInfo().size(); i++) {
				itemHolders[i].bindItem(data.getMulityWMLInfo().get(i));
			}
			contentText.setText(data.getContent());
		}
	}

	private void createItemHolders() {
		if (itemHolders != null) {
			for (int i = 0; i < itemHolders.length; i++) {
				itemHolders[i] = new ItemHolder();
			}
		}
	}

	private void readArguments() {
		// Any payload other than SingleBuyData leaves data null, and bindData and purchase then do
		// nothing.
		Serializable dataObj = getIntent().getExtras().getSerializable(EXTRA_DATA);
		if (dataObj instanceof SingleBuyData) {
			this.data = (SingleBuyData) dataObj;
		}
		// getBoolean gives false when the extra is absent, so the screen then counts as
		// standalone.
		fromReader = getIntent().getExtras().getBoolean(EXTRA_FROM);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_1:
		case R.id.item_2:
		case R.id.item_3:
			doSaleBuy(v);
			break;

		case R.id.comfirm:
			purchase();
			break;

		case R.id.check:
			v.setSelected(!v.isSelected());
			break;
		}
	}

	/**
	 * Finishes the activity when a finger lifts outside the main panel. Raw screen coordinates are
	 * tested against its global visible rect, so a lift at (10, 10) with the panel at (40,
	 * 200)-(680, 900) closes it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			float rawX = event.getRawX();
			float rawY = event.getRawY();
			Rect rect = new Rect();
			mainView.getGlobalVisibleRect(rect);
			boolean in = rect.contains((int) rawX, (int) rawY);
			if (!in) {
				finish();
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * The tag that bindItem set supplies the option's href. Base parameters are added, and the
	 * flag passed says whether href already has a query mark. ChapterId is then appended with an
	 * ampersand before request 20023 is pulled.
	 */
	public void doSaleBuy(View v) {
		Object tag = v.getTag();
		if (tag != null && tag instanceof MulityWMLInfo) {
			MulityWMLInfo item = (MulityWMLInfo) tag;
			String url = NetWriter.addBaseParatoUrl(item.href, item.href.contains("?"));
			url += "&ChapterId=" + data.getChapterId();
			DataPullover puller = new DataPullover();
			puller.pullData(DataPullover.Protocol.ACT, 20023, url,
					ProtocolData.Response_20023.class, null, null, new BuyItemResponseListener(this), true);
		}
	}

	/**
	 * Holds the views of one option row; bindViews must run before bindItem.
	 */
	static class ItemHolder {
		private TextView nameView;
		private LeanTextView discountView;
		private View rootView;

		public void bindViews(View root) {
			rootView = root;
			nameView = (TextView) root.findViewById(R.id.tv_content);
			discountView = (LeanTextView) root.findViewById(R.id.discount);
		}

		public void bindItem(MulityWMLInfo item) {
			rootView.setTag(item);
			nameView.setText(item.name);
			// An empty discount or "0" hides the badge; any other value, such as "8", is shown as
			// it is.
			if (TextUtils.isEmpty(item.discount) || item.discount.equals("0")) {
				discountView.setVisibility(View.GONE);
			} else {
				discountView.setText(item.discount);
				discountView.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * 批量购买对话框提示
	 */
	final void showBatchDownloadDialog(String szPayment, final String szBatchUrl) {
		// Hides the panel and shows a dialog with the given text and a pre-ticked skip checkbox.
		// HitDialogListener keeps the url and later pays with it or closes the screen.
		if (null != mainView)
			mainView.setVisibility(View.GONE);

		View view = View.inflate(this, R.layout.dialog_hit_download, null);
		if (null != view) {
			TextView t = (TextView) view.findViewById(R.id.txt_batch_download);
			t.setText(szPayment);
			final View paymentCheckBox = view.findViewById(R.id.chk_batch_payment);
			paymentCheckBox.setSelected(true);
			paymentCheckBox.setOnClickListener(new CheckToggleListener(this));
			final ConfirmDialog2 dlg = new ConfirmDialog2(this, R.string.hite_humoral, view, R.string.cancel,
					R.string.common_btn_confirm);
			dlg.show();
			dlg.setCallback(new HitDialogListener(this, dlg, paymentCheckBox, szBatchUrl));
		}
	}

	/**
	 * 请求支付
	 */
	final void requestPayment(final String szUrl) {
		// Base parameters are added, with a flag for whether the url already has a query mark. The
		// 20024 reply goes to PayResponseListener.
		final String szPayUrl = NetWriter.addBaseParatoUrl(szUrl, szUrl.contains("?"));

		DataPullover puller = new DataPullover();
		puller.pullData(DataPullover.Protocol.ACT, 20024, szPayUrl, ProtocolData.Response_20024.class, null,
				null, new PayResponseListener(this), true);
	}

	/**
	 * 余额不足
	 * 
	 * @param nRemain
	 *            余额
	 * @param nGiftRemain
	 *            赠币余额
	 * @param nPrice
	 *            价格
	 */
	final void showNotEnoughMoney(int nRemain, int nGiftRemain, int nPrice) {
		// Hides the panel and copies the balance, gift balance and price into a ResultMessage for
		// the shared recharge popup. RechargeCallback then closes the activity.
		if (null != mainView)
			mainView.setVisibility(View.GONE);

		RechargeCallback callback = new RechargeCallback(this);

		ResultMessage m = new ResultMessage(-12, "10011",
				getString(R.string.money_not_enough));
		m.money = nRemain;
		m.giftMoney = nGiftRemain;
		m.need = nPrice;
		RechargePopup.getInstance().showPopup(SingleBuyActivity.this, ImageLoader.getDrawablePullover(), m, callback, true);
	}

	@Override
	public boolean isStandalone() {
		return (!this.fromReader);
	}

	/**
	 * The screen is started for a result, so the caller gets RESULT_OK under nRequestCode when a
	 * purchase reply reaches its 10000 path.
	 */
	public static void start(Activity activity, final ArrayList<MulityWMLInfo> waiteBuy, //
			final String content, final String bookId, final String chapterId, int nRequestCode, final String fromId, //
			final boolean fromReader) {
		SingleBuyData data = new SingleBuyData();
		data.setContent(content);
		data.setMulityWMLInfo(waiteBuy);
		data.setBookId(bookId);
		data.setChapterId(chapterId);
		data.setFromId(fromId);

		Intent intent = new Intent(activity, SingleBuyActivity.class);
		Bundle extras = new Bundle();
		extras.putSerializable(EXTRA_DATA, data);
		extras.putBoolean(EXTRA_FROM, fromReader);
		intent.putExtras(extras);
		activity.startActivityForResult(intent, nRequestCode);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		updatePadding();
	}

	/**
	 * Uses 50 dp of padding on every side in landscape and none in portrait. It runs in onResume,
	 * so it is set again each time the screen returns.
	 */
	private void updatePadding() {
		View handler = find(R.id.port_handler);
		int initPadding = Utils.dpToPxInt(50.0F);
		int padding = initPadding;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			padding = 0;
		}

		handler.setPadding(padding, padding, padding, padding);
	}

	@Override
	protected void enterAnimation() {
		overridePendingTransition(R.anim.hold, R.anim.hold);
	}

	@Override
	protected void exitAnimation() {
		overridePendingTransition(R.anim.hold, R.anim.hold);
	}

	@Override
	public boolean onFlingExitExcute() {
		return false;
	}
}
