package com.tormelin.mvp.voiceBuy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.mvp.BaseMvpActivity;
import com.tormelin.mvp.MvpPresenter;

/**
 * The listening screen's purchase: what buying from the current chapter on costs, the balance,
 * and the button that buys. RESULT_OK tells the player that the chapters were bought.
 */
public class VoiceBuyActivity extends BaseMvpActivity implements VoiceBuyContract.BuyView {

	private static final String EXTRA_BOOK_ID = "bookId";
	private static final String EXTRA_CHAPTER_INDEX = "chapterIndex";
	private static final String EXTRA_FROM_ID = "fromId";

	public static void start(Activity activity, int requestCode, String bookId, int chapterIndex, String fromId) {
		Intent intent = new Intent(activity, VoiceBuyActivity.class);
		intent.putExtra(EXTRA_BOOK_ID, bookId);
		intent.putExtra(EXTRA_CHAPTER_INDEX, chapterIndex);
		intent.putExtra(EXTRA_FROM_ID, fromId);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected MvpPresenter newPresenter() {
		return new VoiceBuyPresenter(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_buy);
		((NavigationBar) findViewById(R.id.navigationBar)).setTitle(getString(R.string.text_button_pay));
		findViewById(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((VoiceBuyContract.BuyPresenter) getPresenter()).confirmBuy();
			}
		});
		((VoiceBuyContract.BuyPresenter) getPresenter()).load(getIntent().getStringExtra(EXTRA_BOOK_ID),
				getIntent().getIntExtra(EXTRA_CHAPTER_INDEX, 0), getIntent().getStringExtra(EXTRA_FROM_ID));
	}

	@Override
	public void showBuyInfo(String title, String price, String balance) {
		((TextView) findViewById(R.id.buy_title)).setText(title);
		((TextView) findViewById(R.id.buy_price)).setText(price);
		((TextView) findViewById(R.id.buy_balance)).setText(balance);
	}

	@Override
	public void onBought() {
		setResult(RESULT_OK);
		finish();
	}
}
