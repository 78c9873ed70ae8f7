package com.tormelin.bookshelf.usergrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.mvp.BaseMvpActivity;
import com.tormelin.mvp.MvpPresenter;
import com.tormelin.mvp.vip.VipContract;
import com.tormelin.mvp.vip.VipPresenter;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;
import java.util.List;

/**
 * The VIP screen (protocol 40071): the user's VIP state, the offers to buy (a tap picks one and
 * with it the pay channels of its type), the pay channels (a tap picks one), the pay button and
 * the VIP privileges. Built in code; VipPresenter loads, picks and pays.
 */
public class VipMemberActivity extends BaseMvpActivity implements VipContract.View {

	/** A pay channel as the screen lists it: the channel code, its icon and name. */
	public static class MemberItem {
		public int code;
		public int iconRes;
		public String title;
		public boolean selected;
	}

	private static final int COLOR_SELECTED = Color.rgb(0xff, 0xe0, 0xb2);

	private TextView nameView;
	private TextView subTitleView;
	private LinearLayout moneyLayout;
	private LinearLayout memberLayout;
	private LinearLayout privilegeLayout;

	/** Opens the screen; an activity gets its result under requestCode. */
	public static void start(Context context, int requestCode) {
		Intent intent = new Intent(context, VipMemberActivity.class);
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, requestCode);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	@Override
	protected MvpPresenter newPresenter() {
		return new VipPresenter(this);
	}

	private VipContract.Presenter presenter() {
		return (VipContract.Presenter) getPresenter();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		NavigationBar navigationBar = new NavigationBar(this);
		navigationBar.setTitle(getString(R.string.menu_label_vip));
		root.addView(navigationBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		int pad = dp(12);
		content.setPadding(pad, pad, pad, pad);
		nameView = addText(content, 18);
		nameView.setTypeface(Typeface.DEFAULT_BOLD);
		subTitleView = addText(content, 14);
		moneyLayout = addSection(content);
		memberLayout = addSection(content);
		Button payButton = new Button(this);
		payButton.setText(R.string.button_pay);
		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter().pay();
			}
		});
		content.addView(payButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		privilegeLayout = addSection(content);

		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(content);
		root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		presenter().loadData();
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	private TextView addText(LinearLayout parent, int sizeSp) {
		TextView view = new TextView(this);
		view.setTextColor(Color.BLACK);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
		view.setPadding(0, dp(6), 0, dp(6));
		parent.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return view;
	}

	private LinearLayout addSection(LinearLayout parent) {
		LinearLayout section = new LinearLayout(this);
		section.setOrientation(LinearLayout.VERTICAL);
		section.setPadding(0, dp(8), 0, dp(8));
		parent.addView(section, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return section;
	}

	/** A row of a list section; selected rows get a light background. */
	private TextView addRow(LinearLayout section, String text, boolean selected, View.OnClickListener listener) {
		TextView row = addText(section, 15);
		row.setText(text);
		row.setPadding(dp(8), dp(10), dp(8), dp(10));
		row.setBackgroundColor(selected ? COLOR_SELECTED : Color.WHITE);
		row.setOnClickListener(listener);
		return row;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		presenter().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void showTab(int tab) {
		// The screen shows its offers and privileges on one page: both tabs show it.
	}

	@Override
	public void showResponse(ProtocolData.Response_40071 data) {
		if (data == null) {
			return;
		}
		nameView.setText(data.userName);
		subTitleView.setText(data.subTitle);
		showMoneyItems(data.listMoney);
		privilegeLayout.removeAllViews();
		if (data.vipPrivileges != null) {
			for (ProtocolData.ShelfInfo2 privilege : data.vipPrivileges) {
				addRow(privilegeLayout, privilege.name + (privilege.desc == null ? "" : "\n" + privilege.desc),
						false, null);
			}
		}
	}

	@Override
	public void showMembers(List<MemberItem> list) {
		memberLayout.removeAllViews();
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			MemberItem item = list.get(i);
			final int position = i;
			TextView row = addRow(memberLayout, item.title, item.selected, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					presenter().selectMember(position);
				}
			});
			if (item.iconRes != 0) {
				row.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0);
				row.setCompoundDrawablePadding(dp(8));
			}
		}
	}

	@Override
	public void showMoneyItems(ArrayList<ProtocolData.MoneyItem> listMoney) {
		moneyLayout.removeAllViews();
		if (listMoney == null) {
			return;
		}
		for (final ProtocolData.MoneyItem item : listMoney) {
			String text = item.name + "  " + (item.price == null ? "" : item.price)
					+ (item.desc == null ? "" : "\n" + item.desc);
			addRow(moneyLayout, text, item.isChoose == 1, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					presenter().onMoneySelected(item);
				}
			});
		}
	}

	@Override
	public void showPrivileges(List<ProtocolData.Privilege> privilegeList) {
		// The privileges come with the response (showResponse); this list carries no text.
	}
}
