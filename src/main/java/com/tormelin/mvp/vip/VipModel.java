/*
 * Holds the VIP screen's data and works out which pay channels fit the chosen price. setResponse
 * stores the 40071 response and builds one MemberItem for each channel in the configured channel
 * group. It then narrows them to the channels listed for the chosen money item's type. selectMoney
 * repeats that narrowing when the user picks another item. getSelectedMoney and getSelectedChannel
 * read the result back for paying. The constructor initialises ChannelManager before any of this.
 */
package com.tormelin.mvp.vip;

import com.tormelin.ApplicationInit;
import com.tormelin.bookshelf.usergrade.VipMemberActivity;
import com.tormelin.netprotocol.ProtocolData;
import com.ralmetix.protocol.base.CommonConfig;
import com.ralmetix.util.ChannelManager;
import com.ralmetix.util.PayConfigs;
import com.ralmetix.util.PayNameFormatter;

import java.util.ArrayList;
import java.util.List;

public class VipModel implements VipContract.Model {
    private ProtocolData.Response_40071 response;
    /**
     * memberItems holds every channel of the group, and members holds the subset for the current
     * money type. Both hold the same MemberItem objects, so a selected flag set through one shows
     * in the other.
     */
    private VipMemberActivity.MemberItem[] memberItems;
    private List<VipMemberActivity.MemberItem> members;
    private int tab = 0;
    /**
     * The fallback suffix for channel icons, tried after "_icon_new".
     */
    private final String iconSuffix = "_icon";
    private PayNameFormatter formatter = new PayNameFormatter();

    public VipModel() {
        // Initialised here, ahead of buildMemberItems and getSelectedChannel, which both read its
        // channel group.
        ChannelManager.getInstance().init();
    }

    @Override
    public void setResponse(ProtocolData.Response_40071 value) {
        response = value;

        // Order matters: updateSelection filters memberItems, so they must be built from the
        // channel group first.
        buildMemberItems();

        updateSelection();
    }

    @Override
    public ProtocolData.Response_40071 getResponse() {
        return response;
    }

    @Override
    public void selectMoney(ProtocolData.MoneyItem item) {
        if (response == null) {
            return;
        }
        // Marks the passed item as chosen by identity (==), not by value, so an item that is not
        // from this response leaves none chosen.
        for (ProtocolData.MoneyItem next : response.listMoney) {
            next.isChoose = next == item ? 1 : 0;
        }

        // Stops at the first config whose type matches. If none matches, cfg ends as the last
        // entry and the type check below rejects it, so members become empty. An empty config list
        // leaves cfg null with the same result.
        ProtocolData.VipRechargeWayCfg cfg = null;
        ArrayList<ProtocolData.VipRechargeWayCfg> vipRechargeWayCfgs = response.vipRechargeWay.cfgs;
        for (int i = 0; i < vipRechargeWayCfgs.size(); i++) {
            cfg = vipRechargeWayCfgs.get(i);
            if (cfg.type == item.type) {
                break;
            }
        }
        // Every flag is cleared first, so only the first match found below ends up selected.
        if (memberItems != null) {
            for (int i = 0; i < memberItems.length; i++) {
                memberItems[i].selected = false;
            }
        }
        boolean first = true;
        ArrayList<VipMemberActivity.MemberItem> memberItems = new ArrayList<>();
        if (cfg != null && cfg.codes != null) {
            if (this.memberItems != null && cfg.type == item.type) {
                // The outer loop runs over channels, so the list follows the channel group's
                // order. For example, channel codes 12, 5 and 7 with config codes [7, 12] give
                // [12, 7], and 12 is selected.
                for (int i = 0; i < this.memberItems.length; ++i) {
                    for (int j = 0; j < cfg.codes.size(); ++j) {
                        if (this.memberItems[i].code == cfg.codes.get(j)) {
                            if (first) {
                                this.memberItems[i].selected = true;
                                first = false;
                            }

                            memberItems.add(this.memberItems[i]);
                        }
                    }
                }

            }
        }
        setMembers(memberItems);
    }

    /**
     * Rebuilds members for the money item already marked isChoose 1 in the response, and returns
     * without change if any needed part is null.
     */
    public void updateSelection() {
        if (response == null || response.listMoney == null || response.vipRechargeWay == null || response.vipRechargeWay.cfgs == null
                || memberItems == null) {
            return;
        }
        ArrayList<VipMemberActivity.MemberItem> memberItems;
        ProtocolData.VipRechargeWayCfg cfg;
        boolean first;

        // Stays -1 when no item is chosen; then no config matches and members becomes an empty
        // list.
        int selectedType = -1;
        for (int i = 0; i < response.listMoney.size(); i++) {
            ProtocolData.MoneyItem item = response.listMoney.get(i);
            if (item.isChoose == 1) {
                selectedType = item.type;
                break;
            }
        }

        memberItems = new ArrayList<>();
        cfg = null;
        ArrayList<ProtocolData.VipRechargeWayCfg> vipRechargeWayCfgs = response.vipRechargeWay.cfgs;
        for (int i = 0; i < vipRechargeWayCfgs.size(); i++) {
            cfg = vipRechargeWayCfgs.get(i);
            if (cfg.type != selectedType) {
                continue;
            }
            first = true;
            // Here the outer loop runs over the config's codes, so members follow the server's
            // order. The same codes 12, 5, 7 and [7, 12] give [7, 12], and 7 is selected.
            for (int j = 0; j < cfg.codes.size(); ++j) {
                for (int k = 0; k < this.memberItems.length; ++k) {
                    if (this.memberItems[k].code == cfg.codes.get(j)) {
                        if (first) {
                            this.memberItems[k].selected = true;
                            first = false;
                        }
                        memberItems.add(this.memberItems[k]);
                    }
                }
            }
            break;
        }
        setMembers(memberItems);
    }

    @Override
    public void setTab(int value) {
        tab = value;

    }

    @Override
    public void setMembers(List<VipMemberActivity.MemberItem> value) {
        members = value;
    }

    @Override
    public List<VipMemberActivity.MemberItem> getMembers() {
        return members;
    }

    @Override
    public int getTab() {
        return tab;
    }

    @Override
    public ProtocolData.MoneyItem getSelectedMoney() {
        if (response == null) {
            return null;
        }
        for (ProtocolData.MoneyItem next : response.listMoney) {
            if(next.isChoose==1){
                return next;
            }
        }
        return null;
    }

    @Override
    public PayConfigs.Channel getSelectedChannel() {
        // Returns the group channel whose code matches the first selected member, or null when
        // nothing is selected or no code matches.
        if (this.members != null) {
            for (int i = 0; i < this.members.size(); ++i) {
                VipMemberActivity.MemberItem item = this.members.get(i);
                if (item.selected) {
                    PayConfigs.ChannelGroup channels = ChannelManager.getInstance().getChannelGroup(CommonConfig.CHANNEL_GROUP);
                    for (int j = 0; j < channels.channels.size(); j++) {
                        PayConfigs.Channel channel = channels.channels.get(j);
                        if (item.code == channel.code) {
                            return channel;
                        }
                    }
                }
            }
        }
        return null;
    }

    public void buildMemberItems() {
        PayConfigs.ChannelGroup channels = ChannelManager.getInstance().getChannelGroup(CommonConfig.CHANNEL_GROUP);
        if (channels == null || channels.channels == null) {
            return;
        }
        // Builds one item per channel, in channel-group order. A null group or channel list
        // returns early and keeps the previous items, or null.
        this.memberItems = new VipMemberActivity.MemberItem[channels.channels.size()];
        for (int i = 0; i < channels.channels.size(); i++) {
            PayConfigs.Channel channel = channels.channels.get(i);
            this.memberItems[i] = new VipMemberActivity.MemberItem();
            this.memberItems[i].code = channel.code;
            // Looks up a drawable named iconName + "_icon_new" first and then iconName + "_icon";
            // getIdentifier gives 0 when neither exists, and that 0 is stored as it is.
            int resId = ApplicationInit.appContext.getResources().getIdentifier(channel
                    .iconName + "_icon_new", "drawable", ApplicationInit.appContext.getPackageName());
            if (0 == resId) {
                resId = ApplicationInit.appContext.getResources().getIdentifier(channel
                        .iconName + iconSuffix, "drawable", ApplicationInit.appContext.getPackageName());
            }
            this.memberItems[i].iconRes = resId;
            // With ENABLE_LOCALIZATION the name goes through PayNameFormatter; otherwise it is
            // used as sent.
            this.memberItems[i].title = CommonConfig.ENABLE_LOCALIZATION?formatter.format(channel.name):channel.name;
            this.memberItems[i].selected = false;
        }
    }
}
