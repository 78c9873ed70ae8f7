package com.ralmetix.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralmetix.protocol.ProtocolClient;
import com.ralmetix.protocol.ProtocolData;
import com.ralmetix.protocol.ResponseManager;
import com.ralmetix.protocol.base.CommonConfig;
import com.ralmetix.util.ChannelManager;
import com.ralmetix.util.PayConfigs;
import com.ralmetix.widget.ItemSource;
import com.ralmetix.widget.ScrollDoubleLayout;
import com.tormelin.common.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay center: the bill notices and the pay channels. It asks the server for the channel
 * configuration (showing the cached one meanwhile) and opens the screen of the channel chosen.
 */
public class iCDPayCenterActivity extends BaseActivity implements ItemSource {

	/** The pay center on screen, which the init reply refreshes. */
	static iCDPayCenterActivity instance;

	View rootView;
	int viewWidth;
	Handler handler;

	private final ArrayList<PayConfigs.Channel> channels = new ArrayList<PayConfigs.Channel>();
	private ChooseOperatorAdapter adapter;
	private ScrollDoubleLayout billView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		handler = new CommonInterfaceHandler(this);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.addView(createTopBar("\u5145\u503c\u4e2d\u5fc3"));
		billView = new ScrollDoubleLayout(this);
		billView.setContext(this);
		billView.setVisibility(View.GONE);
		root.addView(billView);
		ListView list = new ListView(this);
		adapter = new ChooseOperatorAdapter(this, this, getApplication());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openChannel(channels.get(position));
			}
		});
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		rootView = root;
		rootView.setOnTouchListener(new CenterTouchListener(this));
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));

		ChannelManager.getInstance().init();
		onInitSuccess();
		ResponseManager.getInstance().getHandler().setListener(new InitResultListener());
		ResponseManager.getInstance().getHandler().setListListener(new OrderListListener());
		showLoading();
		ProtocolClient.getInstance().request(this, CommonConfig.INIT_REQUEST);
		ProtocolClient.getInstance().sendKeepAlive(this);
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		billView.reset();
		super.onDestroy();
	}

	/**
	 * Shows the channels of the configuration now held.
	 */
	void onInitSuccess() {
		channels.clear();
		PayConfigs.ChannelGroup group = ChannelManager.getInstance().getChannelGroup(CommonConfig.CHANNEL_GROUP);
		if (group != null) {
			channels.addAll(group.channels);
		}
		adapter.notifyDataSetChanged();
	}

	void showBillList(List<ProtocolData.BillItem> items) {
		billView.reset();
		billView.setData(items);
		billView.setVisibility(View.VISIBLE);
		billView.start();
	}

	private void openChannel(PayConfigs.Channel channel) {
		Class activityClass = ChargeActivityRouter.getActivityClass(channel.code);
		if (activityClass == null) {
			ToastUtil.show("\u50a8\u503c\u6e20\u9053\u4e0d\u5b58\u5728");
			return;
		}
		Intent intent = new Intent(this, activityClass);
		intent.putExtra("jumppaycode", channel.code);
		intent.putExtra("JumpSMSType", ChargeActivityRouter.getChannelGroup(channel.code));
		startActivity(intent);
	}

	@Override
	public ChooseMoneyItem getData(int position) {
		PayConfigs.Channel channel = channels.get(position);
		ChooseMoneyItem item = new ChooseMoneyItem();
		item.name = channel.name;
		item.label = channel.label;
		item.payId = String.valueOf(channel.PayId);
		item.isRecommended = channel.recommend == 1;
		return item;
	}

	@Override
	public Object getObject(int position) {
		return channels.get(position);
	}

	@Override
	public int getCount() {
		return channels.size();
	}
}
