/*
 * Fills a map supplied by the caller, linking each of four pay-screen activity classes, under the
 * key PayChannel.keyOf derives from it, to the PayChannel subclass that implements that channel.
 */
package com.ralmetix.channel;

import com.ralmetix.app.iCDPayChoaseMoneyWXwft;
import com.ralmetix.app.iCDPayChooseMoneyMyCardActivity;
import com.ralmetix.app.iCDPayChooseMoneyTLPayActivity;
import com.ralmetix.app.iCDPayChooseMoneyUPPayActivity;
import com.ralmetix.util.PayChannel;

import java.util.HashMap;

/**
 * 渠道注册类
 */
public class ChannelRegistry {
    /**
     * Entries are added with put, so a key already in the map is overwritten; the map must be
     * non-null and mutable.
     */
    public static void registerChannels(HashMap<String, Class<? extends PayChannel>> channelMap) {
        channelMap.put(PayChannel.keyOf(iCDPayChooseMoneyUPPayActivity.class), PayChannel.UPPayChannel.class);
        channelMap.put(PayChannel.keyOf(iCDPayChooseMoneyTLPayActivity.class), PayChannel.TLPayChannel.class);
        channelMap.put(PayChannel.keyOf(iCDPayChoaseMoneyWXwft.class), PayChannel.WxWftChannel.class);
        channelMap.put(PayChannel.keyOf(iCDPayChooseMoneyMyCardActivity.class), PayChannel.MyCardChannel.class);
    }
}
