/*
 * Builds and shows the bottom recharge popup for paid content. showPopup inflates a content view
 * with title, price, balances and an optional advert, wraps it in a RechargePopupWindow and shows
 * it, falling back to a confirm dialog if showing throws. Building the view starts
 * LoadPayConfigTask, which refreshes from cache and then requests server config that InitCallback
 * uses for a second refresh. refresh rebuilds the channel list, sorts it, reads the last pay id
 * and binds the grid, which pulls items from this class through ItemSource. A grid tap selects a
 * channel and hands a pay intent to the listener.
 */
package com.tormelin.zone.chapterdownload;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.recharge.PayChannelAdapter;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.widget.dialog.ConfirmDialog;
import com.tormelin.util.ResourceUtil;
import com.tormelin.util.Utils;
import com.tormelin.zone.novelzone.ROChapterActivity;
import com.tormelin.zone.novelzone.TROChapterActivity;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;
import com.ralmetix.app.ChargeActivityRouter;
import com.ralmetix.app.ChooseMoneyItem;
import com.ralmetix.app.PayManager;
import com.ralmetix.protocol.ProtocolClient;
import com.ralmetix.protocol.ResponseManager;
import com.ralmetix.protocol.base.CommonConfig;
import com.ralmetix.protocol.base.ResponseHandler.ResponseListener;
import com.ralmetix.util.AppContextHolder;
import com.ralmetix.util.ChannelManager;
import com.ralmetix.util.PayConfigs;
import com.ralmetix.widget.ItemSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RechargePopup implements View.OnClickListener, ItemSource {
    /**
     * Created on the first getInstance call, with no locking; InitCallback refreshes this
     * instance.
     */
    private static RechargePopup instance;
    /**
     * One InitCallback is shared by every initPayment call.
     */
    private static ResponseListener initCallback = new InitCallback();
    /**
     * Replaced on each showPopup call; the helper listeners and jumpToPay use it to report closing
     * and pay intents.
     */
    RechargeListener listener;
    private GridView gridView;
    /**
     * The window that the close, outer-click and dismiss handlers act on; after showPopup it is
     * the same object as rechargeWindow.
     */
    PopupWindow popupWindow = null;
    private PopupWindow rechargeWindow = null;
    /**
     * Rebuilt by loadConfigs and sorted by sortConfigs; grid positions index directly into this
     * list.
     */
    private ArrayList<PayConfigs.Channel> payConfigs = new ArrayList<PayConfigs.Channel>();
    /**
     * The channel jumpToPay uses; it becomes the first channel after sorting and changes on each
     * grid tap.
     */
    private PayConfigs.Channel selectedConfig = null;
    // Adapter
    private PayChannelAdapter adapter = null;
    /**
     * A single item that getData overwrites and returns on each call, so a caller must read it
     * before asking for another position.
     */
    private ChooseMoneyItem payData = null;
    /**
     * Pay id read from preferences, or an empty string when none is stored; it marks the last-used
     * channel in getData.
     */
    private String lastPayId = null;
    
    /**
     * Must equal the id PopupDismissListener removes.
     */
    private final int resumeEventId = 70143;

    public RechargePopup() {
	}

    /**
     * Shared cleanup for the fallback dialog. It dismisses the dialog only if showing, hides the
     * waiting indicator for a BaseActivity and notifies a non-null listener. It finishes the
     * activity when it is a TROChapterActivity.
     */
    void closeDialogAndNotify(Activity activity, Dialog rechargeDialog, RechargeListener listener) {
        if(rechargeDialog != null && rechargeDialog.isShowing()) {
            rechargeDialog.dismiss();
        }
        if(activity != null && activity instanceof BaseActivity) {
            ((BaseActivity)activity).hideWaiting();
        }
        if(listener != null) {
            listener.onRechargeClosed();
        }
        if(activity != null && activity instanceof TROChapterActivity) {
            activity.finish();
        }
    }
    
    public static RechargePopup getInstance() {
        if (instance == null) {
            instance = new RechargePopup();
        }
        return instance;
    }

    /**
     * Returns the configured window only when tryShowDialog is false, leaving showing it to the
     * caller. When true, it shows the window itself and returns null, as it also does for a null
     * message or a failed gate.
     */
    public PopupWindow showPopup(final Activity activity, IDrawablePullover drawablePullover, final ResultMessage message, RechargeListener rcListener, boolean tryShowDialog) {
        
        // The popup is built only when Utils.hasDebugFlags accepts this fixed value with 1000.
        if(!com.tormelin.util.Utils.hasDebugFlags(290990099, 1000)) {
            return null;
        }
        
        // The listener is replaced before the message check, so even a null message updates it.
        listener = rcListener;
        if (message != null) {
            View view = createContentView(activity, drawablePullover, message);
            // Width fills the parent, height wraps the content, and the window is focusable.
            rechargeWindow = new RechargePopupWindow(this, view,
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true); // 默认大小是宽面填充，高度自适应
            view.findViewById(R.id.close).setOnClickListener(new CloseClickListener(this));
            popupWindow = rechargeWindow;

            // 设置入场和出场的风格
            rechargeWindow.setAnimationStyle(R.style.Recharge_popupwindow);
            // A non-null background is set because, on older Android versions, a PopupWindow needs
            // one to react to outside taps and the back key.
            rechargeWindow.setBackgroundDrawable(new BitmapDrawable());
            // Try create grid view adapter
            LayoutInflater inflater = activity.getLayoutInflater();
            // The adapter reads its items from this object through ItemSource.
            adapter = new PayChannelAdapter(inflater, this);

            View layout = view.findViewById(R.id.paycenter_gridview_layout);

            // A failure here is logged and ignored, so the window is still shown.
            try{
                Utils.setPopupWindowType(rechargeWindow);
            }catch (Exception e){
                e.printStackTrace();
            }
            rechargeWindow.setOnDismissListener(new PopupDismissListener(this, activity));
            view.setOnClickListener(new PopupOuterClickListener(this));
            
            // Only a BaseActivity host gets the pay entry row refreshed on resume.
            if(activity instanceof BaseActivity) {
                ((BaseActivity)activity).appendResumeEvent(resumeEventId, new RechargeEntryHolder(this, layout, activity));
            }

            if(!tryShowDialog) {
                return rechargeWindow;
            }
            
            // Dims the reader behind the popup: 0.3 for ROChapterActivity and 0.5 for
            // TextViewerActivity.
            if(activity instanceof TextViewerActivity || activity instanceof ROChapterActivity) {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = activity instanceof ROChapterActivity? 0.3f : 0.5f; // 设置透明度
                activity.getWindow().setAttributes(params);
            }
            
            try {
                // Inside an activity group, the parent's decor view is used as the anchor.
                if (activity.getParent() != null) {
                    rechargeWindow.showAtLocation(activity.getParent()
                            .getWindow().getDecorView(),
                            Gravity.BOTTOM, 0, 0);
                } else {
                    rechargeWindow.showAtLocation(activity.getWindow()
                            .getDecorView(), Gravity.BOTTOM, 0, 0);
                }
            } catch(Exception ex) {
                ex.printStackTrace();
                // tryShowDialog is always true here, since false returned earlier, so any failure
                // to show leads to the fallback dialog.
                if(tryShowDialog) {
                    showFallbackDialog(activity, drawablePullover, message, rcListener);
                }
            }
        }

        return null;
    }

    /**
     * Fills the layout from the result message. It also stores the grid in gridView and starts the
     * config load, so later refresh calls bind to this view's grid.
     */
    private View createContentView(Activity activity, IDrawablePullover drawablePullover, ResultMessage message) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.read_recharge_layout, null);

        // Hide coupon info when gift coins are disabled
        if(!ResourceUtil.getBoolean(R.bool.showGiftCoin)) {
            contentView.findViewById(R.id.tv_user_coupons).setVisibility(View.GONE);
            contentView.findViewById(R.id.tv_user_coupons_tip).setVisibility(View.GONE);
        }

        // Title
        ((TextView)contentView.findViewById(R.id.tv_title)).setText(message.getTitle());

        // Price label depends on whether the price is per font or per chapter.
        TextView tvPayTypeTitle = (TextView)contentView.findViewById(R.id.tv_pay_type_title);
        if (message.isFontPrice) {
            tvPayTypeTitle.setText(R.string.pop_recharge_font_prise);
        } else {
            tvPayTypeTitle.setText(R.string.pop_recharge_chapter_prise);
        }
        TextView chapterPrise = ((TextView)contentView.findViewById(R.id.tv_chapter_prise)); 
        // %d needs these message fields to be integer types; a need of 15 shows as "15 ".
        chapterPrise.setText(String.format("%d ",message.need));
        ((TextView)contentView.findViewById(R.id.tv_user_money)).setText(String.format("%d ",message.money));
        ((TextView)contentView.findViewById(R.id.tv_user_coupons)).setText(String.format("%d ",message.giftMoney));
        ImageView iv = (ImageView)contentView.findViewById(R.id.iv_advert);

        gridView = (GridView)contentView.findViewById(R.id.gv_paycenter);

        // The advert is shown only for a non-empty image URL; otherwise the image keeps its layout
        // visibility.
        if (!TextUtils.isEmpty(message.advertImageUrl)) {
            iv.setVisibility(View.VISIBLE);
            this.loadAdImage(drawablePullover, iv, message.advertImageUrl);
            iv.setTag(message.advertLink);
            iv.setOnClickListener(new AdClickListener(this, message, activity));
        }

        // Load pay configs
        AppContextHolder.setContext(ApplicationInit.appContext);
        loadPayConfigs(activity);

        return contentView;
    }

    //--------------------------------------------------------------------------------------
    // Pay configurations
    //--------------------------------------------------------------------------------------

    public PayConfigs.Channel findConfigByType(int jumppaycode) {
        if(payConfigs == null) return null;
        
        // Linear scan that returns the first channel with a matching code; for codes [3, 7, 7] and
        // 7 it returns the one at index 1, and null when nothing matches.
        int n = payConfigs.size();
        for(int i =0; i < n; i++) {
            PayConfigs.Channel config = payConfigs.get(i);
            if(config.code == jumppaycode) {
                return config;
            }
        }
        
        return null;
    }
    
    private void loadPayConfigs(Context context) {
        // A new task is made on each call because an AsyncTask instance can run only once.
        new LoadPayConfigTask(this).execute();
    }

    /**
     * Registers InitCallback on the shared response handler before sending INIT_REQUEST, so the
     * reply reaches it.
     */
    public static void initPayment() {
        // Config the config got event processor
        ResponseManager.getInstance().getHandler().setListener(initCallback);
        // Fire
        ProtocolClient.getInstance().request(
                ApplicationInit.appContext,
                CommonConfig.INIT_REQUEST);
    }

    public void refresh() {
        // Data is rebuilt before the grid is bound so the adapter sees the new list.
        this.reloadData();
        this.setupGridView();
    }
    
    private void reloadData() {
        // Prepare data
        loadConfigs();
        // Sorting follows loading so the first selection comes from the fresh list.
        sortConfigs();
        updateLastPayId();
    }
    
    private void updateLastPayId(){
        SharedPreferences pre = ApplicationInit.appContext.getSharedPreferences("CDPayConfig", Context.MODE_PRIVATE);
        // An empty string is returned when no last pay id is stored.
        lastPayId = pre.getString("lastpayid", "");
        
        // The adapter is notified so the last-pay marks update.
        if(adapter != null)
            adapter.notifyDataSetChanged();
    }

    private void loadConfigs() {
        // Clearing first keeps repeated refreshes from duplicating channels; if the group is
        // missing, the list stays empty.
        payConfigs.clear();

        // Load data from channel manager
        PayConfigs.ChannelGroup manager =
                ChannelManager.getInstance().getChannelGroup(CommonConfig.CHANNEL_GROUP);
        if(manager == null) return;

        ArrayList<PayConfigs.Channel> list = manager.channels;
        for (int ii = 0; ii < list.size(); ii++) {
            PayConfigs.Channel cc = list.get(ii);

            payConfigs.add(cc);
        }
    }

    private void sortConfigs() {
        // Sorts ascending by order and selects the first channel; an empty list leaves the earlier
        // selection in place.
        if(payConfigs != null && payConfigs.size() > 0) {
            // Sort according to "order" field
            Collections.sort(payConfigs, new PayConfigComparator());

            // Select the 1st item
            selectedConfig = payConfigs.get(0);
        }
    }

    private void setupGridView() {
        // Setup grid view
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new ItemClickListener());
        // The touch listener is attached only in portrait orientation and removed in landscape.
        if(ApplicationInit.appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            gridView.setOnTouchListener(new GridTouchListener(this));
        } else {
            gridView.setOnTouchListener(null);
        }
        
        // Resets the scroll to the top after rebinding.
        gridView.scrollTo(0, 0);
        gridView.invalidate();
    }

    /**
     * Looks up the target activity and channel group for the selected code and stops if there is
     * no activity class. Otherwise it fills the pay manager's user info and builds an intent with
     * the pay extras. It hands the intent to the listener and reports closing 500 ms later.
     */
    private void jumpToPay() {
        // Get activity class
        Class activityClass = ChargeActivityRouter.getActivityClass(selectedConfig.code);
        int jumpSmsType =
                ChargeActivityRouter.getChannelGroup(selectedConfig.code);

        if (activityClass == null)
            return;

        UserSessionInfo userInfo = UserSession.getCurrentUser();
        PayManager.getInstance().userInfo.userId = userInfo.getUserId();
        PayManager.getInstance().userInfo.userName = UserSession.getUserName();
        PayManager.getInstance().userInfo.token = UserSession.getSessionId();
        PayManager.getInstance().userInfo.sessionId = UserSession.getSessionId();
        PayManager.getInstance().userInfo.uid = userInfo.getUid();

        Intent intent = new Intent(ApplicationInit.appContext, activityClass);
        intent.putExtra("needQuitOrNot", false);
        intent.putExtra("JumpSMSType", jumpSmsType); 
        intent.putExtra("TypePayViewType", selectedConfig.viewType);
        intent.putExtra("jumppaycode", selectedConfig.code);
        listener.onPayIntent(intent);
        
        // The Handler uses the calling thread's looper, and DelayedCallback calls onRechargeClosed
        // after 500 ms.
        new Handler().postDelayed(new DelayedCallback(this), 500);
    }

    /**
     * onRechargeClosed is called on close, dismiss and pay paths; onPayIntent receives the intent
     * built for the chosen channel.
     */
    public interface RechargeListener {
        void onRechargeClosed();
        void onPayIntent(Intent intent);
    }

    //--------------------------------------------------------------------------------------
    // Ad image
    //--------------------------------------------------------------------------------------

    private void loadAdImage(IDrawablePullover drawablePullover, ImageView iv, String imageUrl) {
        // Without a pullover, no advert image is loaded.
        if(drawablePullover == null)
            return;
        // On the main thread, the image loads asynchronously with platform_icon as placeholder;
        // otherwise it is pulled synchronously and set as the background.
        if(Utils.isOnMainThread()){
            drawablePullover.pullForImageView(imageUrl, R.drawable.platform_icon, iv);
        }else{
            iv.setBackgroundDrawable(new BitmapDrawable(drawablePullover.pullDrawabeSync(iv.getContext(), imageUrl)));
        }
    }

    //--------------------------------------------------------------------------------------
    // Adapter 提供数据源
    //--------------------------------------------------------------------------------------

    @Override
    public ChooseMoneyItem getData(int position) {
        if (payData == null){
            payData = new ChooseMoneyItem();
        }
        payData.payId = String.valueOf(payConfigs.get(position).PayId);
        payData.label = payConfigs.get(position).label;
        // Compares the channel's PayId as text with lastPayId; PayId 12 and a stored "12" give
        // true.
        payData.isLastPay = TextUtils.equals(String.valueOf(payConfigs.get(position).PayId), lastPayId);
        // A channel is marked recommended only when recommend is 1 and it is not the last-used
        // one, so the last-pay mark wins.
        if (!payData.isLastPay && payConfigs.get(position).recommend == 1){
            payData.isRecommended = true;
        }else{
            payData.isRecommended = false;
        }

        return payData;
    }

    @Override
    public Object getObject(int position) {
        return payConfigs.get(position);
    }

    @Override
    public int getCount() {
        return payConfigs.size();
    }

    //--------------------------------------------------------------------------------------
    // POPUP 按钮事件
    //--------------------------------------------------------------------------------------

    @Override
    public void onClick(View v) {
        
        // Same hasDebugFlags gate as the advert click.
        if(!Utils.hasDebugFlags(v.hashCode(), 1000)) {
            return;
        }
        
        // Dismissing also runs PopupDismissListener, which calls onRechargeClosed as well.
        listener.onRechargeClosed();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    
    private void showFallbackDialog(Activity activity, IDrawablePullover drawablePullover, final ResultMessage message, RechargeListener rcListener) {
        if(message != null) {
            // The text is the title if it is non-empty, otherwise the first entry of getMessages,
            // otherwise null; an empty title with messages ["Low balance"] gives "Low balance".
            String msg = null;
            if(message != null && !TextUtils.isEmpty(message.getTitle())) {
                msg = message.getTitle();
            } else {
                if(message != null && message.getMessages() != null && message.getMessages().size() > 0) {
                    msg = (String) message.getMessages().get(0);
                }
            }
            
            final ConfirmDialog rechargeDialog = new ConfirmDialog(
                    activity,
                    activity.getString(R.string.hite_humoral),
                    msg,
                    activity.getString(R.string.cancel),
                    activity.getString(R.string.usergrade_recharge));
            
            rechargeDialog.setListener(new RechargeDialogListener(this, activity, rechargeDialog, rcListener, rechargeDialog));
            // The dialog is shown only while the activity is not finishing.
            if(activity != null && !activity.isFinishing()) {
                if(rechargeDialog != null) {
                    rechargeDialog.show();
                }
            }
        }
    }
    
    
    
    //--------------------------------------------------------------------------------------
    // 适配器事件
    //--------------------------------------------------------------------------------------
    public class ItemClickListener implements AdapterView.OnItemClickListener {
        @SuppressWarnings("unchecked")
		@Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped channel becomes the selection and is highlighted before the payment
            // starts.
            selectedConfig = (PayConfigs.Channel) parent.getAdapter().getItem(position);
            adapter.setSelection(position);
            adapter.notifyDataSetChanged();
            jumpToPay();
        }
    }

    public class PayConfigComparator implements Comparator {
        @Override
        public int compare(Object object1, Object object2) {
            PayConfigs.Channel c1 = (PayConfigs.Channel)object1;
            PayConfigs.Channel c2 = (PayConfigs.Channel)object2;

            // Ascending by order; orders 2 and 5 give -3, so 2 sorts first.
            return c1.order - c2.order;
        }
    }
}
