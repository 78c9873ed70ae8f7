package com.tormelin.circle;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ndaction.NdActionExecutor;

import java.util.ArrayList;

/**
 * The reading circle's commission account (50028): the balance, what was earned and what was
 * spent, the friends that the user brought in (first and second degree), and the exchange of the
 * balance for a recharge tier (50030) in a popup.
 */
public class CircleAccountActivity extends BaseActivity {

	/** The commission rates for recharges and for traffic, from the online config (Changdu). */
	public static String commissionRecharge;
	public static String commissionTraffic;

	String curMoney = "0";
	String usedMoney;
	ArrayList<ProtocolData.RechargeRecord> recharges;
	String invitationAction;
	int selectedIndex;

	TextView curMoneyText;
	TextView popupMoneyText;
	TextView historyMoneyText;
	TextView usedMoneyText;
	View firstFriendsTitle;
	ViewGroup firstFriendsList;
	View firstFriendsEmpty;
	View secondFriendsTitle;
	ViewGroup secondFriendsList;
	View secondFriendsEmpty;

	PopupWindow exchangePopup;
	BaseAdapter rechargeAdapter = new RechargeAdapter();

	private NavigationBar navigationBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_account);
		navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
		navigationBar.setTitle(getString(R.string.menu_label_circle));
		curMoneyText = (TextView) findViewById(R.id.cur_money);
		historyMoneyText = (TextView) findViewById(R.id.history_money);
		usedMoneyText = (TextView) findViewById(R.id.used_money);
		firstFriendsTitle = findViewById(R.id.first_friends_title);
		firstFriendsList = (ViewGroup) findViewById(R.id.first_friends_list);
		firstFriendsEmpty = findViewById(R.id.first_friends_empty);
		secondFriendsTitle = findViewById(R.id.second_friends_title);
		secondFriendsList = (ViewGroup) findViewById(R.id.second_friends_list);
		secondFriendsEmpty = findViewById(R.id.second_friends_empty);
		((TextView) findViewById(R.id.commission_recharge)).setText(commissionRecharge);
		((TextView) findViewById(R.id.commission_traffic)).setText(commissionTraffic);
		findViewById(R.id.btn_exchange).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showExchangePopup();
			}
		});
		findViewById(R.id.btn_invite).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(invitationAction)) {
					NdActionExecutor.createNdActionExecutor(CircleAccountActivity.this).dispatch(invitationAction, true);
				}
			}
		});
		createExchangePopup();
		loadAccountData();
	}

	private void createExchangePopup() {
		View content = LayoutInflater.from(this).inflate(R.layout.circle_exchange_popup, null);
		popupMoneyText = (TextView) content.findViewById(R.id.popup_money);
		GridView grid = (GridView) content.findViewById(R.id.recharge_grid);
		grid.setAdapter(rechargeAdapter);
		grid.setOnItemClickListener(new PromoteItemClickListener(this));
		content.findViewById(R.id.btn_exchange_ok).setOnClickListener(new ExchangeClickListener(this));
		exchangePopup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		exchangePopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		exchangePopup.setFocusable(true);
		exchangePopup.setTouchInterceptor(new AccountPopupTouchListener(this));
	}

	final void showExchangePopup() {
		if (recharges == null || recharges.isEmpty()) {
			return;
		}
		rechargeAdapter.notifyDataSetChanged();
		exchangePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/** Asks for the account (50028); AccountPullCallback fills the screen. */
	final void loadAccountData() {
		showWaiting(false, 0, false);
		String url = new NetWriter().url(50028);
		new DataPullover().pullNdData(DataPullover.Protocol.ACT, 50028, url,
				ProtocolData.GetPromoteAccountResponse.class, null, null, new AccountPullCallback(this), true);
	}

	/** One row per friend: the phone number and what the friend brought. */
	final void showFriends(ArrayList<ProtocolData.BannerInfo2> friends, ViewGroup list) {
		list.removeAllViews();
		for (ProtocolData.BannerInfo2 friend : friends) {
			TextView row = new TextView(this);
			int padding = (int) (8 * getResources().getDisplayMetrics().density);
			row.setPadding(padding, padding, padding, padding);
			row.setText(TextUtils.isEmpty(friend.desc) ? friend.phone : friend.phone + "  " + friend.desc);
			list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		list.setVisibility(View.VISIBLE);
	}

	/** The recharge tiers of the exchange popup; the selected one is marked. */
	class RechargeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return recharges == null ? 0 : recharges.size();
		}

		@Override
		public Object getItem(int position) {
			return recharges.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(CircleAccountActivity.this);
			int padding = (int) (12 * getResources().getDisplayMetrics().density);
			view.setPadding(padding, padding, padding, padding);
			view.setGravity(Gravity.CENTER);
			view.setText(String.valueOf(recharges.get(position).promoteMoney));
			view.setSelected(position == selectedIndex);
			view.setBackgroundColor(position == selectedIndex ? 0xffffe0b2 : Color.TRANSPARENT);
			return view;
		}
	}
}
