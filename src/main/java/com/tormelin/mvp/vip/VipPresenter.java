/*
 * Runs the VIP screen. Construction starts the pay service's init when the view is an Activity.
 * loadData requests protocol 40071, and its listener fills the model and pushes it to the view.
 * User selections change the model and are pushed back to the view. pay takes the selected money
 * item and channel and starts one of three payment paths. An OK result for the pay request reloads
 * the data.
 */
package com.tormelin.mvp.vip;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.R;
import com.tormelin.AppConfig;
import com.tormelin.bookshelf.usergrade.VipMemberActivity;
import com.tormelin.changdulib.Logger;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.mvp.BaseModel;
import com.tormelin.mvp.BasePresenter;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.ralmetix.app.PayActivity;
import com.ralmetix.app.PaymentLauncher;
import com.ralmetix.app.iCDPayGooglePlayPay;
import com.ralmetix.channel.ChannelHelper;
import com.ralmetix.util.AppInitializer;
import com.ralmetix.util.PayConfigs;

import java.util.List;

public class VipPresenter extends BasePresenter implements VipContract.Presenter {

    /**
     * Passed to the Google Play and PayActivity paths, and checked in onActivityResult.
     */
    private static final int REQUEST_CODE_PAY = 9936;

    /** Held here, as AppInitializer holds it softly. */
    private final VipInitCallback initCallback = new VipInitCallback(this);

    public VipPresenter(VipContract.View view) {
        super(view);
        // Only an Activity view gets the channel helper and the pay init; any other view skips
        // both.
        if (view instanceof Activity) {
            ChannelHelper channelHelper = new ChannelHelper((Activity) view);
            channelHelper.onComplete();
            // the pay channels that the screen offers come from the pay service's init
            AppInitializer.init((Activity) view, initCallback);
        }
    }

    public VipContract.Model newModel() {
        return new VipModel();
    }

    @Override
    public BaseModel createModel() {
        return newModel();
    }

    @Override
    public void loadData() {
        ((VipContract.View) getView()).showWaiting();
        // showWaiting comes first, and VipDataListener hides it on both success and error.
        final String url = new NetWriter().url(40071);
        DataPullover pullover = new DataPullover();
        DataPullListener l = new VipDataListener(this);
        int protocol = 40071;
        pullover.pull(DataPullover.Protocol.ACT, protocol, url, ProtocolData.Response_40071.class, null, null, l, true);
    }

    @Override
    public void onMoneySelected(ProtocolData.MoneyItem item) {
        ((VipContract.Model) getModel()).selectMoney(item);
        pushMoneyItems();
        pushMembers();
    }

    @Override
    public void selectMember(int index) {
        // Clears every flag and sets the one at index, which must lie within the current members
        // list.
        List<VipMemberActivity.MemberItem> members = ((VipContract.Model) getModel()).getMembers();
        for (int i = 0; i < members.size(); i++) {
            VipMemberActivity.MemberItem item = members.get(i);
            item.selected = false;
        }
        members.get(index).selected = true;

        pushMembers();
    }

    final void pushMembers() {
        List<VipMemberActivity.MemberItem> members = ((VipContract.Model) getModel()).getMembers();
        ((VipContract.View) getView()).showMembers(members);
    }

    final void pushTab() {
        int tab = ((VipContract.Model) getModel()).getTab();
        ((VipContract.View) getView()).showTab(tab);
    }

    final void pushResponse() {
        VipContract.View view = (VipContract.View) getView();
        // Only this push checks for a detached view; pushMembers, pushTab and pushMoneyItems call
        // the view directly.
        if (view == null) {
            return;
        }
        view.showResponse(((VipContract.Model) getModel()).getResponse());
    }

    private void pushMoneyItems() {
        ((VipContract.View) getView()).showMoneyItems(((VipContract.Model) getModel()).getResponse().listMoney);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only an OK result of the pay request reloads; any other result or request code is
        // ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PAY) {
            loadData();
        }
    }

    @Override
    public void selectFirstTab() {
        ((VipContract.Model) getModel()).setTab(VipContract.Model.TAB_FIRST);
        pushTab();
    }

    @Override
    public void selectSecondTab() {
        ((VipContract.Model) getModel()).setTab(VipContract.Model.TAB_SECOND);
        pushTab();
    }

    @Override
    public void pay() {
        ProtocolData.MoneyItem item =((VipContract.Model) getModel()).getSelectedMoney();
        // A missing money item is only logged, and only in debug builds, so paying goes on with it
        // null.
        if (item == null && AppConfig.DEBUG) {
            Logger.e("money item no  check..");
        }

        PayConfigs.Channel channel = ((VipContract.Model) getModel()).getSelectedChannel();
        // Without a selected channel nothing happens, apart from a toast in debug builds.
        if (channel == null) {
            if (AppConfig.DEBUG) {
                ToastUtil.show("category == null");
            }
            return;
        }
        VipContract.View view = (VipContract.View) getView();
        if(view instanceof Activity){
            startPayment((Activity) view, channel, item);
        }
    }


    /**
     * 启动支付
     */
    private void startPayment(Activity activity, PayConfigs.Channel channel, ProtocolData.MoneyItem currentCharge) {

        //真实价格
        String money = "100";
        // Type defaults to 1 and money to "100" when no item is given; a chosen item overrides
        // both.
        int type = 1;
        if (currentCharge != null) {
            type = currentCharge.type;
            money = currentCharge.money;
        }
        // Code 12 goes to iCDPayGooglePlayPay with the item's id and money. Other codes go to
        // PayActivity when it supports them, or else to PaymentLauncher with the vip_recharge
        // title. PaymentLauncher is not given REQUEST_CODE_PAY.
        if (channel.code == 12) {
            iCDPayGooglePlayPay.startPay(activity, currentCharge.itemId, currentCharge.money, String.valueOf(type), REQUEST_CODE_PAY);
        } else {
            if (PayActivity.isChannelSupported(channel.code)) {
                PayActivity.startPayForResultWithCoupon(activity, REQUEST_CODE_PAY, channel.code, String.valueOf(money),
                        String.valueOf(type), 0L, currentCharge.itemId);
            } else {
                PaymentLauncher.launch(activity, channel, String.valueOf(money), "", String
                        .valueOf(type), activity.getString(R.string.vip_recharge));
            }
        }
    }
}
