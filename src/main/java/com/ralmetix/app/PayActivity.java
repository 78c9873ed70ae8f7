/*
 * Base for per-channel payment screens. Static helpers look up the screen class for a channel type
 * through ChargeActivityRouter and launch it with extras for amount, item, coupon and item id.
 * onCreate reads these extras back and subscribes two protocol listeners, which onDestroy
 * unsubscribes. Subclasses supply the channel type and handle the pay result, and startPayment
 * looks up the channel config and passes everything to AppStateHelper.launch.
 */
package com.ralmetix.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralmetix.protocol.ProtocolData;
import com.ralmetix.protocol.ResponseManager;
import com.ralmetix.protocol.base.ResponseHandler;
import com.ralmetix.util.ChannelManager;
import com.tormelin.util.DeviceInfo;
import com.ralmetix.util.PayConfigs;
import com.tormelin.common.ToastUtil;

/**
 * 支付Activity基类
 */
public abstract class PayActivity extends BaseActivity {

    /**
     * Both listeners are kept in fields so that the same instances registered in onCreate can be
     * removed in onDestroy.
     */
    private ResponseHandler.ProtocolListener requestListener = new PayActivityCallback(this);

    private ResponseHandler.ProtocolEventListener orderListener = new ProtocolEventCallback(this);

    /**
     * Intent extra keys; onCreate and buildPayIntent write the same strings out literally, so a
     * change here must be repeated there.
     */
    public static final String COUPON_KEY = "KEY_COUPON";
    public static final String MONEY_KEY = "KEY_MONEY";
    public static final String SHOP_ITEM_KEY = "KEY_SHOP_ITEM";
    public static final String ITEM_ID_KEY = "KEY_ITEM_ID";
    protected long couponId;
    protected String money;
    protected String shopItem;
    /**
     * Nothing in this class assigns channelParam, so it reaches AppStateHelper.launch as null
     * unless a subclass sets it first.
     */
    protected String channelParam;
    protected String itemId;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The coupon id falls back to 0 when the extra is absent, and the string extras become
        // null.
        this.couponId = this.getIntent().getLongExtra("KEY_COUPON", 0L);
        this.shopItem = this.getIntent().getStringExtra("KEY_SHOP_ITEM");
        this.money = this.getIntent().getStringExtra("KEY_MONEY");
        this.itemId = this.getIntent().getStringExtra("KEY_ITEM_ID");
        ResponseManager.getInstance().getHandler().addProtocolListener(requestListener);
        ResponseManager.getInstance().getHandler().addEventListener(orderListener);
    }

    @Override
    protected void onDestroy() {
        ResponseManager.getInstance().getHandler().removeProtocolListener(requestListener);
        ResponseManager.getInstance().getHandler().removeEventListener(orderListener);
        super.onDestroy();
    }

    protected void startPayment() {
        int channelType = getChannelType();
        PayConfigs.Channel payObj = ChannelManager.getInstance().getChannel(channelType, -1);
        // When no channel is configured for this type, the user sees a toast and the screen closes
        // without paying.
        if (payObj == null) {
            ToastUtil.show("储值渠道不存在");
            this.finish();
        } else {
            AppStateHelper.launch(this, channelType,
                    payObj.PayType, payObj.PayId, this.channelParam, this.money,
                    DeviceInfo.getDeviceId(), this.couponId, this.shopItem);
        }
    }

    protected abstract int getChannelType();

    /**
     * True only when ChargeActivityRouter maps the type to an activity class, the same check
     * buildPayIntent relies on.
     */
    public static boolean isChannelSupported(int channelType) {
        return ChargeActivityRouter.getActivityClass(channelType) != null;
    }

    public static void startPayForResult(Activity activity, int requestCode, int channelType, String money, String shopItem) {
        // Convenience variant that passes coupon 0 and an empty item id.
        startPayForResultWithCoupon(activity, requestCode, channelType, money, shopItem, 0L, "");
    }

    public static void startPayForResultWithCoupon(Activity activity, int requestCode, int channelType, String money, String shopItem, long couponId, String itemId) {
        Intent intent = buildPayIntent(activity, channelType, money, shopItem, couponId, itemId);
        // For an unsupported channel type nothing starts, so the caller gets no activity result
        // and no error.
        if (intent != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static void startPay(Context context, int channelType, String money, String shopItem, long couponId, String itemId) {
        Intent intent = buildPayIntent(context, channelType, money, shopItem, couponId, itemId);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Returns null when the channel has no screen class; otherwise it returns an explicit intent
     * to that class carrying all four extras, null strings included.
     */
    private static Intent buildPayIntent(Context context, int channelType, String money, String shopItem, long couponId, String itemId) {
        Class activity = ChargeActivityRouter.getActivityClass(channelType);
        if (activity != null) {
            Intent intent = new Intent(context, activity);
            intent.putExtra("KEY_COUPON", couponId);
            intent.putExtra("KEY_MONEY", money);
            intent.putExtra("KEY_SHOP_ITEM", shopItem);
            intent.putExtra("KEY_ITEM_ID", itemId);
            return intent;
        }
        return null;
    }

    protected abstract void onPayResult(ProtocolData.GoodsInfo goodsInfo);
}
