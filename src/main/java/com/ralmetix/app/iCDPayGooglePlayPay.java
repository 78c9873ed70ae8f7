/*
 * Runs a Google Play one-time purchase or subscription, has the server verify it, then consumes
 * it. onCreate checks the channel and user, restores the item data, builds the payload and starts
 * billing setup; startPurchaseFlow then waits in one-second steps before it launches the flow.
 * purchaseListener checks the result and payload and calls sendPurchaseRequest, which calls
 * AppStateHelper.requestPay. The server reply reaches handleOrderResult through the listener
 * registered in onResume, and on success onPurchaseVerified consumes the item or finishes.
 * ChargeStateTracker records a numeric progress state at each step.
 */
package com.ralmetix.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tormelin.AppMetaData;
import com.tormelin.changdulib.Config;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.event.AnalyticsRegistry;
import com.ralmetix.android.lib.R;
import com.ralmetix.channel.ChannelHelper;
import com.ralmetix.commonInterface.CommonInterfaceManager;
import com.ralmetix.event.PayEventBroadcaster;
import com.ralmetix.commonInterface.CommonInterfaceRequest;
import com.ralmetix.protocol.ProtocolData;
import com.ralmetix.protocol.ResponseManager;
import com.ralmetix.protocol.base.CouponsStruct;
import com.ralmetix.protocol.base.ResponseHandler;
import com.ralmetix.util.ChannelManager;
import com.tormelin.util.DeviceInfo;
import com.ralmetix.util.PayConfigs;
import com.ralmetix.util.ResourceUtils;
import com.tormelin.common.ToastUtil;
import com.ralmetix.util.gplay.BillingHelper;
import com.ralmetix.util.gplay.GooglePlayPurchase;
import com.ralmetix.util.gplay.PurchaseResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class iCDPayGooglePlayPay extends BaseActivity {
	/**
	 * Matches the literal 10001 that startPurchaseFlow passes to both launch calls.
	 */
	public static final int REQUEST_CODE_PAY = 10001;
	/**
	 * The two item keys are also the keys used in the saved-instance-state bundle.
	 */
	public static final String EXTRA_ITEM_ID = "KEY_GOOGLE_ITEM_ID";
	public static final String EXTRA_ITEM_VALUE = "KEY_GOOGLE_ITEM_VALUE";
	
	private static final String TAG = "iCDPayGooglePlayPay";
    static int defaultState = 3;
        
    private static final String EXTRA_SHOP_ITEM_ID = "KEY_GOOGLE_ITEM_SHOP_ITEM_ID";
    private  static final String EXTRA_COUPON_STRUCT = "KEY_COUPON_STRUCT";
	/**
	 * Set only after the payload check passes; onPurchaseVerified and consumeListener read it.
	 */
	GooglePlayPurchase currentPurchase;
	int state = 0;
	
	BillingHelper billingHelper;
	/**
	 * Read by startPurchaseFlow, which launches the flow only when this is true and otherwise
	 * shows an init failure and finishes.
	 */
	boolean billingReady;
	boolean billingStarted = false;  //—是否真的启动了Helper
	/**
	 * Loaded from manifest meta-data in onCreate and passed to BillingHelper for signature checks.
	 */
	private String base64PublicKey;

	private String itemId;
	private String itemValue;
	private String shopItemId;

	// 提交上去，由GOOGLE原样返回来...防止第三方修改过的...
	private String payload;

	CouponsStruct coupon; //优惠券，没有为空…
	
	// 轮询GOOGLE验证的次数
	private int pollCount = 0;
	Runnable pollTask;
	private final static int MAX_POLL_COUNT = 8;

	
	Config settings;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		base64PublicKey = AppMetaData.getMetaData(this, "google_base64encodedpublickey");
		dismissAllLoading();

		settings = Config.getInstance();

        String egm = "";
        String couponId = "";
		
		// The do-while(false) lets either failed lookup break out with finish set; egm gets the
		// channel's PayId, and couponId gets the user id.
		boolean finish = false;
		do {
			try {
                egm = String.valueOf(ChannelManager.getInstance().getChannel(getChannelType(), -1).PayId);
			} catch (Throwable e) {
				finish = true;
				break;
			}
			
			try {
				couponId = String.valueOf(PayManager.getInstance().getUserInfo().userId);
			} catch (Throwable e) {
				finish = true;
				break;
			}
			
		} while(false);

		// Rejects the launch when a lookup threw, when either value is empty, or when the user id
		// is "0".
		if (finish || StringUtil.isEmpty(egm) || StringUtil.isEmpty(couponId) || "0".equals(couponId.trim())) {
			ToastUtil.showResource(R.string.ipay_param_error);
			finish();
			return;
		}

		itemId = getIntent().getStringExtra(EXTRA_ITEM_ID);
		itemValue = getIntent().getStringExtra(EXTRA_ITEM_VALUE);

		// After recreation, values saved by onSaveInstanceState override the intent extras.
		if (savedInstanceState == null) {
			itemId = getIntent().getStringExtra(EXTRA_ITEM_ID);
			itemValue = getIntent().getStringExtra(EXTRA_ITEM_VALUE);
			shopItemId = getIntent().getStringExtra(EXTRA_SHOP_ITEM_ID);
			coupon = (CouponsStruct) getIntent().getSerializableExtra(EXTRA_COUPON_STRUCT);
		} else  {
			itemId = savedInstanceState.getString(EXTRA_ITEM_ID);
			itemValue = savedInstanceState.getString(EXTRA_ITEM_VALUE);
			shopItemId = savedInstanceState.getString(EXTRA_SHOP_ITEM_ID);
			coupon = (CouponsStruct) savedInstanceState.getSerializable(EXTRA_COUPON_STRUCT);
		}

		// Null item values are logged as "", and an empty shopItemId is logged as a one-time
		// charge rather than a subscription.
		Bundle extra = new Bundle();
		extra.putString("itemId", itemId == null ? "" : itemId);
		extra.putString("shopItemId", shopItemId == null ? "" : shopItemId);
		extra.putString("value", itemValue == null ? "" : itemValue);
		if (StringUtil.isEmpty(shopItemId))
			AnalyticsRegistry.getTracker().logEvent(this, "charge_amount", extra);
		else
			AnalyticsRegistry.getTracker().logEvent(this, "charge_subscribe", extra);
		
		// getCouponId returns "" with no coupon, so the payload then ends in "~".
		payload = (getPackageName() + "~" + couponId + "~" + String.valueOf(egm) + "~" +  getCouponId());

		// initBilling has to run before startPurchaseFlow, which reads billingStarted and posts
		// the pollTask created there.
		initBilling();
		state = 0;
		
		// The tracker is initialised and reset before the first state is set for this charge.
		ChargeStateTracker.init(this);
		ChargeStateTracker.reset();
        ChargeStateTracker.setState(1);
        
		startPurchaseFlow();
	}

	/**
	 * Sets billingStarted, builds the helper with the manifest key, starts its asynchronous setup
	 * with GooglePlayInitListener, and creates the pollTask that startPurchaseFlow posts.
	 */
	public void initBilling() {
		// Create the helper, passing it our context and the public key to verify signatures with
		billingStarted = true;
		billingHelper = new BillingHelper(this, base64PublicKey);
		billingHelper.startSetup(new GooglePlayInitListener(this, this));
		pollTask = new GooglePlayRunnable(this); 
		
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	

	@Override
	protected void onResume()
	{
		super.onResume();
		// Registered on every resume so the server reply to requestPay is routed to
		// handleOrderResult, and any event to orderStatusListener.
		ResponseManager.getInstance().getHandler().setProtocolListener(orderResultListener);
		ResponseManager.getInstance().getHandler().setEventListener(orderStatusListener);
	}

	@Override 
	protected void onDestroy() 
	{
        // paySucceeded is set only by markSuccess, so the broadcast is sent only after the server
        // has verified the purchase.
        if (paySucceeded) {
            PayEventBroadcaster.notifyPaySuccess();
        }
		// Removes a still-pending pollTask so it does not run after the activity is destroyed.
		getWindow().getDecorView().removeCallbacks(pollTask);
		super.onDestroy();

	}

	/** Verifies the developer payload of a purchase. */
	boolean isSamePayload(GooglePlayPurchase p) {
		String payload = p.getPayload();
		// Compares case-insensitively with the payload built in onCreate; a null payload from the
		// purchase gives false.
		if (this.payload.equalsIgnoreCase(payload))
			return true;
		return false;
	}

	final String getCouponId() {
		if (coupon == null)
			return "";
		return String.valueOf(coupon.iD);
	}

	final void sendCommonEvent(String key, String value) {
		// Builds a request with method id 1022 and the given key and value, and dispatches it
		// through CommonInterfaceManager.
		CommonInterfaceRequest mTask = new CommonInterfaceRequest();
		mTask.methodId = 1022;
		mTask.key = key;
		mTask.value = value;
		CommonInterfaceManager.INSTANCE.CommonInterfaceID(1,
				1022, mTask);
	}

	final void finishPay() {
		finish();
	}

	public void startPurchaseFlow() {
	    // Each call while billing is started and fewer than eight posts have run only posts
	    // pollTask one second later and returns; for example, the first call finds pollCount 0,
	    // posts and raises it to 1, and a call that finds it at 8 goes on to the launch.
	    if (billingStarted) {
	        if (pollCount < MAX_POLL_COUNT) {
	            showLoading();
	            getWindow().getDecorView().postDelayed(pollTask, 1000);
	            pollCount++;
	        	return;
	        }
	    }
	    hideLoading();
		
		if (billingReady) {
			// We will be notified of completion via purchaseListener
			ChargeStateTracker.setState(2);

			// An empty shopItemId selects a one-time product; otherwise the same itemId is bought
			// as a subscription, and in both cases results go to purchaseListener.
			if (StringUtil.isEmpty(shopItemId)) {
				try {

					billingHelper.launchPurchaseFlow(this, itemId, 10001,
							purchaseListener, payload);
				} catch (Throwable e) {
					// A launch exception is only printed, so the activity stays open with no flow
					// running.
					e.printStackTrace();
				}

			} else {

                try {
					billingHelper.launchSubscriptionPurchaseFlow(this, itemId, 10001,
							purchaseListener, payload);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		} else {
		    ToastUtil.showText(getString(ResourceUtils.getResourceId(getBaseContext(), "string", "ipay_googleplay_init_fail")));
		    finishPay();
		}
	}
    
    public static final void startPay(Activity activity, String itemId, String itemValue, String shopItemId, int requestCode)
    {
    	// Same as startPayWithCoupon with no coupon.
    	startPayWithCoupon(activity, itemId, itemValue,  shopItemId, null, requestCode);
    }
    
    public static final void startPayWithCoupon(Activity activity, String itemId, String itemValue, String shopItemId, CouponsStruct couponId, int requestCode)
    {
		// The go_charge event is logged unless the caller is iCDPayChoaseMoneyGooglePlay.
		if (!(activity instanceof iCDPayChoaseMoneyGooglePlay))
			AnalyticsRegistry.getTracker().logEvent(activity, "go_charge", null);
		
    	Intent intent = new Intent(activity, iCDPayGooglePlayPay.class);
    	intent.putExtra(EXTRA_ITEM_ID, itemId);
    	intent.putExtra(EXTRA_ITEM_VALUE, itemValue);
    	intent.putExtra(EXTRA_SHOP_ITEM_ID, shopItemId);
    	intent.putExtra(EXTRA_COUPON_STRUCT, couponId);
    	// The caller receives RESULT_OK only when markSuccess has run.
    	activity.startActivityForResult(intent, requestCode);
    }
    
    // Called when a purchase flow has finished
	BillingHelper.OnPurchaseFinishedListener purchaseListener = new BillingHelper.OnPurchaseFinishedListener() {
		public void onIabPurchaseFinished(PurchaseResult result,
				GooglePlayPurchase purchase) {

			// if we were disposed of in the meantime, quit.
			if (billingHelper == null)
				return;
			
		    if (result == null)
		    {
			    finishPay();
			    return;
		    }
			
			// A success that comes with no purchase is treated as a failure; only a success with a
			// purchase goes on to the payload check.
			if (result.isSuccess()) {
				if (purchase == null) {
				    ToastUtil.showText(getString(ResourceUtils.getResourceId(getBaseContext(), "string", "ipay_pay_fail")));
					finishPay();
					return;
				}
				
			} else if (result.isItemAlreadyOwned()) {
			    ToastUtil.showText(getString(ResourceUtils.getResourceId(getBaseContext(), "string", "ipay_pay_billing_already_owned")));
	            finishPay();
				return;
			} else if (result.isUserCancelled()) {
			    ToastUtil.showText(getString(ResourceUtils.getResourceId(getBaseContext(), "string", "ipay_pay_user_cancel")));
	            finishPay();
				return;
			} else {
				ToastUtil.showText(getString(ResourceUtils.getResourceId(getBaseContext(), "string", "ipay_pay_fail")));
	            finishPay();
				return;
			}

			// A purchase whose payload does not match the one sent at launch is rejected before
			// anything reaches the server.
			if (!isSamePayload(purchase)) {
			    ToastUtil.showText(getString(ResourceUtils.getResourceId(getBaseContext(), "string", "ipay_purchase_data_error")));
	            finishPay();
				return;
			}

			currentPurchase = purchase;
			// The raw purchase data is kept as the receipt that sendPurchaseRequest sends.
			backupPurchaseData = purchase.getPurchaseData();

			showLoading();

			// Errors from building the request are caught here, and the activity stays open.
			try {
				sendPurchaseRequest(purchase,
						iCDPayGooglePlayPay.this);
			} catch (Throwable e) {
				
			}
		}
	};
	
	/**
	 * Cleared by onPurchaseVerified once the server has accepted the purchase.
	 */
	String backupPurchaseData = "";

	private void sendPurchaseRequest(final GooglePlayPurchase purchase,
			Activity self) {

		ChargeStateTracker.setState(5);
		
		// When forceRetry is set, an empty string is sent in place of the receipt.
		boolean forceRetry = settings.isForceRetry();

		PayConfigs.Channel item = ChannelManager.getInstance().getChannel(getChannelType(), -1);
		// With no channel config, no request is sent and the activity stays open.
		if (item != null) {
			String temp = "--orderId:" + purchase.getOrderId() 
				+ "--item.PayId:" + item.PayId
				+ "--item.payType:" + item.PayType
				+ "--payload:" + payload
				+ "--coupon:" + (coupon == null ? "" : coupon.iD);
			ChargeStateTracker.log(temp);
			
			if (settings.isWriteLog())
			{
				Logger.writeLog(temp);
				Logger.writeLog("request==bakPurcherData:" + backupPurchaseData);
				Logger.writeLog("request==couponId:" + getCouponId());
				Logger.writeLog("request==shopItemId:" + shopItemId);
			
			}
			
			ChargeStateTracker.setState(8);

			String productId = purchase.getProductId();
			boolean found = false;
			// The loop does not break, so each AmountLimit whose ItemId equals the product id
			// sends its own request, with that limit's Value as the amount.
			for (PayConfigs.AmountLimit al : item.AmountLimits)
			{
				if (al.ItemId.equals(productId))
				{
					ChargeStateTracker.setState(6);
					found = true;
					AppStateHelper.requestPay(self, 12, item.PayType, item.PayId, forceRetry ? "" : backupPurchaseData, String.valueOf(al.Value), DeviceInfo.getDeviceInfo(), coupon, shopItemId);
				}
			}
			// With no matching limit, the amount sent is the itemValue passed at launch; 12 is the
			// same channel type that getChannelType returns.
			if (!found)
			{
				ChargeStateTracker.setState(7);
				AppStateHelper.requestPay(self, 12, item.PayType, item.PayId, forceRetry ? "" : backupPurchaseData, itemValue, DeviceInfo.getDeviceInfo(), coupon, shopItemId);
			}
		}
	}

	public void onPurchaseVerified(ProtocolData.GoodsInfo response) {
		// markSuccess runs first, so RESULT_OK and the success broadcast hold even on the early
		// return below.
		markSuccess();
		ToastUtil.showText(
				getString(ResourceUtils.getResourceId(getBaseContext(), "string", "ipay_pay_success")));
		
		
		if (currentPurchase == null) {
		    disposeBilling();
		    finish();
		    return;
		}
        ChannelHelper.logEvent(currentPurchase.getOrderId());
		backupPurchaseData = "";
		// Subscriptions are not consumed and finish here; one-time items are consumed, and
		// consumeListener finishes the activity.
		if ("subs".equals(currentPurchase.getItemType())) {
            ChannelHelper.reportError(currentPurchase.getOrderId());
            disposeBilling();
            finish();
		} else {
		    billingHelper.consume(currentPurchase, consumeListener);
		}
	}
	
	// Called when consumption is complete
	BillingHelper.OnConsumeFinishedListener consumeListener = new BillingHelper.OnConsumeFinishedListener() {
		// Finishes the activity whatever the consume result is.
		public void onConsumeFinished(GooglePlayPurchase p,
				PurchaseResult result) {

			ChannelHelper.reportError(currentPurchase.getOrderId());
			disposeBilling();
			finish();
		}
	};
	
	private void markSuccess()
	{
        setResult(RESULT_OK);
        paySucceeded = true;
	}
	private boolean paySucceeded = false;
	
	/**
	 * The helper is set to null after dispose, so a second call does nothing.
	 */
	final void disposeBilling() {
		if (billingHelper != null) {
			billingHelper.dispose();
			billingHelper = null;
		}
	}

	/**
	 * Any event from the handler hides the loading indicator and closes the activity.
	 */
	private ResponseHandler.ProtocolEventListener orderStatusListener = new ResponseHandler.ProtocolEventListener() {

		@Override
		public void onEvent(Object result) {
            hideLoading();
			finishPay();
		}

	};
	
	   //组装支付结果信息
    private ResponseHandler.ProtocolListener orderResultListener = new ResponseHandler.ProtocolListener() {
        
        @Override
        public void onResult(Object result) {
            handleOrderResult(result);
        }
    };
    
    /**
     * Sets finishFlag when the reply ends the purchase; a verified GoodsInfo clears it because
     * onPurchaseVerified finishes on its own, and an unknown type clears it and leaves the
     * activity open. A null reply, a failed GoodsInfo, a ProtocolResponse or an Integer code
     * closes the activity after logging it.
     */
    private void handleOrderResult(Object orderInfo){
        boolean finishFlag = true;
        ChargeStateTracker.setState(999);
        dismissAllLoading();

        do {
            if (orderInfo == null) {
                ChargeStateTracker.logError("orderInfo IS NULL");
                break;
            }

            if (orderInfo instanceof ProtocolData.GoodsInfo) {
                ProtocolData.GoodsInfo result = (ProtocolData.GoodsInfo) orderInfo;
                if (true == result.result) 
                {
                    ChargeStateTracker.setState(1000);
                    onPurchaseVerified(result);
                    finishFlag = false;
                }
                else
                {
                    ToastUtil.showText(result.errorMsg);
                    ChargeStateTracker.logError(result.errorMsg);
                }
                
            } else if (orderInfo instanceof ProtocolData.ProtocolResponse) {
                ProtocolData.ProtocolResponse result = (ProtocolData.ProtocolResponse) orderInfo;
                ToastUtil.showText(result.errorMsg);
                ChargeStateTracker.logError(result.errorMsg);
            }else if(orderInfo instanceof Integer){
                ChargeStateTracker.logError("orderInfo:"+orderInfo);
                handleResultCode(((Integer) orderInfo).intValue());
            } else {
                finishFlag = false;
            }
            break;
        } while (false);
        
        if (finishFlag)
        {
        	finishPay();
        }
    }

	/**
	 * Saves the four values that onCreate reads back on recreation; the payload is not saved but
	 * rebuilt from them.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(EXTRA_ITEM_ID, itemId);
		outState.putString(EXTRA_ITEM_VALUE, itemValue);
		outState.putString(EXTRA_SHOP_ITEM_ID, shopItemId);
		outState.putSerializable(EXTRA_COUPON_STRUCT, coupon);
	}

	/**
	 * Takes the amount from the channel's AmountLimits by product id, or else parses itemValue; if
	 * that fails, it strips every character but digits and dots, so "US$4.99" becomes "4.99",
	 * parsed as a float. If both parses fail the amount stays 0. The amount is then passed to a
	 * static logPurchase method on an analytics class looked up by name, and lookup or call errors
	 * are only printed.
	 */
	private void logFacebookPurchase(GooglePlayPurchase purchase) {
		double amount = 0;
		boolean found = false;
		if (purchase != null) {
			PayConfigs.Channel item = ChannelManager.getInstance().getChannel(getChannelType(), -1);
			if (item != null) {
				String productId = purchase.getProductId();
				for (PayConfigs.AmountLimit al : item.AmountLimits) {
					if (al.ItemId.equals(productId)) {
						amount = al.Value;
						found = true;
						break;
					}
				}
			}
		}
		if (!found)
		{
			try
			{
				amount = Double.valueOf(itemValue);
				
			}
			catch(Throwable t)
			{
				
				// keep digits and the decimal point
				Pattern p = Pattern.compile("[^0-9.]");
	            Matcher m = p.matcher(itemValue);
	            try
	            {
	                String str = m.replaceAll("").trim();
	            	amount = Float.valueOf(str);
	            }
	            catch(Throwable t2)
	            {
	            	
	            }
				
			}
					
		}
		try {
			// the SDK class is looked up by reflection
			Class serviceCls = Class
					.forName("com.tormelin.facebooksdk.FacebookInitiator");
			if (serviceCls != null) {
				Method registerReceiverMethod = serviceCls.getMethod(
						"logPurchase",
						new Class[] { Activity.class, double.class });
				if (registerReceiverMethod != null) {
					registerReceiverMethod.invoke(null, iCDPayGooglePlayPay.this,
							Double.valueOf(amount));
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Calls the static validateAndTrackInAppPurchase method on an analytics class looked up by
	 * name, passing the context and five strings; lookup or call errors are only printed.
	 */
	private void trackAppsFlyerPurchase(Activity activity,String base64PublicKey, String productId, String arg1, String arg2, String arg3) {
		try {
			// the SDK class is looked up by reflection
			Class serviceCls = Class
					.forName("com.analytics.appsflyer.AnalyticsImpl");
			if (serviceCls != null) {
				Method registerReceiverMethod = serviceCls.getMethod(
						"validateAndTrackInAppPurchase",
						new Class[] {Context.class,String.class,String.class,String.class,String.class,String.class });
				if (registerReceiverMethod != null) {
					registerReceiverMethod.invoke(null, activity,base64PublicKey,productId,arg1,arg2,arg3);
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	
    /**
     * 12 is the pay type that ChargeActivityRouter maps to iCDPayChoaseMoneyGooglePlay and the
     * value passed to requestPay.
     */
    private int getChannelType(){
        return 12;
    }
}
