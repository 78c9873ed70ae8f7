package com.ralmetix.app;

import android.app.Activity;
import android.content.Intent;

import com.ralmetix.protocol.ProtocolClient;
import com.ralmetix.protocol.base.CouponsStruct;
import com.ralmetix.protocol.pay.RechargeRequestInfo;
import com.ralmetix.util.NetworkUtil;
import com.ralmetix.util.PayConfigs;
import com.tormelin.common.ToastUtil;

/**
 * Starts payments: opens a channel's pay screen, and sends the pay order whose reply (the goods,
 * action 120007) goes to the protocol listeners.
 */
public class AppStateHelper {

	/**
	 * Opens the pay screen of a channel, as the last-payment row does.
	 */
	public static void startPay(Activity activity, PayConfigs.Channel channel, String payId, long couponId) {
		Class activityClass = channel == null ? null : ChargeActivityRouter.getActivityClass(channel.code);
		if (activityClass == null) {
			ToastUtil.show("\u50a8\u503c\u6e20\u9053\u4e0d\u5b58\u5728");
			return;
		}
		Intent intent = new Intent(activity, activityClass);
		intent.putExtra("jumppaycode", channel.code);
		intent.putExtra(PayActivity.COUPON_KEY, couponId);
		activity.startActivity(intent);
	}

	/**
	 * Sends the pay order of a channel.
	 *
	 * @param channelParam what the channel needs beside the amount, such as a store receipt
	 */
	public static void launch(Activity activity, int channelType, int payType, int payId, String channelParam,
			String money, String deviceId, long couponId, String shopItem) {
		RechargeRequestInfo request = new RechargeRequestInfo();
		RechargeRequestInfo.RechargeRequestContent content = (RechargeRequestInfo.RechargeRequestContent) request.content;
		PayManager.UserInfo user = PayManager.getInstance().getUserInfo();
		content.PayType = payType;
		content.PayId = payId;
		content.UserID = user.userId;
		content.UserName = user.userName;
		try {
			content.Amount = Double.parseDouble(money);
		} catch (Exception e) {
			content.Amount = 0;
		}
		content.ChannelParam = channelParam == null ? "" : channelParam;
		content.DeviceID = deviceId == null ? "" : deviceId;
		content.CouponID = couponId;
		content.ShopItem = shopItem == null ? "" : shopItem;
		NetworkUtil.saveLastPay(activity, channelType, payId);
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).showLoading();
		}
		ProtocolClient.getInstance().sendRequest(request, activity);
	}

	public static void requestPay(Activity activity, int channelType, int payType, int payId, String channelParam,
			String money, String deviceId, CouponsStruct coupon, String shopItem) {
		launch(activity, channelType, payType, payId, channelParam, money, deviceId,
				coupon == null ? 0L : coupon.iD, shopItem);
	}
}
