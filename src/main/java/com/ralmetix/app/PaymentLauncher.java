package com.ralmetix.app;

import android.app.Activity;
import android.content.Intent;

import com.ralmetix.util.PayConfigs;

/**
 * Opens the pay screen of a channel for an amount; a channel without a screen of its own is paid
 * in the pay center.
 */
public class PaymentLauncher {

	public static void launch(Activity activity, PayConfigs.Channel channel, String money, String itemId,
			String shopItem, String title) {
		Class activityClass = channel == null ? null : ChargeActivityRouter.getActivityClass(channel.code);
		Intent intent = new Intent(activity, activityClass == null ? iCDPayCenterActivity.class : activityClass);
		if (channel != null) {
			intent.putExtra("jumppaycode", channel.code);
		}
		intent.putExtra(PayActivity.MONEY_KEY, money);
		intent.putExtra(PayActivity.ITEM_ID_KEY, itemId);
		intent.putExtra(PayActivity.SHOP_ITEM_KEY, shopItem);
		intent.putExtra("title", title);
		activity.startActivity(intent);
	}
}
