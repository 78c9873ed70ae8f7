package com.tormelin.admode.netprotocol;

import com.tormelin.admode.netprotocol.callback.Callback;
import com.tormelin.admode.netprotocol.parser.ArrayParser;
import com.tormelin.admode.netprotocol.parser.ObjectParser;
import com.tormelin.admode.netprotocol.parser.ParserFactory;
import com.tormelin.admode.netprotocol.url.ProtocolReader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 各个协议数据封装类
 * 
 */
public class ProtocolData implements Serializable {

	/**
	 * Inner classes such as MulityWMLInfo, Response_31002_Item and Response_1009_VoiceInfo are
	 * Serializable and carry a hidden reference to their enclosing ProtocolData. Serializing one
	 * of them therefore also writes this object, so ProtocolData has to stay Serializable.
	 */
	private static final long serialVersionUID = 1L;
	
	public static final int RESULT_SUCCSSED = 10000;
	private static ProtocolData instance;
	
	/**
	 * Every nested type here except ActionInfo is a non-static inner class, so creating one needs
	 * an enclosing ProtocolData, as in getInstance().new Response_113(data). The instance is
	 * created on the first call, and later calls return that same object.
	 */
	public static ProtocolData getInstance() {
		if (instance == null) {
			instance = new ProtocolData();
		}
		return instance;
	}
	
	/**
	 * ParserFactory is asked for a new parser on every call, so no parser state is kept between
	 * responses.
	 */
	private <T> ObjectParser<T> getParser(Class<T> clazz) {
		return ParserFactory.createParser(clazz);
	}
	
	private <T> ArrayParser<T> getArrayParser(Class<T> clazz) {
		return ParserFactory.createArrayParser(clazz);
	}
	
	/**
	 * This class is static and empty so that PayItem, TipGroup, OptionGroup, SelectGroup,
	 * PlanItem, DetailGroup, ActivityInfo2 and GiftInfo share one base type. That lets them sit
	 * together in FormInfo.subItems.
	 */
	public static class ActionInfo {
		
	}
	
	public class Response_20020 extends BaseNdData {
		public String id;
		public String name;
		public String index;
		public String coin_original;
		public String coin;
		public String license;
		public ArrayList<Response_1009_VoiceInfo>  Voices;
		@Override
		protected void parseData(byte[] data) {
		    
		}
	}
	public class AdItem {
	    public float ratio;
	    public int count;
	    public int index;
	    public String title;
	}
	
	/**
	 * 获取广告列表
	 *
	 */
    public class Response_32001 extends BaseNdData {
        private static final long serialVersionUID = 1L;
        public ArrayList<AdItem> adList;
        public int notShowNums;
        public int showType;

        public Response_32001(byte[] data) {
            super(data);
        }

        @Override
        protected void parseData(byte[] data) {
            // Parsing is handed to the parser for this class instead of being read field by field
            // by hand, as Response_113 does.
            ProtocolReader r = new ProtocolReader(data);
            getParser(Response_32001.class).parse(r, this);
        }
    }

    /**
     * 获取广告列表
     *
     */
    public class Response_32003 extends BaseNdData {
        private static final long serialVersionUID = 1L;
        public ArrayList<AdItem> adList;

        public Response_32003(byte[] data) {
            super(data);
        }

        @Override
        protected void parseData(byte[] data) {
            ProtocolReader r = new ProtocolReader(data);
            getParser(Response_32003.class).parse(r, this);
        }
    }
	
	public class FormInfo {
		public String formName;
        public int chapterCount;
        /**
         * Marked transient, so any serializer that honours the modifier leaves this field out.
         */
        public transient int cacheCount;
        public long expireTime;
        public String desc;
        public long expireTime2;
        
	    public int rowCount;
	    public int colCount;
	    
	    public int formType;
	    public String formTitle;
	    public String errorMsg;
	    
	    public int count;
	    public int formId;
	    public String category;
	    public String desc2;
	    public String ext7;
	    public int formAction;
	    public String actionUrl;
	    public long formVersion;
	    
	    public String bgColor;
	    public String bgColor2;
	    public String defaultValue;
	    public String borderColor;    
	    public String iconUrl;
	    
	    public int formWidth;
	    public int formHeight;
	    public int left;
	    public int columnCount;
	    public int columnSpan;
	    public int visible;
	    
	    public ArrayList<ButtonInfo> buttonList;
	    /**
	     * Holds any ActionInfo subclass. Callers must check the runtime type before reading
	     * subclass fields.
	     */
	    public ArrayList<ActionInfo> subItems;
	}
	
	public class LabelPair {
		public String name;
		public String value;
	}
	
	public class JumpIconItem {
	    public String title;
	    public String url;
	}
	
	public class IconItem {
	    public String url;
	    public String name;
	}
	
	public class CommentItem implements Callback {
		@Override
		public void invoke() {
		}
		public String avatar;
		public String nickname;
		public String author;
	    public long commentId;
	    public int floor;
	    public int likeCount;
	    public String content;
	    public String time;
	    public int replyCount;
	    public ArrayList<CommentTag> replies;
	    public CharSequence spanText;
	}
	
	public class Response_31010 extends BaseNdData {
	    private static final long serialVersionUID = 1L;
	    public long bookId;
	    public String CoverUrl;
	    public String bookName;
	    public String authorName;
	    public String intorduce;
	    public String shareLinke;
	    public ArrayList<IconItem> jumpIcons;

	    public Response_31010(byte[] data) {
	        super(data);
	    }

	    @Override
	    protected void parseData(byte[] data) {
	        getParser(Response_31010.class).parse(new ProtocolReader(data), this);
	    }
	}
	
	public class CommentTag {
	    public String text;
	}
	
	public class Response_31011 extends BaseNdData {
	    private static final long serialVersionUID = 1L;
	    public String md5;
	    public ArrayList<ChapterItem2> chapterList;
	    public Pagination pageInfo;

	    public Response_31011(byte[] data) {
	        super(data);
	    }

	    @Override
	    protected void parseData(byte[] data) {
            ProtocolReader r = new ProtocolReader(data);
	    	getParser(Response_31011.class).parse(r, this);
	    }
	}
	
	public class ChapterItem2 {
	    public long chapterId;
	    public long chapterIndex;
	    public int status;
	    public boolean locked;
	    public String chapterName;
	    public String time;
	    public int order;
	    public long size;
	    public String tag;
	}
	
	public class Response_31003 extends BaseNdData {
	    private static final long serialVersionUID = 1L;
	    public ArrayList<CommentItem> commentData;
	    public Pagination pageInfo;

	    public Response_31003(byte[] data) {
	        super(data);
	    }

	    @Override
	    protected void parseData(byte[] data) {
            ProtocolReader r = new ProtocolReader(data);
            getParser(Response_31003.class).parse(r, this);
	    }
	}
	
	public class Response_31002_Item implements Serializable {
		public int pIndex;
	    public int HasSecret;
	    public int commentCount;
	    public ArrayList<CommentItem> commentData;
	}
	
	public class Response_31002 extends BaseNdData {
	    private static final long serialVersionUID = 1L;
	    public ArrayList<Response_31002_Item> items;

	    public Response_31002(byte[] data) {
	        super(data);
	    }

	    @Override
	    protected void parseData(byte[] data) {
            ProtocolReader r = new ProtocolReader(data);
	    	getParser(Response_31002.class).parse(r, this);
	    }
	}
	
	public class Response_31001 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public ArrayList<CommentItem> commentData;

		public Response_31001(byte[] data) {
			super(data);
		}

		@Override
		protected void parseData(byte[] data) {
            ProtocolReader r = new ProtocolReader(data);
			getParser(Response_31001.class).parse(r, this);
		}
	}
	
	public class Response_1023 extends BaseNdData {
		public boolean hasRealName;

		public Response_1023(byte[] data) {
			super(data);
		}

		@Override
		protected void parseData(byte[] data) {
			ProtocolReader r = new ProtocolReader(data);
			getParser(Response_1023.class).parse(r, this);
		}
	}
	
	public class Response_119 extends BaseNdData {
	    public int HasUpdateRemind;
		public String BookName;
		public String AuthorName;
		public int NewCommentCount;
		public String BookDetailNdaction;
		public String CommentNdaction;
		public String CoverUrl;
		public int displayType;

		public Response_119(byte[] data) {
			super(data);
		}

		@Override
		protected void parseData(byte[] data) {
			ProtocolReader r = new ProtocolReader(data);
			getParser(Response_119.class).parse(r, this);
		}
	}
	
	public class Response_118 extends BaseNdData {
	    public long ChapterId;
	    public long ChapterIndex;
		public String BookName;
		public String AuthorName;
		public String ChapterName;
		public String CoverUrl;
		public String Url;

		public Response_118(byte[] data) {
			super(data);
		}

		@Override
		protected void parseData(byte[] data) {
			ProtocolReader r = new ProtocolReader(data);
			getParser(Response_118.class).parse(r, this);
		}
	}
	
	public class Response_117 extends BaseNdData {
	    public Pagination PageInfo;
	    public String Md5;
	    public List<PandaNote> Pandanotes;
	    public int AutoPayStatus;
	    public String FreeTips;
	    public String bookismulity;
	    public ArrayList<MulityWMLInfo> PandaMulityWMLInfoList;
		public String Caption;
		public String VipPromptStr;
		public String BuyMessageFormat;
		public String VipPromptLink;

		public Response_117(byte[] data) {
			super(data);
		}

		@Override
		protected void parseData(byte[] data) {
			ProtocolReader r = new ProtocolReader(data);
			getParser(Response_117.class).parse(r, this);
		}
	}
	
	public class PandaNote {
	    public String noteId;
	    public String title;
	    public String content;
	    public String author;
	    public String avatar;
	    public String time;
	    public long count;
	    public String url;
	    public String icon;
	}
	
	public class Response_20022 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public int Need;
		public int Money;
		public int GiftMoney;
		public ArrayList<ChapterRef2> chapters;
		public String imgUrl;
		public String linkUrl;

		public Response_20022(byte[] data) {
			super(data);
		}

		@Override
		protected void parseData(byte[] data) {
			ProtocolReader r = new ProtocolReader(data);
			getParser(Response_20022.class).parse(r, this);
		}
	}
	
	public class ChapterRef2 {
		public String name;
		public int current;
		public int total;
	}
	
	public class Response_20023 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public int need;
		public int money;
		public int giftMoney;
		public ItemInfo item;
		public String imgUrl;
		public String linkUrl;

		public Response_20023(byte[] data) {
			super(data);
		}

		@Override
		protected void parseData(byte[] data) {
			ProtocolReader r = new ProtocolReader(data);
			getParser(Response_20023.class).parse(r, this);
		}
	}
	
	public class ItemInfo {
		public String name;
		public int count;
		public String url;
	}
	
	public class Response_20024 extends BaseNdData {
		
		private static final long serialVersionUID = 1L;
		
		public int need;
		public int money;
		public int giftMoney;
		public int downloadCount;
		public String imgUrl;
		public String linkUrl;
		public ArrayList<GiftItem> items;

		public Response_20024(byte[] data) {
			super(data);
		}

		@Override
		protected void parseData(byte[] data) {
			ProtocolReader r = new ProtocolReader(data);
			getParser(Response_20024.class).parse(r, this);
		}
	}
	
	public class GiftItem {
	    public long giftId;
	    public long value;
	    public long amount;
	    
	    /**
	     * Returns value as decimal text; for example, 1500 gives "1500".
	     */
	    public String getValueText() {
	    	return ""+value;
	    }
	}
	
	public class MulityWMLInfo implements Serializable {
		public int coin;
		public int originCoin;
		public String discount;
		public String name;
		public String autoID;
		public String value;
		public String href;
		public boolean isSelected;
		@Override
		public boolean equals(Object o){
			if(o instanceof MulityWMLInfo){
				MulityWMLInfo t=(MulityWMLInfo)o;
				return t.name.equals(name)&&t.value.equals(value)&&t.href.equals(href);
			}
			else{
				// Anything that is not a MulityWMLInfo falls back to identity comparison, and null
				// gives false.
				return super.equals(o);
			}
		}
	}
	
	public class Response_11023 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public String Name;
		public String PackageName;
		public String DownloadUrl;
	    public boolean IsPlay;

		public Response_11023(byte[] data) {
			super(data);
		}

		@Override
		protected void parseData(byte[] data) {
			ProtocolReader r = new ProtocolReader(data);
			getParser(Response_11023.class).parse(r,this);
		}
	}
	
	public class Response_113 extends BaseNdData {
	    public long BookId;
	    public ArrayList<CodeEntry> DownList;

		public Response_113(byte[] data) {
			super(data);
		}

		@Override
		protected void parseData(byte[] data) {
			ProtocolReader r = new ProtocolReader(data);
	         // If the reader has nothing to read, every field keeps its default value and only the
	         // result state and error message are taken from the reader.
	         if (r.isReadable()) {
	             // The leading count is read first. A value of zero or less means the reply has no
	             // object body, so only the result state and error message are taken before
	             // returning.
	             int fieldCount = r.readInt();
	             if (fieldCount <= 0) {
	                 resultState = r.getResultState();
	                 errMsg = r.getErrorMessage();
	                 return;
	             }
	             // The reads below must follow the wire order exactly: BookId, then the entry
	             // count, then each entry as a nested object of id, name and value. Swapping or
	             // dropping one read shifts every field after it.
	             r.startObject();
	             
	             BookId = r.readLong();
	             // A fresh list is made on each parse, so parsing again never appends to an
	             // earlier result. A count of zero or less leaves the list empty rather than null.
	             DownList = new ArrayList<CodeEntry>();
	             int downSizeSize = r.readInt();
	             for (int i = 0; i < downSizeSize; i++) 
	             {
	                 CodeEntry downList = new CodeEntry();
	                 // Each entry is framed by its own start and end object marks, and these must
	                 // stay paired with the outer ones.
	                 r.startObject();
	                 downList.id = r.readInt();
	                 downList.name = r.readString();
	                 downList.value = r.readString();
	                 r.endObject();
	                 
	                 this.DownList.add(downList);
	             }
	             r.endObject();
	         }
	         // Every path that does not return early reaches this point, including the one where
	         // the reader has nothing to read, so the result state is always set.
	         resultState = r.getResultState();
	         errMsg = r.getErrorMessage();
		}
	}
	
	public class CodeEntry {
	    public int id;
	    public String name;
	    public String value;
	    
	    public String asString() {
	    	// Returns id as decimal text; for example, 42 gives "42".
	    	return ""+id;
	    }
	}
	
	public class DownloadInfo2 {
	    public String name;
	    public String url;
	    public String md5;
	}
	
	public class Response_112 extends BaseNdData {
		public String FreeTips;
		public int UserMoney;
	    public String BottomWord;
	    public String BottomWordColor;
	    public String BottomWord_Link;
		public ArrayList<PayItem2> MulityWMLInfo;
		public int giftMoney;
		public boolean canUseGiftMoney;

		public Response_112(byte[] data) {
			super(data);
		}

		@Override
		protected void parseData(byte[] data) {
			ProtocolReader r = new ProtocolReader(data);
	         if (r.isReadable()) {
	             // This is the same rule as in Response_113: a count of zero or less means there
	             // is no body, only the result state and error message.
	             int fieldCount = r.readInt();
	             if (fieldCount <= 0) {
	                 resultState = r.getResultState();
	                 errMsg = r.getErrorMessage();
	                 return;
	             }
	             r.startObject();
	             
	             // The list is replaced on every parse, never appended to.
	             MulityWMLInfo = new ArrayList<PayItem2>();
	             // The size is read once, in the loop header, before the first entry. Zero or a
	             // negative size leaves the list empty.
	             for (int i = 0, size= r.readInt(); i < size; i++) {
	            	 PayItem2 entry = new PayItem2();
	                 r.startObject();
	                 // Entry fields are read in wire order: id, name, coin, originCoin, giftCoin,
	                 // tip.
	                 entry.id = r.readString();
	                 entry.name = r.readString();
	                 entry.coin = r.readInt();
	                 entry.originCoin = r.readInt();
	                 entry.giftCoin = r.readInt();
	                 entry.tip = r.readString();
	                 r.endObject();
	                 MulityWMLInfo.add(entry);
	             }
	             // After the list, the order is UserMoney, BottomWord, BottomWordColor,
	             // BottomWord_Link, FreeTips, giftMoney, then the flag byte. FreeTips comes after
	             // the bottom-word strings even though it is declared first.
	             UserMoney = r.readInt();
	             BottomWord = r.readString();
                 BottomWordColor = r.readString();
                 BottomWord_Link = r.readString();
                 FreeTips = r.readString();
                 
                 giftMoney = r.readInt();
	             // Only a byte equal to 1 gives true; 0 or any other value gives false.
	             canUseGiftMoney = (r.readByte() == 1);
	             r.endObject();
	         } 
	         // This runs whether or not a body was read, so the error details are kept on both
	         // paths.
	         resultState = r.getResultState();
	         errMsg = r.getErrorMessage();
		}
	}
	
	public class PayItem2 {
	    public String id;
	    public String name;
	    public int coin;
	    public int originCoin;
	    public int giftCoin;
	    public String tip;
	}
	
	public class Response_111 extends BaseNdData {
		public String ShareLink;
		public String CommentLink;
		public String RewardRankLink;
		public ArrayList<IdInfo> RwardRankInfo;
		public int HasUpdateRemind;
		public String CommentNum;
		public ArrayList<JumpIconItem> jumpIcons;

		public Response_111(byte[] data) {
			super(data);
		}

		@Override
		protected void parseData(byte[] data) {
			getParser(Response_111.class).parse(new ProtocolReader(data), this);
		}
	}
	
	public class IdInfo {
	    public String label;
	}
	
	public class Response_80009 extends BaseNdData {		
		private static final long serialVersionUID = 1L;
		public int newCommentCount;
		public boolean hasVoice;
		public String VoiceLink;

		public Response_80009(byte[] data) {
			super(data);
		}

		@Override
		protected void parseData(byte[] data) {
			ProtocolReader r = new ProtocolReader(data);
	         if (r.isReadable()) {
	             // A count of zero or less means the reply holds only the result state and error
	             // message.
	             int fieldCount = r.readInt();
	             if (fieldCount <= 0) {
	                 resultState = r.getResultState();
	                 errMsg = r.getErrorMessage();
	                 return;
	             }
	             r.startObject();
	             
	             // Wire order is the comment count, then the voice flag byte, then the link
	             // string.
	             newCommentCount = r.readInt();
	             // Only a byte equal to 1 counts as true.
	             hasVoice = (r.readByte() == 1);
	             VoiceLink = r.readString();
	             
	             r.endObject();
	         } 
	         // The result state and error message are read last on every path that does not return
	         // early.
	         resultState = r.getResultState();
	         errMsg = r.getErrorMessage();		
		}
	}
	
	public class PayItem extends ActionInfo {
		public String name;
		public String iconUrl;
		public String content;
		public String desc;
	}
	
	public class TipGroup extends ActionInfo {
		public int count;
		public List<Tip> tips;
	}
	
	public class Tip {
		public String key;
		public String value;
	}
	
	public class ChapterItem {
		public String value;
	}
	
	public class OptionItem {
		public String name;
		public String value;
	}
	
	public class OptionGroup extends ActionInfo {
		public String title;
		public ArrayList<OptionItem> options;
	}
	
	public class SelectItem {
		public String name;
		public String value;
	}
	
	public class SelectGroup extends ActionInfo {
		public String title;
		public ArrayList<SelectItem> selects;
	}
	
	public class PlanItem extends ActionInfo {
		public String text;
		public String id;
	}
	
	public class DetailGroup extends ActionInfo {
		public String title;
		public String desc;
		public FormInfo book;
		public int pageNo;
		public int pageSize;
		public int total;
		public int state;
		public ArrayList<PlanItem> list1;
		public ArrayList<PlanItem> list2;
		public ArrayList<PlanItem> list3;
	}
	
	public class CommentGroup {
		public String title;
		public String desc;
		public String tag;
		public String extra;
		public String footer;
		public String cover;
		public String author;
		public String id;
		public ArrayList<CommentItem2> items;
	}
	
    public class HeroRank {
       public String heroName;
       public String heroDesc;
       public int heroRank;
       public long time;
       public String qrcode;
       public String extra;
       public boolean enabled;
       public String channel;
       public String desc;
       public String text;
       public String url;
       public int level;
       public int delay;
    }
	
	public class ActivityInfo2 extends ActionInfo {
		public String icon;
		public String title;
		public int type;
		public String subtitle;
		public String desc;
		public String url;
		public ArrayList<ChapterItem> items;
	}
	
	public class GiftInfo extends ActionInfo {
		public String title;
		public String message;
		public String button;
		public String link;
		public String code;
		public String color;
		public String remark;
	}
	
	public class ChapterRef {
		public String title;
		public int type;
		public ArrayList<LabelPair> items;
	}
	
	public class ChapterLine {
		public String text;
	}
	
	public class ShelfInfo2 {
		public String icon;
		public String name;
		public String desc;
	}
	
	public class ShareLinks {
		public String weibo;
		public String wechat;
		public String qq;
		public String copy;
		public String poster;
	}
	
	public class PromoteUsedLog {
		public int logId;
		public String name;
		public int amount;
		public String avatar;
	}
	
	public class BannedUser {
	    public long recordId;
	    public String name;
	    public String reason;
	}
	
	public class PushSlot {
	    public int min;
	    public int endHour;
	}
	
	public class RechargeWayGroup {
		public ArrayList<RechargeWay> items;
	}
	
	public class RechargeWay {
		public int count;
		public ArrayList<Integer> amounts;
	}
	
	public class AuthorInfo {
	    public String avatar;
	    public String name;
	    public String desc;
	    public String action;
	    public String buttonText;
	}
	
	public class ItemRecord {
		public long voucherId;
		public String status;
		public int amount;
		public String name;
		public String code;
		public String desc;
		public String expire;
		public String link;
	}
	
	public class EmptyInfo {
		
	}
	
	public class EmptyItem {
		
	}
	
	public class NoticeInfo {
		public String content;
	}
	
	public class ExtraInfo {
		public String text;
		public String link;
	}
	
	public class MoneyItem {
		public String icon;
		public String name;
		public String desc;
		public String price;
		public int amount;
		public int giftAmount;
		public int score;
	}
	
	public class CouponInfo2 {
		public String code;
		public String name;
		public int amount;
		public String action;
		public int score;
		public String caption;
		public String desc;
	}
	
	public class TaskInfo {
	    public String title;
	    public String desc;
	    public int progress;
	    public String action;
	    public String caption;
	    public String reward;
	    public String extra;
	}
	
	public class OrderInfo {
		public String orderNo;
		public String status;
		public String desc;
		public String extra;
		public String caption;
		public String action;
		public String icon;
		public int count;
	}
	
	public class BadgeInfo2 {
		public int awardId;
		public String awardIcon;
		public String awardName;
	}
	
	public class MessageInfo2 {
		public String title;
		public String content;
		public String link;
	}
	
	public class BookInfo2 {
		public long bookId;
		public String bookName;
		public String cover;
		public String author;
		public String status;
		public String intro;
		public String category;
		public int chapters;
	}
	
	public class BookBrief2 {
		public String bookId;
		public String bookName;
		public String bookCover;
	}
	
	public class LinkInfo3 {
		public String name;
		public String icon;
		public String url;
	}
	
	public class PageRange {
		public int rewardType;
		public int end;
	}
	
	public class LotteryItem {
		public String icon;
		public String title;
		public String link;
	}
	
	public class SignItem {
		public String label;
		public int coin;
		public int exp;
		public int gift;
		public boolean done;
		public boolean enabled;
	}
	
	public class AccountInfo {
		public String avatar;
		public String cardImg;
		public String cardId;
		public String cardTitle;
		public String cardDesc;
		public String cardTime;
	}
	
	public class ContentLink {
		public String linkId;
		public String linkImg;
		public String linkTitle;
		public String linkDesc;
		public String linkTime;
		public String amount;
	}
	
	public class ChannelInfo {
		public String groupId;
		public String groupIcon;
		public String desc;
		public int groupType;
		public int groupOrder;
		public String code;
		public ArrayList<ChannelItem> entries;
	}
	
	public class ChannelItem {
		public String entryName;
		public int count;
	}
	
	public class TimedInfo {
		public long id;
		public String name;
		public String url;
		public String author;
	}
	
	public class BookProgress {
		public long id;
		public long bookId;
		public String bookName;
		public String author;
		public String author2;
		public String chapterName;
		public int pages;
		public String createTime;
		public int commentNum;
		public int likeNum;
		public String content;
		public String img;
		public String remark;
		public int count;
		public String ext;
		public ChapterInfo authorInfo;
	}
	
	public class ChapterInfo {
		public long authorId;
		public String name;
		public String avatar;
		public String author;
		public int level;
		public String authorTitle;
		public String authorBadge;
		public String authorRank;
		public String authorAction;
		public String authorExtra;
	}
	
	public class BookInfo3 {
		public int id;
		public int type;
		public String name;
		public String cover;
		public String author;
		public String url;
		public String desc;
		public int level;
		public int chapterCount;
		public boolean isFree;
		public boolean isNew;
	}
	
	public class FeatureInfo {
		public String friendId;
		public String friendSign;
		public String author;
		public String cover;
		public boolean enabled;
		public int level;
		public int rank;
	}
	
	public class ReportInfo {
		public String content;
		public String level;
		public String icon;
	}
	
	public class BookDetailInfo2 {
		public long commentId;
		public long bookId;
		public String title;
		public String content;
		public String img;
		public String createTime;
		public String time;
		public String author;
		public BookAuthorInfo	author2;
		public String nickname;
		public String location;
		public int likeNum;
		public int replyNum;
		public int count;
		public String extra;
		public int flag;
		public int flag2;
	}
	
	public class BookAuthorInfo {
		public long authorId;
		public String intro;
		public String name;
		public String desc;
		public String avatar;
		public String location;
		public String badge;
		public String tag;
		public int level;
		public String extra;
	}
	
	public class CatalogInfo {
		public long catalogId;
		public String avatar;
		public String name;
		public String desc;
		public String location;
		public String badge;
		public String tag;
		public String content;
		public int count;
		public String extra;
	}
	
	public class UserInfo3 {
	    public String avatar;
		public String name;
		public String nickname;
		public String sign;
		public boolean vip;
		public String token;
		public long userId;
		public int level;
	}
	
	public class AlbumInfo {
		public long albumId;
		public String bookName;
		public String author;
		public String authorName;
		public String bookUrl;
		public String bookIntro;
		public String bookTag;
		public int count;
	}
	
	public class ChapterDetail2 {
		public String type;
	    public long chapterId;
	    public long bookId;
	    public String commentTitle;
	    public String commentContent;
	    public String commentTime;
	    public String bookName;
	    public String chapterName;
	    public String prev;
	    public String next;
	    public int index;
	    public int floor;
	    public int pages;
	    public int state;
	    public int flag;
	    public ChapterAuthor author;
	    public String extra;
	}
	
	public class ChapterAuthor {
		public String avatar;
		public String name;
		public String intro;
		public String replyTime;
		public String replyBook;
		public String replyChapter;
		public String desc;
		public long  authorId;
		public int level;
		public String replyExtra;
	}
	
	public class BannerInfo2 {
		public String avatar;
		public String phone;
		public String desc;
		public String image;
	}
	
	public class Banner {
		public String content;
		public String link;
		public String image;
		public String action;
	}
	
	public class HintInfo {
		public String hint;
		public String tip;
	}
	
	public class AdItem2 {
		public int count;
		public int days;
		public String image;
		public String expire;
		public String name;		
	}
	
	public class ActionInfo2 {
		public long actionId;
		public String bookName;
		public String desc;
		public String author;
		public String cover;
		public String intro;
		public String category;
		public int chapters;
		public String link;
	}
	
	public class PopInfo {
		public long bookId;
		public int chapterIndex;
		public String name;
		public String content;
		public String image;
		public String action;
	}
	
	public class GiftItem2 {
		public int giftId;
		public String giftName;
		public String giftIcon;
		public String giftDesc;
	}
	
	public class Response_1009_VoiceInfo implements Serializable {
		public String voice_url; // 语音文件地址
		public String voice_size; // 语音文件大小
		public int voice_length; // 语音文件长度
	}

	public class ActivityInfo3 {
		public int id;
		public String name;
		public String desc;
		public int count;
		public boolean enabled;
		public String url;
	}
	
	public class RechargeRecord {
		public int count;
		public int money;
	}
}
