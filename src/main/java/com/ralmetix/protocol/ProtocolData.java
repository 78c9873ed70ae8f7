package com.ralmetix.protocol;

import java.util.ArrayList;

/**
 * The pay library's replies. Each reply is an inner class, made through the shared instance:
 * <code>ProtocolData.getInstance().new GoodsInfo()</code>.
 */
public class ProtocolData {

	private static ProtocolData instance;

	public static synchronized ProtocolData getInstance() {
		if (instance == null) {
			instance = new ProtocolData();
		}
		return instance;
	}

	/**
	 * What every reply holds: whether it succeeded, its message and action, and when it was read.
	 */
	public class ProtocolResponse {
		public boolean result;
		public String errorMsg = "";
		public String ActionID = "";
		public String ApplicationID = "";
		/** Wall-clock time in ms at which the reply was read. */
		public long NextUpdateTimeSpan;
	}

	/** Reply of a code query (action 1017). */
	public class CodeResult extends ProtocolResponse {
		public String code = "";
		public String message = "";
		public int appId;
		public int status;
	}

	/** The user and his balances, with the pay channels in JSON (actions 110001, 110002, 110010). */
	public class UserInfo2 extends ProtocolResponse {
		public int appId;
		public String userName = "";
		public String nickName = "";
		public int balanceType;
		public long balance;
		public int secondBalanceType;
		public long secondBalance;
		public int userLevel;
		public int userStatus;
		public String payChannelJson = "";
	}

	/** Balances by kind (actions 120001, 120002, 120005). */
	public class KindInfo extends ProtocolResponse {
		public int appId;
		public int balanceType;
		public long balance;
		public int secondBalanceType;
		public long secondBalance;
	}

	/**
	 * The goods of an order (actions 120006, 120007). payInfo and token are what a pay SDK needs
	 * to pay for the order.
	 */
	public class GoodsInfo extends ProtocolResponse {
		public int appId;
		public int goodsType;
		public String goodsId = "";
		public String goodsName = "";
		public String description = "";
		public String price = "";
		public String unit = "";
		public int balanceType;
		public long balance;
		public String beginTime = "";
		public String endTime = "";
		public String tip = "";
		public String remark = "";
		public String payInfo = "";
		public String token = "";
	}

	public class OrderEntity extends ProtocolResponse {
		public int AppID;
		public String AppName = "";
		public String MerchandiseName = "";
		public String OrderSerial = "";
		public long OrderMoney;
		public int OrderStatus;
		public String StartDateTime = "";
		public String CooperatorDateTime = "";
	}

	public class OrderPage extends ProtocolResponse {
		public int appId;
		public String title = "";
		public int totalCount;
		public long totalMoney;
		public long actualMoney;
		public ArrayList<OrderEntity> orders;
	}

	public class OrderGroupList extends ProtocolResponse {
		public int appId;
		public ArrayList<OrderPage> pages;
	}

	/** The bill notices (action 120017). */
	public class BillList extends ProtocolResponse {
		public ArrayList<BillItem> billItems;
	}

	public class BillItem {
		public int type;
		public String title = "";
		public String amount = "";
		public String time = "";
		/** The page that the notice opens. */
		public String url = "";
	}

	/** The account's flow of money (action 130001). */
	public class FlowList extends ProtocolResponse {
		public int totalCount;
		public ArrayList<FlowItem> flowItems;
	}

	public class FlowItem {
		public int itemId;
		public String serial = "";
		public String title = "";
		public String amount = "";
		public String balance = "";
		public String time = "";
		public String remark = "";
	}
}
