package com.ralmetix.util;

import java.util.ArrayList;

/**
 * The pay channel configuration that the init request returns: the keys of this session and the
 * channels by group.
 */
public class PayConfigs {

	/** Key sent with the timed request, as Base64. */
	public String LocalKey = "";
	/** Key that the server hands out for signing this session's replies. */
	public String DynamicKey = "";
	public ArrayList<ChannelGroup> groups = new ArrayList<ChannelGroup>();

	public ChannelGroup getGroup(int type) {
		for (ChannelGroup group : groups) {
			if (group.type == type) {
				return group;
			}
		}
		return null;
	}

	/**
	 * The channels shown together, such as those of the recharge popup.
	 */
	public static class ChannelGroup {
		public int type;
		public ArrayList<Channel> channels = new ArrayList<Channel>();
	}

	/**
	 * One way to pay. code selects the pay screen (ChargeActivityRouter); PayType and PayId go to
	 * the server with the order.
	 */
	public static class Channel {
		public int code;
		public String name = "";
		public String iconName = "";
		public String label = "";
		public int PayType;
		public int PayId;
		public int viewType;
		public int order;
		public int recommend;
		public ArrayList<AmountLimit> AmountLimits = new ArrayList<AmountLimit>();
	}

	/**
	 * An amount that a channel sells; ItemId is the store's product, ShopItemId a subscription.
	 */
	public static class AmountLimit {
		public int Value;
		public String ItemId = "";
		public String ShopItemId = "";
	}
}
