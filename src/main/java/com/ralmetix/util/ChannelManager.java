package com.ralmetix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Xml;

import com.ralmetix.protocol.base.CommonConfig;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Holds the pay channel configuration. The init reply is XML:
 * <pre>
 * &lt;PayConfig DynamicKey="..."&gt;
 *   &lt;Group Type="0"&gt;
 *     &lt;Channel Code="14" Name="..." IconName="..." Label="..." PayType="14" PayID="3"
 *         ViewType="0" Order="1" Recommend="0"&gt;
 *       &lt;AmountLimit Value="10" ItemId="..." ShopItemId="..."/&gt;
 *     &lt;/Channel&gt;
 *   &lt;/Group&gt;
 * &lt;/PayConfig&gt;
 * </pre>
 * The last good reply is kept in the preferences, so the channels show before the server answers.
 */
public class ChannelManager {

	private static final String PREFS = "CDPayConfig";
	private static final String KEY_CACHE = "channel_config";

	private static ChannelManager instance;

	private PayConfigs config = new PayConfigs();

	public static synchronized ChannelManager getInstance() {
		if (instance == null) {
			instance = new ChannelManager();
		}
		return instance;
	}

	public PayConfigs getConfig() {
		return config;
	}

	/**
	 * The key that requests are signed with: the session's DynamicKey once the server gave one.
	 */
	public String getSignKey() {
		return TextUtils.isEmpty(config.DynamicKey) ? CommonConfig.keySeed : config.DynamicKey;
	}

	/**
	 * Loads the cached configuration when none is held yet.
	 */
	public void init() {
		if (config.groups.isEmpty()) {
			loadCache();
		}
	}

	/**
	 * @return true when a cached configuration was read
	 */
	public boolean loadCache() {
		Context context = AppContextHolder.getContext();
		if (context == null) {
			return false;
		}
		String xml = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_CACHE, "");
		PayConfigs parsed = parse(xml);
		if (parsed == null) {
			return false;
		}
		parsed.LocalKey = config.LocalKey;
		config = parsed;
		return true;
	}

	/**
	 * Takes a new configuration from the init reply and caches it.
	 *
	 * @return false when the reply holds no configuration
	 */
	public boolean parseConfig(String xml) {
		PayConfigs parsed = parse(xml);
		if (parsed == null) {
			return false;
		}
		parsed.LocalKey = config.LocalKey;
		config = parsed;
		Context context = AppContextHolder.getContext();
		if (context != null) {
			SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
			editor.putString(KEY_CACHE, xml);
			editor.apply();
		}
		return true;
	}

	private static PayConfigs parse(String xml) {
		if (TextUtils.isEmpty(xml)) {
			return null;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			PayConfigs result = null;
			PayConfigs.ChannelGroup group = null;
			PayConfigs.Channel channel = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String tag = parser.getName();
				if ("PayConfig".equals(tag)) {
					result = new PayConfigs();
					result.DynamicKey = attr(parser, "DynamicKey");
				} else if ("Group".equals(tag) && result != null) {
					group = new PayConfigs.ChannelGroup();
					group.type = intAttr(parser, "Type");
					result.groups.add(group);
				} else if ("Channel".equals(tag) && group != null) {
					channel = new PayConfigs.Channel();
					channel.code = intAttr(parser, "Code");
					channel.name = attr(parser, "Name");
					channel.iconName = attr(parser, "IconName");
					channel.label = attr(parser, "Label");
					channel.PayType = intAttr(parser, "PayType");
					channel.PayId = intAttr(parser, "PayID");
					channel.viewType = intAttr(parser, "ViewType");
					channel.order = intAttr(parser, "Order");
					channel.recommend = intAttr(parser, "Recommend");
					group.channels.add(channel);
				} else if ("AmountLimit".equals(tag) && channel != null) {
					PayConfigs.AmountLimit limit = new PayConfigs.AmountLimit();
					limit.Value = intAttr(parser, "Value");
					limit.ItemId = attr(parser, "ItemId");
					limit.ShopItemId = attr(parser, "ShopItemId");
					channel.AmountLimits.add(limit);
				}
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String attr(XmlPullParser parser, String name) {
		String value = parser.getAttributeValue(null, name);
		return value == null ? "" : value;
	}

	private static int intAttr(XmlPullParser parser, String name) {
		try {
			return Integer.parseInt(attr(parser, name).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public PayConfigs.ChannelGroup getChannelGroup(int type) {
		return config.getGroup(type);
	}

	/**
	 * Finds a channel by its code in any group.
	 *
	 * @param payId the channel's PayId, or -1 for any
	 */
	public PayConfigs.Channel getChannel(int code, int payId) {
		for (PayConfigs.ChannelGroup group : config.groups) {
			for (PayConfigs.Channel channel : group.channels) {
				if (channel.code == code && (payId == -1 || channel.PayId == payId)) {
					return channel;
				}
			}
		}
		return null;
	}

	/**
	 * Sets the PayId that the server assigns to every channel of this pay type.
	 */
	public void setPayId(int payType, int payId) {
		for (PayConfigs.ChannelGroup group : config.groups) {
			for (PayConfigs.Channel channel : group.channels) {
				if (channel.PayType == payType) {
					channel.PayId = payId;
				}
			}
		}
	}
}
