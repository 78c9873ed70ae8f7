/*
 * Turns a successful binary protocol response into a typed ProtocolData object, choosing the
 * parser by the response's integer action id, and gives failed responses and unrecognised ids a
 * bare object that carries only result, error message and action id. Each payload parser reads a
 * leading int and returns null unless it passes the parser's check, then reads fields in a fixed
 * wire order. Each record and nested item is wrapped in a recordBegin/recordEnd pair on the same
 * ResponseReader. The reads are positional, so every parser's call order and read widths (short,
 * int, long, string) must match the server layout exactly. Three parsers also write shared
 * singletons: the two pay-channel parsers feed ChannelManager, and the goods-with-cache parser
 * updates AppConfig's balance.
 */
package com.ralmetix.protocol;

import com.ralmetix.app.AppConfig;
import com.ralmetix.network.http.ResponseReader;
import com.ralmetix.util.ChannelManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *	按 ActionID 统一解析协议响应
 */
public class ProtocolParser2 {
	
	/**
	 * Builds the fallback response without reading any payload: only result, errorMsg and the
	 * action id are copied, the id stored as its decimal text, so 120008 becomes "120008".
	 * parseResponse and parseByActionId use it for failed responses and unlisted ids, so those
	 * callers always get a non-null object.
	 */
	public static ProtocolData.ProtocolResponse parseBase( ResponseReader responseReader ) {
		new ProtocolData();
		// ProtocolResponse is an inner class, so it needs an enclosing ProtocolData, which is
		// taken from getInstance(); every parser below creates its objects the same way.
		ProtocolData.ProtocolResponse proRspBase = ProtocolData.getInstance().new ProtocolResponse();
		proRspBase.result = responseReader.getResult();
		proRspBase.errorMsg = responseReader.getErrorMsg();
		proRspBase.ActionID = "" + responseReader.getActionId();
		return proRspBase;
	}
	
	/**
	 * Lighter entry point than parseByActionId. Only a successful response with action id 1017 has
	 * its payload parsed. Every other response, including successful ones with the ids that
	 * parseByActionId handles, gets the bare parseBase object.
	 */
	public static ProtocolData.ProtocolResponse parseResponse( ResponseReader responseReader ) {
		if ( responseReader.isSuccess() ) {
			// 特殊处理
			if ( 1017 == responseReader.getActionId() ) {
				// Can return null when the code-result count is zero, so the 1017 path is the only
				// way this method yields null.
				return parseCodeResult( responseReader );
			}
		}
		return parseBase(responseReader);
	}
	
	
	/**
	 * Reached from parseByActionId for id 120017. Layout: a leading presence int, an item count,
	 * then one record per item holding an int type and the three strings title, amount and time.
	 */
	private static ProtocolData.ProtocolResponse parseBillList( ResponseReader responseReader ) {
		if ( null == responseReader ) {
			return null;
		}

		// If the leading int is zero or negative, nothing more is read and null is returned. The
		// caller then gets no result or errorMsg at all, unlike the parseBase fallback.
		if ( responseReader.readInt() > 0 ) {
			responseReader.recordBegin();

			ProtocolData.BillList ls = ProtocolData.getInstance().new BillList();
			ls.billItems = new ArrayList<ProtocolData.BillItem>();

			// A zero or negative count skips the loop and leaves an empty, non-null billItems
			// list.
			int count = responseReader.readInt();
			for ( int i = 0; i < count; ++i ) {
				ProtocolData.BillItem billItem = ProtocolData.getInstance().new BillItem();

				// Each item has its own begin/end pair nested inside the outer pair opened above.
				// Both pairs must stay balanced, and the four reads must keep this order.
				responseReader.recordBegin();

				billItem.type = responseReader.readInt();
				billItem.title = responseReader.readString();
				billItem.amount = responseReader.readString();
				billItem.time = responseReader.readString();

				responseReader.recordEnd();
				// Adding at index i, which always equals the current size, appends, so list order
				// matches wire order.
				ls.billItems.add( i, billItem );
			}

			responseReader.recordEnd();
			return ls;
		} else {
			return null;
		}
	}
	
	/**
	 * Parses the 1017 payload into a CodeResult. It skips three leading fields, then reads the
	 * code, the message, a short appId and an int status.
	 */
	private static ProtocolData.ProtocolResponse parseCodeResult( ResponseReader responseReader ) {
		if ( null == responseReader ) {
			return null;
		}

		int count = responseReader.readInt();
		// Unlike the other parsers, which require a value above zero, any non-zero value, negative
		// ones included, goes on to parse the record.
		if ( count != 0 ) {
			responseReader.recordBegin();

			// 跳过不使用的字段
			responseReader.readString();
			// The two strings and the int are read only to move past them. Dropping any of these
			// reads would shift every later field, so code would receive the wrong bytes.
			responseReader.readString();
			responseReader.readInt();

			ProtocolData.CodeResult codeResult = ProtocolData.getInstance().new CodeResult();
			codeResult.code = responseReader.readString();
			codeResult.message = responseReader.readString();
			codeResult.appId = responseReader.readShort();
			codeResult.status = responseReader.readInt();

			responseReader.recordEnd();
			return codeResult;
		} else {
			return null;
		}
	}
	/**
	 * Main dispatcher. It rejects failed responses, then switches on the action id to a payload
	 * parser, and falls back to parseBase for ids it does not list.
	 */
	public static ProtocolData.ProtocolResponse parseByActionId( ResponseReader responseReader ) {
		// 失败
		if ( !responseReader.isSuccess() ) {
			// A failed response never has its payload read, so no parser side effects
			// (ChannelManager, AppConfig) happen on failure.
			return parseBase( responseReader );
		}

		int aid = responseReader.getActionId();

		ProtocolData.ProtocolResponse pResponse = null;

		// Several ids share a result type but differ in layout, so an id cannot be moved to a
		// parser with the same return type. 120006 and 120007 both build GoodsInfo, but 120007
		// reads payInfo and token where 120006 reads times, tip and remark.
		switch( aid ) {
			case 110001://支付通道列表
				pResponse = parsePayTypeList( responseReader );
				break;
			case 110002://支付通道列表
				pResponse = parsePayTypeListCopy( responseReader );
				break;
			case 110010:
				pResponse = parseUserInfo( responseReader );
				break;
			case 120001:
				pResponse = parseKindOne( responseReader );
				break;
			case 120002:
				pResponse = parseKindTwo( responseReader );
				break;
			case 120005:
				pResponse = parseKindThree( responseReader );
				break;
			case 120007:
				pResponse = parseGoodsWithCache( responseReader );
				break;
			case 120006:
				pResponse = parseGoodsInfo( responseReader );
				break;
			case 120008://返回订单列表
				pResponse = parseOrderPage( responseReader );
				break;
			case 120009://返回单条订单
				pResponse = parseOrder( responseReader );
				break;
			case 120010://返回订单列表
				pResponse = parseOrderPageSecond( responseReader );
				break;
			case 120011://返回单条订单
				pResponse = parseOrderSecond( responseReader );
				break;
			case 120012://返回订单分组列表
				pResponse = parseOrderGroups( responseReader );
				break;
			case 120013://返回订单分组列表
				pResponse = parseOrderGroupsSecond( responseReader );
				break;
			case 120014://返回订单列表
				pResponse = parseOrderPageThird( responseReader );
				break;
			case 120015://返回订单分组列表
				pResponse = parseOrderGroupsThird( responseReader );
				break;
			case 120017://账单列表
				pResponse = parseBillList( responseReader );
				break;
			case 130001://流水列表
					pResponse = parseFlowList( responseReader );
					break;
			default:
				// Unlisted ids return the bare response, never null. Listed ids can return null
				// when their leading int is not positive.
				return parseBase( responseReader );
		}

		// Null here means a listed id whose payload had no record; callers must handle it.
		return pResponse;
	}

	/**
	 * 支付通道列表
	 */
	private static ProtocolData.ProtocolResponse parsePayTypeList( ResponseReader responseReader ) {
		// Used for id 110001. It reads the UserInfo2 fields and then a JSON string listing pay
		// channels. Each array element's PayType and PayID are pushed into ChannelManager, so for
		// [{"PayType":2,"PayID":7}] it calls setPayId(2, 7).
		if ( null == responseReader ) {
			return null;
		}

		ProtocolData.ProtocolResponse pResponse = null;
		if ( responseReader.readInt() > 0 ) {
			ProtocolData.UserInfo2 ui = ProtocolData.getInstance().new UserInfo2();
			responseReader.recordBegin();

			ui.appId = responseReader.readShort();
			ui.userName = responseReader.readString();
			ui.nickName = responseReader.readString();

			// Balances come as (int type, long amount) pairs, so two pairs in a row take 4+8+4+8
			// bytes of reads in this order.
			ui.balanceType = responseReader.readInt();

			ui.balance = responseReader.readLong();
			ui.secondBalanceType = responseReader.readInt();

			ui.secondBalance = responseReader.readLong();
			ui.userLevel = responseReader.readInt();

			ui.userStatus = responseReader.readInt();
			ui.payChannelJson = responseReader.readString();

			 // A JSONException from malformed text, or from getInt on a missing key, is printed
			 // and swallowed. Pairs registered before the failing element stay in ChannelManager,
			 // and the method still returns ui with the raw JSON text.
			 try {
			 	JSONArray jArray = new JSONArray(ui.payChannelJson);
			 	if(jArray != null) {
			 		for (int i = 0; i < jArray.length(); i++) {
			 			JSONObject jsonItem = jArray.getJSONObject(i);
			 			int payType = jsonItem.getInt("PayType");
			 			int payId = jsonItem.getInt("PayID");
			 			ChannelManager.getInstance().setPayId(payType, payId);
			 		}
			 	}
			 } catch (JSONException e) {
			 	e.printStackTrace();
			 }

			// This sits outside the try so the record bracket closes whether or not the JSON step
			// succeeds.
			responseReader.recordEnd();

			pResponse = ui;
		}
		return pResponse;
	}

	/**
	 * 支付通道列表
	 */
	private static ProtocolData.ProtocolResponse parsePayTypeListCopy( ResponseReader responseReader ) {
		// Used for id 110002. It reads the same layout as parsePayTypeList and has the same
		// ChannelManager side effect, so the two stay interchangeable only while both wire formats
		// match.
		if ( null == responseReader ) {
			return null;
		}

		ProtocolData.ProtocolResponse pResponse = null;
		if ( responseReader.readInt() > 0 ) {
			ProtocolData.UserInfo2 ui = ProtocolData.getInstance().new UserInfo2();
			responseReader.recordBegin();

			ui.appId = responseReader.readShort();
			ui.userName = responseReader.readString();
			ui.nickName = responseReader.readString();
			ui.balanceType = responseReader.readInt();

			ui.balance = responseReader.readLong();
			ui.secondBalanceType = responseReader.readInt();

			ui.secondBalance = responseReader.readLong();
			ui.userLevel = responseReader.readInt();

			ui.userStatus = responseReader.readInt();

			ui.payChannelJson = responseReader.readString();
			 try {
			 	JSONArray jArray = new JSONArray(ui.payChannelJson);
			 	if(jArray != null) {
			 		for (int i = 0; i < jArray.length(); i++) {
			 			JSONObject jsonItem = jArray.getJSONObject(i);
			 			int payType = jsonItem.getInt("PayType");
			 			int payId = jsonItem.getInt("PayID");
			 			ChannelManager.getInstance().setPayId(payType, payId);
			 		}
			 	}
			 } catch (JSONException e) {
			 	e.printStackTrace();
			 }
			 
			responseReader.recordEnd();

			pResponse = ui;
		}
		return pResponse;
	}

	/**
	 * Used for id 110010. It reads the same UserInfo2 fields as the pay-channel parsers but stops
	 * after userStatus, with no JSON string and no ChannelManager update.
	 */
	private static ProtocolData.ProtocolResponse parseUserInfo( ResponseReader responseReader ) {
		if ( null == responseReader ) {
			return null;
		}

		ProtocolData.ProtocolResponse pResponse = null;
		if ( responseReader.readInt() > 0 ) {
			ProtocolData.UserInfo2 ui = ProtocolData.getInstance().new UserInfo2();
			responseReader.recordBegin();

			ui.appId = responseReader.readShort();
			ui.userName = responseReader.readString();
			ui.nickName = responseReader.readString();
			ui.balanceType = responseReader.readInt();

			ui.balance = responseReader.readLong();
			ui.secondBalanceType = responseReader.readInt();

			ui.secondBalance = responseReader.readLong();

			ui.userLevel = responseReader.readInt();
			ui.userStatus = responseReader.readInt();

			responseReader.recordEnd();

			pResponse = ui;
		}
		return pResponse;
	}

	/**
	 * Used for id 120001. Layout: a short appId, then two (int balance type, long balance) pairs.
	 */
	private static ProtocolData.ProtocolResponse parseKindOne( ResponseReader responseReader ) {
		if ( null == responseReader ) {
			return null;
		}

		ProtocolData.ProtocolResponse pResponse = null;
		if ( responseReader.readInt() > 0 ) {
			ProtocolData.KindInfo kinfo = ProtocolData.getInstance().new KindInfo();
			responseReader.recordBegin();

			kinfo.appId = responseReader.readShort();
			kinfo.balanceType = responseReader.readInt();
			kinfo.balance = responseReader.readLong();
			kinfo.secondBalanceType = responseReader.readInt();
			kinfo.secondBalance = responseReader.readLong();

			responseReader.recordEnd();

			pResponse = kinfo;

		}
		return pResponse;
	}

	/**
	 * Used for id 120002, with the same KindInfo layout as parseKindOne.
	 */
	private static ProtocolData.ProtocolResponse parseKindTwo( ResponseReader responseReader ) {
		if ( null == responseReader ) {
			return null;
		}

		ProtocolData.ProtocolResponse pResponse = null;
		if ( responseReader.readInt() > 0 ) {
			ProtocolData.KindInfo kinfo = ProtocolData.getInstance().new KindInfo();
			responseReader.recordBegin();

			kinfo.appId = responseReader.readShort();
			kinfo.balanceType = responseReader.readInt();
			kinfo.balance = responseReader.readLong();
			kinfo.secondBalanceType = responseReader.readInt();
			kinfo.secondBalance = responseReader.readLong();

			responseReader.recordEnd();

			pResponse = kinfo;
		}
		return pResponse;
	}
	
	/**
	 * Used for id 120005, with the same KindInfo layout as parseKindOne.
	 */
	private static ProtocolData.ProtocolResponse parseKindThree( ResponseReader responseReader ) {
		if ( null == responseReader ) {
			return null;
		}

		ProtocolData.ProtocolResponse pResponse = null;
		if ( responseReader.readInt() > 0 ) {
			ProtocolData.KindInfo kinfo = ProtocolData.getInstance().new KindInfo();
			responseReader.recordBegin();

			kinfo.appId = responseReader.readShort();
			kinfo.balanceType = responseReader.readInt();
			kinfo.balance = responseReader.readLong();
			kinfo.secondBalanceType = responseReader.readInt();
			kinfo.secondBalance = responseReader.readLong();

			responseReader.recordEnd();

			pResponse = kinfo;
		}
		return pResponse;
	}

	/**
	 * Used for id 120006. Layout: a short appId, an int goodsType, five strings (id, name,
	 * description, price, unit), an int balanceType with a long balance, then four strings (begin
	 * time, end time, tip, remark).
	 */
	private static ProtocolData.ProtocolResponse parseGoodsInfo( ResponseReader responseReader ) {
		if ( null == responseReader ) {
			return null;
		}

		ProtocolData.ProtocolResponse pResponse = null;
		if ( responseReader.readInt() > 0 ) {
			ProtocolData.GoodsInfo ginfo = ProtocolData.getInstance().new GoodsInfo();
			responseReader.recordBegin();

			ginfo.appId = responseReader.readShort();
			ginfo.goodsType = responseReader.readInt();

			ginfo.goodsId = responseReader.readString();
			ginfo.goodsName = responseReader.readString();
			ginfo.description = responseReader.readString();
			// Price is read as a string while balance is a long, so callers must not assume price
			// is numeric.
			ginfo.price = responseReader.readString();
			ginfo.unit = responseReader.readString();

			ginfo.balanceType = responseReader.readInt();
			ginfo.balance = responseReader.readLong();
			ginfo.beginTime = responseReader.readString();
			ginfo.endTime = responseReader.readString();
			ginfo.tip = responseReader.readString();
			ginfo.remark = responseReader.readString();

			responseReader.recordEnd();
			pResponse = ginfo;
		}
		return pResponse;
	}

	/**
	 * 解析商品信息，并同步到全局配置
	 */
	private static ProtocolData.ProtocolResponse parseGoodsWithCache( ResponseReader responseReader ) {
		// Used for id 120007. It fills the same GoodsInfo prefix as parseGoodsInfo, then copies
		// the balance and its type into the AppConfig singleton.
		if ( null == responseReader ) {
			return null;
		}
		
		ProtocolData.ProtocolResponse pResponse = null;
		if ( responseReader.readInt() > 0 ) {
			// This reads the goods fields through balance, then the order's payInfo and token that a
			// pay SDK or pay page takes. beginTime, endTime, tip and remark are not read here, unlike
			// parseGoodsInfo.
			ProtocolData.GoodsInfo ginfo = ProtocolData.getInstance().new GoodsInfo();
			responseReader.recordBegin();

			ginfo.appId = responseReader.readShort();
			ginfo.goodsType = responseReader.readInt();
			
			ginfo.goodsId = responseReader.readString();
			ginfo.goodsName = responseReader.readString();
			ginfo.description = responseReader.readString();
			ginfo.price = responseReader.readString();
			ginfo.unit = responseReader.readString();
			
			ginfo.balanceType = responseReader.readInt();
			ginfo.balance = responseReader.readLong();
			// Only this parser writes AppConfig here, so code reading AppConfig.balance sees the
			// value from the last successful 120007 response, not from 120006 or the KindInfo ids.
			AppConfig.getInstance().balance = ginfo.balance;
			AppConfig.getInstance().balanceType = ginfo.balanceType;
			ginfo.payInfo = responseReader.readString();
			ginfo.token = responseReader.readString();

			responseReader.recordEnd();
			pResponse = ginfo;
		}
		return pResponse;
	}
	
	
	
	/**
	 * 返回订单列表
	 */
	private static ProtocolData.ProtocolResponse parseOrderPage( ResponseReader responseReader ) {
		// Used for id 120008. Layout: a header (string title, short appId, long totalMoney, long
		// actualMoney), a count of order records, each its own bracket, then a trailing int
		// totalCount.
		if ( null == responseReader ) {
			return null;
		}

		if ( responseReader.readInt() > 0 ) {
			ProtocolData.OrderPage page = ProtocolData.getInstance().new OrderPage();
			responseReader.recordBegin();
			
			page.title = responseReader.readString();
			page.appId = responseReader.readShort();
			page.totalMoney = responseReader.readLong();
			page.actualMoney = responseReader.readLong();
			
			page.orders = new ArrayList<ProtocolData.OrderEntity>();
			// This is the number of orders in this response. totalCount, read after the loop, is a
			// separate value, so a response can carry 10 orders and a totalCount of 57.
			int count = responseReader.readInt();
			for (int i = 0; i < count; i++) {
				ProtocolData.OrderEntity entity = ProtocolData.getInstance().new OrderEntity();
				responseReader.recordBegin();
				
				entity.AppName = responseReader.readString();
				entity.MerchandiseName = responseReader.readString();
				entity.OrderSerial = responseReader.readString();
				entity.OrderMoney = responseReader.readLong();
				entity.OrderStatus = responseReader.readInt();
				
				entity.StartDateTime = responseReader.readString();
				entity.CooperatorDateTime = responseReader.readString();
				// Each order record ends with a short AppID, after five fields (three strings, a
				// long money, an int status) and two datetime strings.
				entity.AppID = responseReader.readShort();
				
				responseReader.recordEnd();				
				page.orders.add(i,entity);
			}

			// totalCount comes after all order records and before the outer recordEnd. Reading it
			// before the loop would misalign every following field.
			page.totalCount = responseReader.readInt();
			responseReader.recordEnd();
			return page;
		} else {
			return null;
		}
	}

	/**
	 * 返回单条订单
	 */
	private static ProtocolData.ProtocolResponse parseOrder( ResponseReader responseReader ) {
		// Used for id 120009. It reads one OrderEntity with the same eight-field layout as an item
		// inside an order page, under a single bracket.
		if ( null == responseReader ) {
			return null;
		}

		if ( responseReader.readInt() > 0 ) {
			ProtocolData.OrderEntity entity = ProtocolData.getInstance().new OrderEntity();
			responseReader.recordBegin();
			
			entity.AppName = responseReader.readString();
			entity.MerchandiseName = responseReader.readString();
			entity.OrderSerial = responseReader.readString();
			entity.OrderMoney = responseReader.readLong();
			entity.OrderStatus = responseReader.readInt();
			
			entity.StartDateTime = responseReader.readString();
			entity.CooperatorDateTime = responseReader.readString();
			entity.AppID = responseReader.readShort();
			responseReader.recordEnd();
			
			return entity;
		} else {
			return null;
		}
	}

	/**
	 * 返回订单列表
	 */
	private static ProtocolData.ProtocolResponse parseOrderPageSecond( ResponseReader responseReader ) {
		// Used for id 120010, with the same layout and result as parseOrderPage.
		if ( null == responseReader ) {
			return null;
		}
		
		if ( responseReader.readInt() > 0 ) {
			ProtocolData.OrderPage page = ProtocolData.getInstance().new OrderPage();
			responseReader.recordBegin();
			
			page.title = responseReader.readString();
			page.appId = responseReader.readShort();
			page.totalMoney = responseReader.readLong();
			page.actualMoney = responseReader.readLong();
			
			page.orders = new ArrayList<ProtocolData.OrderEntity>();
			int count = responseReader.readInt();
			for (int i = 0; i < count; i++) {
				ProtocolData.OrderEntity entity = ProtocolData.getInstance().new OrderEntity();
				responseReader.recordBegin();
				
				entity.AppName = responseReader.readString();
				entity.MerchandiseName = responseReader.readString();
				entity.OrderSerial = responseReader.readString();
				entity.OrderMoney = responseReader.readLong();
				entity.OrderStatus = responseReader.readInt();
				
				entity.StartDateTime = responseReader.readString();
				entity.CooperatorDateTime = responseReader.readString();
				entity.AppID = responseReader.readShort();
				
				responseReader.recordEnd();
				
				page.orders.add(i,entity);
			}
			
			page.totalCount = responseReader.readInt();
			responseReader.recordEnd();
			return page;
		} else {
			return null;
		}
	}
	
	/**
	 * 返回单条订单
	 */
	private static ProtocolData.ProtocolResponse parseOrderSecond( ResponseReader responseReader ) {
		// Used for id 120011, with the same single-order layout as parseOrder.
		if ( null == responseReader ) {
			return null;
		}
		
		if ( responseReader.readInt() > 0 ) {
			ProtocolData.OrderEntity entity = ProtocolData.getInstance().new OrderEntity();
			responseReader.recordBegin();
			
			entity.AppName = responseReader.readString();
			entity.MerchandiseName = responseReader.readString();
			entity.OrderSerial = responseReader.readString();
			entity.OrderMoney = responseReader.readLong();
			entity.OrderStatus = responseReader.readInt();
			
			entity.StartDateTime = responseReader.readString();
			entity.CooperatorDateTime = responseReader.readString();
			entity.AppID = responseReader.readShort();
			responseReader.recordEnd();
			
			return entity;
		} else {
			return null;
		}
	}
	
	
	
	
	/**
	 * 返回订单分组列表
	 */
	private static ProtocolData.ProtocolResponse parseOrderGroups( ResponseReader responseReader ) {
		// Used for id 120012. Layout: a short appId, a page count, then for each page a full
		// order-page body with its own bracket. For 2 pages holding 3 and 0 orders it uses 6
		// begin/end pairs: one outer, two page pairs and three order pairs.
		if ( null == responseReader ) {
			return null;
		}

		if ( responseReader.readInt() > 0 ) {
			ProtocolData.OrderGroupList groups = ProtocolData.getInstance().new OrderGroupList();
			responseReader.recordBegin();
			
			groups.appId = responseReader.readShort();
			
			groups.pages = new ArrayList<ProtocolData.OrderPage>();
			int count = responseReader.readInt();
			for (int i = 0; i < count; i++) {
				ProtocolData.OrderPage page = ProtocolData.getInstance().new OrderPage();
				responseReader.recordBegin();
				
				page.title = responseReader.readString();
				page.appId = responseReader.readShort();
				page.totalMoney = responseReader.readLong();
				page.actualMoney = responseReader.readLong();
				
				page.orders = new ArrayList<ProtocolData.OrderEntity>();
				// The inner count is read separately for each page, so pages can hold different
				// numbers of orders, and zero gives an empty orders list.
				int count1 = responseReader.readInt();
				for (int j = 0; j < count1; j++) {
					ProtocolData.OrderEntity entity = ProtocolData.getInstance().new OrderEntity();
					responseReader.recordBegin();
					
					entity.AppName = responseReader.readString();
					entity.MerchandiseName = responseReader.readString();
					entity.OrderSerial = responseReader.readString();
					entity.OrderMoney = responseReader.readLong();
					entity.OrderStatus = responseReader.readInt();
					
					entity.StartDateTime = responseReader.readString();
					entity.CooperatorDateTime = responseReader.readString();
					entity.AppID = responseReader.readShort();
					
					responseReader.recordEnd();
					
					page.orders.add(j, entity);
				}
				
				// Each page's totalCount follows that page's orders and comes before the page's
				// recordEnd, just as in parseOrderPage.
				page.totalCount = responseReader.readInt();
				responseReader.recordEnd();
				
				// Pages are appended in wire order, because i always equals the list's current
				// size.
				groups.pages.add(i,page);
			}
			
			responseReader.recordEnd();
			return groups;
		} else {
			return null;
		}
	}
	
	/**
	 * 返回订单分组列表
	 */
	private static ProtocolData.ProtocolResponse parseOrderGroupsSecond( ResponseReader responseReader ) {
		// Used for id 120013, with the same nested layout as parseOrderGroups.
		if ( null == responseReader ) {
			return null;
		}
		
		if ( responseReader.readInt() > 0 ) {
			ProtocolData.OrderGroupList groups = ProtocolData.getInstance().new OrderGroupList();
			responseReader.recordBegin();
			
			groups.appId = responseReader.readShort();
			
			groups.pages = new ArrayList<ProtocolData.OrderPage>();
			int count = responseReader.readInt();
			for (int i = 0; i < count; i++) {
				ProtocolData.OrderPage page = ProtocolData.getInstance().new OrderPage();
				responseReader.recordBegin();
				
				page.title = responseReader.readString();
				page.appId = responseReader.readShort();
				page.totalMoney = responseReader.readLong();
				page.actualMoney = responseReader.readLong();
				
				page.orders = new ArrayList<ProtocolData.OrderEntity>();
				int count1 = responseReader.readInt();
				for (int j = 0; j < count1; j++) {
					ProtocolData.OrderEntity entity = ProtocolData.getInstance().new OrderEntity();
					responseReader.recordBegin();
					
					entity.AppName = responseReader.readString();
					entity.MerchandiseName = responseReader.readString();
					entity.OrderSerial = responseReader.readString();
					entity.OrderMoney = responseReader.readLong();
					entity.OrderStatus = responseReader.readInt();
					
					entity.StartDateTime = responseReader.readString();
					entity.CooperatorDateTime = responseReader.readString();
					entity.AppID = responseReader.readShort();
					
					responseReader.recordEnd();
					
					page.orders.add(j, entity);
				}
				
				page.totalCount = responseReader.readInt();
				responseReader.recordEnd();
				groups.pages.add(i,page);
			}
			
			responseReader.recordEnd();
			return groups;
		} else {
			return null;
		}
	}
	
	
	
	/**
	 * 返回订单列表
	 */
	private static ProtocolData.ProtocolResponse parseOrderPageThird( ResponseReader responseReader ) {
		// Used for id 120014, with the same layout as parseOrderPage.
		if ( null == responseReader ) {
			return null;
		}
		
		if ( responseReader.readInt() > 0 ) {
			ProtocolData.OrderPage page = ProtocolData.getInstance().new OrderPage();
			responseReader.recordBegin();
			
			page.title = responseReader.readString();
			page.appId = responseReader.readShort();
			page.totalMoney = responseReader.readLong();
			page.actualMoney = responseReader.readLong();
			
			page.orders = new ArrayList<ProtocolData.OrderEntity>();
			int count = responseReader.readInt();
			for (int i = 0; i < count; i++) {
				ProtocolData.OrderEntity entity = ProtocolData.getInstance().new OrderEntity();
				responseReader.recordBegin();
				
				entity.AppName = responseReader.readString();
				entity.MerchandiseName = responseReader.readString();
				entity.OrderSerial = responseReader.readString();
				entity.OrderMoney = responseReader.readLong();
				entity.OrderStatus = responseReader.readInt();
				
				entity.StartDateTime = responseReader.readString();
				entity.CooperatorDateTime = responseReader.readString();
				entity.AppID = responseReader.readShort();
				
				responseReader.recordEnd();				
				page.orders.add(i,entity);
			}
			
			page.totalCount = responseReader.readInt();
			responseReader.recordEnd();
			return page;
		} else {
			return null;
		}
	}
	
	
	/**
	 * 返回订单分组列表
	 */
	private static ProtocolData.ProtocolResponse parseOrderGroupsThird( ResponseReader responseReader ) {
		// Used for id 120015, with the same nested layout as parseOrderGroups.
		if ( null == responseReader ) {
			return null;
		}

		if ( responseReader.readInt() > 0 ) {
			ProtocolData.OrderGroupList groups = ProtocolData.getInstance().new OrderGroupList();
			responseReader.recordBegin();
			
			groups.appId = responseReader.readShort();
			
			groups.pages = new ArrayList<ProtocolData.OrderPage>();
			int count = responseReader.readInt();
			for (int i = 0; i < count; i++) {
				ProtocolData.OrderPage page = ProtocolData.getInstance().new OrderPage();
				responseReader.recordBegin();
				
				page.title = responseReader.readString();
				page.appId = responseReader.readShort();
				page.totalMoney = responseReader.readLong();
				page.actualMoney = responseReader.readLong();
				
				page.orders = new ArrayList<ProtocolData.OrderEntity>();
				int count1 = responseReader.readInt();
				for (int j = 0; j < count1; j++) {
					ProtocolData.OrderEntity entity = ProtocolData.getInstance().new OrderEntity();
					responseReader.recordBegin();
					
					entity.AppName = responseReader.readString();
					entity.MerchandiseName = responseReader.readString();
					entity.OrderSerial = responseReader.readString();
					entity.OrderMoney = responseReader.readLong();
					entity.OrderStatus = responseReader.readInt();
					
					entity.StartDateTime = responseReader.readString();
					entity.CooperatorDateTime = responseReader.readString();
					entity.AppID = responseReader.readShort();
					
					responseReader.recordEnd();
					
					page.orders.add(j, entity);
				}
				
				page.totalCount = responseReader.readInt();
				responseReader.recordEnd();
				
				groups.pages.add(i,page);
			}
			
			responseReader.recordEnd();
			return groups;
		} else {
			return null;
		}
	}
	
	/**
	 * Used for id 130001. Layout: an item count, then records each holding a short itemId and six
	 * strings (title, amount, time, balance, serial, remark), followed by a trailing int
	 * totalCount.
	 */
	private static ProtocolData.ProtocolResponse parseFlowList( ResponseReader responseReader ) {
		if ( null == responseReader ) {
			return null;
		}
		
		if ( responseReader.readInt() > 0 ) {
			ProtocolData.FlowList flowList = ProtocolData.getInstance().new FlowList();
			responseReader.recordBegin();
			
			flowList.flowItems = new ArrayList<ProtocolData.FlowItem>();		
			int count = responseReader.readInt();
			for ( int i = 0; i < count; ++i ) {
				ProtocolData.FlowItem flowItem = ProtocolData.getInstance().new FlowItem();
				
				responseReader.recordBegin();				
				// itemId is read as a short, so widening it to int would consume two extra bytes
				// and corrupt the following strings.
				flowItem.itemId = responseReader.readShort();
				flowItem.title = responseReader.readString();
				flowItem.amount = responseReader.readString();
				flowItem.time = responseReader.readString();
				// Balance here is a string, unlike the long balances in the KindInfo and GoodsInfo
				// layouts.
				flowItem.balance = responseReader.readString();
				flowItem.serial = responseReader.readString();
				flowItem.remark = responseReader.readString();
				responseReader.recordEnd();
				
				flowList.flowItems.add( i, flowItem );
			}
			
			// As with order pages, totalCount comes after every item record and is separate from
			// the loop count.
			flowList.totalCount = responseReader.readInt();
			responseReader.recordEnd();
			return flowList;
		} else {
			return null;
		}
	}
	
}
