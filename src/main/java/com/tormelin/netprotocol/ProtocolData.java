package com.tormelin.netprotocol;

import android.text.TextUtils;

import com.tormelin.admode.netprotocol.callback.Callback;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolArrayParser;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.util.BookChapterRequest;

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
	 * ProtocolParserFactory is asked for a new parser on every call, so no parser state is kept between
	 * responses.
	 */
	private <T> ProtocolParser<T> getParser(Class<T> clazz) {
		return ProtocolParserFactory.createParser(clazz);
	}
	
	private <T> ProtocolArrayParser<T> getArrayParser(Class<T> clazz) {
		return ProtocolParserFactory.createArrayParser(clazz);
	}
	
	/**
	 * This class is static and empty so that PayItem, TipGroup, OptionGroup, SelectGroup,
	 * PlanItem, DetailGroup, ActivityInfo2 and GiftInfo share one base type. That lets them sit
	 * together in PortalForm.subItems.
	 */
	public static class ActionInfo {
		/** The link that a click on the item follows. */
		public String href;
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
	public class Advertise {
	    public float ratio;
	    public int count;
	    public int index;
	    public String title;
	    public int adPos;
	    public int adType;
	    public int adsdkType;
	    public int closeRegion;
	    public String gdsId;
	}
	
	/**
	 * 获取广告列表
	 *
	 */
    public class Response_32001 extends BaseNdData {
        private static final long serialVersionUID = 1L;
        public ArrayList<Advertise> adList;
        public int notShowNums;
        public int showType;

        public Response_32001(byte[] data) {
            super(data);
        }

        @Override
        protected void parseData(byte[] data) {
            // Parsing is handed to the parser for this class instead of being read field by field
            // by hand, as Response_113 does.
            NetReader r = new NetReader(data);
            getParser(Response_32001.class).parse(r, this);
        }
        public int adPosType;
        public ArrayList<Advertise> bottomAdList;
        public ArrayList<Advertise> chapterEndList;
    }

    /**
     * 获取广告列表
     *
     */
    public class Response_32003 extends BaseNdData {
        private static final long serialVersionUID = 1L;
        public ArrayList<Advertise> adList;

        public Response_32003(byte[] data) {
            super(data);
        }

        @Override
        protected void parseData(byte[] data) {
            NetReader r = new NetReader(data);
            getParser(Response_32003.class).parse(r, this);
        }
    }
	
	public class PortalForm {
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
		public int enabled;
		/**
		 * Marked transient, so Java serialization leaves it out.
		 */
		public transient int position;
		public String caption;
		public String icon;
		public long formID;
		public String downloadButtonCaption;
		public String downloadButtonAction;
		public int downloadButtonVisible;
		public String cover;
		public int downloadButtonEnabled;
		public String authorName;
		public String ext;
		public int icon_count;
		public int style;
        public int top;
        public String foreColor;
        public String title;
		public int formIndex;
		public int align;
		public int commentType;
		public ArrayList<PortalItem_BaseStyle> dataItemList;
		public long endTimeStamp;
		public String footTagAction;
		public String footTagName;
		public int headNull;
		public int index;
		public int itemDivider;
		public int leftTime;
		public String listButtonAction;
		public String newTabButtonAction;
		public String newTabButtonCaption;
		public int pageIndex;
		public int pageSize;
		public int recordCount;
		public int rowCol;
		public String subCaption;
		public int subGroupIndex;
		public String switchIcon;
		public int switchType;
		public String tabButtonAction;
		public String tabButtonCaption;
	}
	
	public class LabelPair {
		public String name;
		public String value;
	}
	
	public class Response_111_JumpIcon {
	    public String title;
	    public String url;
	    public String icon;
	    public String link;
	}
	
	public class Response_31010_JumpIcon {
	    public String url;
	    public String name;
	    public String icon;
	    public String link;
	}
	
	public class PCommentEntity implements Callback {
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
		public ArrayList<SingleStringList> IconList;
		public int IsSecret;
		public int IsVip;
		public String content_;
		public String dateTimeStr;
		public int hasUpVote;
		public String headImgUrl;
		public String nick;
		public int pCommentId;
		public String upCount;
	}
	
	public class Response_31010 extends BaseNdData {
	    private static final long serialVersionUID = 1L;
	    public long bookId;
	    public String CoverUrl;
	    public String bookName;
	    public String authorName;
	    public String intorduce;
	    public String shareLinke;
	    public ArrayList<Response_31010_JumpIcon> jumpIcons;

	    public Response_31010(byte[] data) {
	        super(data);
	    }

	    @Override
	    protected void parseData(byte[] data) {
	        getParser(Response_31010.class).parse(new NetReader(data), this);
	    }
	}
	
	public class CommentTag {
	    public String text;
	}
	
	public class Response_31011 extends BaseNdData {
	    private static final long serialVersionUID = 1L;
	    public String md5;
	    public ArrayList<Response_31011_Item> chapterList;
	    public Pagination pageInfo;

	    public Response_31011(byte[] data) {
	        super(data);
	    }

	    @Override
	    protected void parseData(byte[] data) {
            NetReader r = new NetReader(data);
	    	getParser(Response_31011.class).parse(r, this);
	    }
	}
	
	public class Response_31011_Item {
	    public long chapterId;
	    public long chapterIndex;
	    public int status;
	    public boolean locked;
	    public String chapterName;
	    public String time;
	    public int order;
	    public String size;
	    public String tag;
	    public long duration;
	    public boolean hasShowNew;
	    public int height;
	    public String url;
	    public int width;
	}
	
	public class Response_31003 extends BaseNdData {
	    private static final long serialVersionUID = 1L;
	    public ArrayList<PCommentEntity> commentData;
	    public Pagination pageInfo;

	    public Response_31003(byte[] data) {
	        super(data);
	    }

	    @Override
	    protected void parseData(byte[] data) {
            NetReader r = new NetReader(data);
            getParser(Response_31003.class).parse(r, this);
	    }
	}
	
	public class Response_31002_Item implements Serializable {
		public int pIndex;
	    public int HasSecret;
	    public int commentCount;
	    public ArrayList<PCommentEntity> commentData;
	}
	
	public class Response_31002 extends BaseNdData {
	    private static final long serialVersionUID = 1L;
	    public ArrayList<Response_31002_Item> items;

	    public Response_31002(byte[] data) {
	        super(data);
	    }

	    @Override
	    protected void parseData(byte[] data) {
            NetReader r = new NetReader(data);
	    	getParser(Response_31002.class).parse(r, this);
	    }
	}
	
	public class Response_31001 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public ArrayList<PCommentEntity> commentData;

		public Response_31001(byte[] data) {
			super(data);
		}

		@Override
		protected void parseData(byte[] data) {
            NetReader r = new NetReader(data);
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
			NetReader r = new NetReader(data);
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
			NetReader r = new NetReader(data);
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
			NetReader r = new NetReader(data);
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
		public ArrayList<Response_117_PandaChapterInfoForBinary> PandaChapterInfoList;

		public Response_117(byte[] data) {
			super(data);
		}

		@Override
		protected void parseData(byte[] data) {
			NetReader r = new NetReader(data);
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
		public ArrayList<ChapterItem> chapters;
		public String imgUrl;
		public String linkUrl;

		public Response_20022(byte[] data) {
			super(data);
		}

		@Override
		protected void parseData(byte[] data) {
			NetReader r = new NetReader(data);
			getParser(Response_20022.class).parse(r, this);
		}
	}
	
	
	public class Response_20023 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public int need;
		public int money;
		public int giftMoney;
		public Response_20023_Child item;
		public String imgUrl;
		public String linkUrl;

		public Response_20023(byte[] data) {
			super(data);
		}

		@Override
		protected void parseData(byte[] data) {
			NetReader r = new NetReader(data);
			getParser(Response_20023.class).parse(r, this);
		}
	}
	
	public class Response_20023_Child {
		public String name;
		public int count;
		public String url;
		public String href;
		public String message;
		public int needTips;
	}
	
	public class Response_20024 extends BaseNdData {
		
		private static final long serialVersionUID = 1L;
		
		public int need;
		public int money;
		public int giftMoney;
		public int downloadCount;
		public String imgUrl;
		public String linkUrl;
		public ArrayList<Response_20024_ChapterItem> items;

		public Response_20024(byte[] data) {
			super(data);
		}

		@Override
		protected void parseData(byte[] data) {
			NetReader r = new NetReader(data);
			getParser(Response_20024.class).parse(r, this);
		}
	}
	
	public class Response_20024_ChapterItem {
	    public long giftId;
	    public long value;
	    public long amount;
	    
	    /**
	     * Returns value as decimal text; for example, 1500 gives "1500".
	     */
	    public String getValueText() {
	    	return ""+value;
	    }
		public String name;
		public String icon;
		public String desc;
		public int count;
		public String url;
		public long expireTime;
		public int status;
		public String remark;
		public int type;
	    public long chapterId;
	    public long index;
	    public long size;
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
				return TextUtils.equals(t.name, name)&&TextUtils.equals(t.value, value)&&TextUtils.equals(t.href, href);
			}
			else{
				// Anything that is not a MulityWMLInfo falls back to identity comparison, and null
				// gives false.
				return super.equals(o);
			}
		}
		@Override
		public int hashCode(){
			int h = name == null ? 0 : name.hashCode();
			h = 31 * h + (value == null ? 0 : value.hashCode());
			return 31 * h + (href == null ? 0 : href.hashCode());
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
			NetReader r = new NetReader(data);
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
			NetReader r = new NetReader(data);
	         // If the reader has nothing to read, every field keeps its default value and only the
	         // result state and error message are taken from the reader.
	         if (r.check()) {
	             // The leading count is read first. A value of zero or less means the reply has no
	             // object body, so only the result state and error message are taken before
	             // returning.
	             int fieldCount = r.readInt();
	             if (fieldCount <= 0) {
	                 resultState = r.getResult();
	                 errMsg = r.getErrorMsg();
	                 return;
	             }
	             // The reads below must follow the wire order exactly: BookId, then the entry
	             // count, then each entry as a nested object of id, name and value. Swapping or
	             // dropping one read shifts every field after it.
	             r.recordBegin();
	             
	             BookId = r.readInt64();
	             // A fresh list is made on each parse, so parsing again never appends to an
	             // earlier result. A count of zero or less leaves the list empty rather than null.
	             DownList = new ArrayList<CodeEntry>();
	             int downSizeSize = r.readInt();
	             for (int i = 0; i < downSizeSize; i++) 
	             {
	                 CodeEntry downList = new CodeEntry();
	                 // Each entry is framed by its own start and end object marks, and these must
	                 // stay paired with the outer ones.
	                 r.recordBegin();
	                 downList.id = r.readInt();
	                 downList.name = r.readString();
	                 downList.value = r.readString();
	                 r.recordEnd();
	                 
	                 this.DownList.add(downList);
	             }
	             r.recordEnd();
	         }
	         // Every path that does not return early reaches this point, including the one where
	         // the reader has nothing to read, so the result state is always set.
	         resultState = r.getResult();
	         errMsg = r.getErrorMsg();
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
	    public String Chl;
	    public String DefaultMoney;
	    public String LeastMoney;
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
			NetReader r = new NetReader(data);
	         if (r.check()) {
	             // This is the same rule as in Response_113: a count of zero or less means there
	             // is no body, only the result state and error message.
	             int fieldCount = r.readInt();
	             if (fieldCount <= 0) {
	                 resultState = r.getResult();
	                 errMsg = r.getErrorMsg();
	                 return;
	             }
	             r.recordBegin();
	             
	             // The list is replaced on every parse, never appended to.
	             MulityWMLInfo = new ArrayList<PayItem2>();
	             // The size is read once, in the loop header, before the first entry. Zero or a
	             // negative size leaves the list empty.
	             for (int i = 0, size= r.readInt(); i < size; i++) {
	            	 PayItem2 entry = new PayItem2();
	                 r.recordBegin();
	                 // Entry fields are read in wire order: id, name, coin, originCoin, giftCoin,
	                 // tip.
	                 entry.id = r.readString();
	                 entry.name = r.readString();
	                 entry.coin = r.readInt();
	                 entry.originCoin = r.readInt();
	                 entry.giftCoin = r.readInt();
	                 entry.tip = r.readString();
	                 r.recordEnd();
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
	             r.recordEnd();
	         } 
	         // This runs whether or not a body was read, so the error details are kept on both
	         // paths.
	         resultState = r.getResult();
	         errMsg = r.getErrorMsg();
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
		public ArrayList<Response_111_JumpIcon> jumpIcons;

		public Response_111(byte[] data) {
			super(data);
		}

		@Override
		protected void parseData(byte[] data) {
			getParser(Response_111.class).parse(new NetReader(data), this);
		}
	}
	
	public class IdInfo {
	    public String label;
	    public String HeadImg;
	}
	
	public class Response_80009 extends BaseNdData {		
		private static final long serialVersionUID = 1L;
		public int newCommentCount;
		public String VoiceLink;

		public Response_80009(byte[] data) {
			super(data);
		}

		@Override
		protected void parseData(byte[] data) {
			NetReader r = new NetReader(data);
	         if (r.check()) {
	             // A count of zero or less means the reply holds only the result state and error
	             // message.
	             int fieldCount = r.readInt();
	             if (fieldCount <= 0) {
	                 resultState = r.getResult();
	                 errMsg = r.getErrorMsg();
	                 return;
	             }
	             r.recordBegin();
	             
	             // Wire order is the comment count, then the voice flag byte, then the link
	             // string.
	             newCommentCount = r.readInt();
	             // Only a byte equal to 1 counts as true.
	             isShowVoiceBtn = (r.readByte() == 1);
	             VoiceLink = r.readString();
	             // "1" when the book has several versions.
	             isMulity = r.readString();
	             
	             r.recordEnd();
	         } 
	         // The result state and error message are read last on every path that does not return
	         // early.
	         resultState = r.getResult();
	         errMsg = r.getErrorMsg();		
		}
		public String isMulity;
		public boolean isShowVoiceBtn;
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
		public String name;
		public int current;
		public int total;
	
		public String downloadUrl;
	}
	
	public class OptionItem {
		public String name;
		public String value;
        public int id;
        public String title;
        public String icon;
        public int type;
        public boolean selected;
        public String action;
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
		public PortalForm book;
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
	
    public class HeroRank_40018 {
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
		public String headImg;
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
		public String id;
		public String name;
		public String icon;
		public String desc;
		public String url;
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
		public ArrayList<VipRechargeWayCfg> cfgs;
	}
	
	public class PacketData {
	    public String avatar;
	    public String name;
	    public String desc;
	    public String action;
	    public String buttonText;
        public String                   actionUrl;
	    public String btnText;
	    public String imgSrc;
	    public String intro;
	    public String linkUrl;
	    public String title;
	}
	
	public class Response_50037_TicketItem {
		public long voucherId;
		public String status;
		public int amount;
		public String name;
		public String code;
		public String desc;
		public String expire;
		public String link;
		public long id;
		public String content;
		public String info;
		public String time;
		public int type;
		public String url;
		public String extra;
		public String expireTime;
		public long iD;
		public String money;
		public int needCharge;
	}
	
	public class EmptyInfo {
		
	}
	
	public class EmptyItem {
		
	}
	
	public class NoticeInfo {
		public String content;
	}
	
	public class RewardNoticeItem {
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
		public int isChoose;
		public String itemId;
		public String money;
		public int type;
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
	
	public class Response_40046_SubjectItem {
		public String title;
		public String desc;
		public String link;
		public String imgSrc;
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
	
	public class Response_40046_BookItem {
		public String bookId;
		public String bookName;
		public String cover;
		public String href;
	}
	
	public class LinkInfo3 {
		public String name;
		public String icon;
		public String url;
		public String money;
		public String time;
	}
	
	public class RewardItem {
		public int rewardType;
		public int end;
		public int reward;
		public int ticket;
	}
	
	public class Response_40048_Items {
		public String title;
		public String link;
		public String imgSrc;
		public int lotteryId;
	}
	
	public class Response_40046_SignItem {
		public String label;
		public int coin;
		public int exp;
		public int gift;
		public boolean done;
		public boolean enabled;
		public String day;
		public String desc;
		public boolean canLottery;
		public boolean currentDay;
		public String date;
		public int stat;
		public int type;
	}
	
	public class AccountInfo {
		public String avatar;
		public String cardImg;
		public String cardId;
		public String cardTitle;
		public String cardDesc;
		public String cardTime;
		public String actionUrl;
		public String addTime;
		public String authorName;
		public String resImg;
		public String resName;
		public String ticketCount;
	}
	
	public class ContentLink {
		public String linkId;
		public String linkImg;
		public String linkTitle;
		public String linkDesc;
		public String linkTime;
		public String amount;
		public String actionUrl;
		public String addTime;
		public String authorName;
		public String resImg;
		public String resName;
		public String rewardNum;
	}
	
	public class ChannelInfo {
		public String groupId;
		public String groupIcon;
		public String desc;
		public int groupType;
		public int groupOrder;
		public String code;
		public ArrayList<ChannelItem> entries;
		public String id;
		public String name;
		public String icon;
		public String url;
		public String tag;
		public String color;
		public String bgColor;
		public String extra;
		public int type;
		public int sort;
		public int count;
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
        public int status;
        public String text;
        public ChapterInfo chapter;
        public String chapterTotal;
        public String title, location;
        public String date;
        public int replyCount, likeCount;
        public String imageUrl;
        public int progress;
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
        public String content, date, link, action, reply, remark;
        public long id;
	}
	
	public class BookGiftInfo {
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
		public String imgUrl;
		public int price;
		public int count;
		public boolean enabled;
		public String action;
		public String extra;
		public String bigImgSrc;
		public int coin;
		public int discount;
		public String imgSrc;
		public boolean isHot;
		public int leftCount;
		public String msg;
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
        public String title, desc, url;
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
        public long id;
        public String date, imageUrl, chapterTotal, chapterName, ext;
        public int likeCount, replyCount, progress, chapterCount, status;
        public BookAuthorInfo authorInfo;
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
        public String content, date, link, action, reply, remark;
        public long id;
	}
	
	public class Response_30010_CommentItem {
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
        public long id;
        public String date, link, action, reply, remark;
        public int level;
		public String comment;
		public String imgUrl;
		public String reLink;
		public String reLinkWord;
		public String recommendWord;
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
	
	public class GuessBookInfo {
		public long albumId;
		public String bookName;
		public String author;
		public String authorName;
		public String bookUrl;
		public String bookIntro;
		public int count;
		public long bookId;
		public String imgUrl;
		public String introduce;
		public String readOnlineHref;
		public String restypecaption;
		public int sameAuthor;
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
		public String beginTime;
		public String endTime;
		public String href;
		public long id;
		public String imgSrc;
		public int type;
	}
	
	public class Response_40025_Item {
		public int giftId;
		public String giftName;
		public String giftIcon;
		public String giftDesc;
		public int id;
		public String imgUrl;
		public String linkUrl;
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
		public int promoteMoney;
		public int amount;
		public int reward;
	}

	/**
	 * This is a serializable inner class. Serializing it also serializes the enclosing
	 * ProtocolData instance.
	 */
	public class Response_1009_PandaChapterInfoForBinary implements Serializable {
		public String coin;
		public String coin_original;
		public String id;
		public String index;
		public String license;
		public String name;
		public ArrayList<Response_1009_VoiceInfo> voices;
	}

	public class AutoBuyItem {
		public String id;
		public String chapterName;
		public String price;
		public float discount;
		public String bookImg;
		public String bookName;
		public String closeUrl;
		public String introduce;
		public int score;
		public String statInfo;
	}

	public class BookItem {
		public String url;
		public String title;
		public int count;
		public String href;
		public String message;
		public int needTips;
	}

	public class KeyedEntry {
		public String key;
		public String name;
		public int count;
		public String desc;
		public int type;

		/** Returns the third "_"-separated part of the key, or "" if there is none. */
		public String getThirdKeyPart() {
			if (!TextUtils.isEmpty(key)) {
				// String.split drops trailing empty parts but keeps leading and inner ones.
				// "a_b_c_d" gives "c". "_b_c" gives "c", because the leading empty part counts.
				// "a__c" also gives "c". "a_b_" gives "", since only two parts remain.
				String[] parts = key.split("_");
				if (parts.length > 2) {
					return parts[2];
				}
			}
			return "";
		}
	}

	public class CpGameInfo {
		public long id;
		public String url;
		public String icon;
		public String name;
		public String channel;
		public String gameId;
		public String key;
		public String packageId;
	}

	public class GroupInfo {
		public String name;
		public ArrayList<SectionItem> items;
	}

	public class SectionItem {
		public String url;
		public int count;
		public String name;
	}

	public class CountInfo {
		public String time;
		public int coin;
		public String name;
		public String endTime;
		public int num;
		public String source;
	}

	public class MessageBrief {
		public int id;
		public String title;
		public String desc;
		public String image;
		public String url;
	}

	public class PopBookInfo {
		public long id;
		public String title;
		public String desc;
		public String author;
		public String image;
		public String url;
	}

	public class HeroList {
		public ArrayList<PortalForm> heroes;
		public ArrayList<PortalForm> formList;
	}

	public class BookInfo4 {
		public long bookId;
		public long chapterId;
		public String title;
		public int status;
		public String author;
		public int wordCount;
		public int count;
		public String cover;
		public String intro;
		public long updateTime;
		public long createTime;
		public String category;
	}
	
	public class MessageInfo {
		public long msgId;
		public long uid;
		public String nick;
		public String head;
		public long touid;
		public String msg;
		public String sendTime;
		public int type;
		public String act;
		public long updateTime;
		public int source;
		public int isvip;
		
		public String toString() {
			return "MsgInfo{" +
					"msgid=" + msgId +
					", uid=" + uid +
					", nick='" + nick + '\'' +
					", head='" + head + '\'' +
					", touid=" + touid +
					", msg='" + msg + '\'' +
					", ts='" + sendTime + '\'' +
					", type=" + type +
					", act='" + act + '\'' +
					", ts2=" + updateTime +
					", source=" + source +
					", isvip=" + isvip +
					'}';
		}
	}

	public class Response_3009_Item {
		public String groupDesc;
		public ArrayList<Response_8002_Book> books;
		public String imgUrl;
		public String linkUrl;
		public String title;
		public int id;
	}

	public class Response_8002_Book {
		public long bookId;
		public String category;
        public long id;
        public String name;
        public String tag;
		public String authComment;
		public String authorName;
		public String bookName;
		public int chapterNum;
		public String imgUrl;
		public String introduce;
		public String readOnlineHref;
	}

	public class LinkSet {
		public String title;
		public String url;
		public String icon;
		public String desc;
		public String shareUrl;
		public String extra;
	}

	public class TagInfo {
		public int id;
		public String name;
		public int type;
	}
	
	/**
	 * Has one reference per content type. Any of them may be null; nothing in this class ties them
	 * together.
	 */
	public class ButtonInfo {
		public SectionInfo sectionInfo;
		public VoiceInfo voiceInfo;
		public ShareInfo shareInfo;
		public BannerInfo bannerInfo;
		public ActivityInfo activityInfo;
		public LinkInfo2 linkInfo2;
		public UserInfo2 userInfo2;
		public BookDetailInfo bookDetailInfo;
		public MenuInfo menuInfo;
		public AccountInfo2 accountInfo2;
		public ChapterDetail chapterDetail;
		public GiftInfo giftInfo;
		public ActivityInfo2 activityInfo2;
		public PayItem payItem;
		public ImageInfo imageInfo;
		public TextLinkInfo textLinkInfo;
		public PromotionInfo promotionInfo;
		public ChapterSettings chapterSettings;
		public CommentInfo commentInfo;
		public DownloadInfo downloadInfo;
		public ControlInfo controlInfo;
		public PairInfo pairInfo;
		public BookInfo bookInfo;
		public DetailInfo detailInfo;
		public SummaryInfo summaryInfo;
		public SignInfo signInfo;
		public CategoryInfo categoryInfo;
		public SubjectInfo subjectInfo;
		public RankInfo rankInfo;
		public ShelfInfo shelfInfo;
		public WalletInfo walletInfo;
		public OrderDetail orderDetail;
		public FeedInfo feedInfo;
		public ChapterMeta chapterMeta;
		public ReadRecord readRecord;
		public ProfileInfo profileInfo;
		public NoticeInfo2 noticeInfo2;
		public ExchangeInfo exchangeInfo;
		public BadgeInfo badgeInfo;
		public BookBrief bookBrief;
        public String name;
        public ArrayList<SectionItem> items;
	}

	public class ChapterDetail extends ActionInfo {
		public ArrayList<LabelPair> labels;

		public ArrayList<ChapterRef> chapterRefs;

		public String title;

		// 以下为计算结果，非协议解析项
		public transient PortalForm form;
		public transient int position;
		public transient int pageIndex;
		public transient int pageCount;
		public transient boolean loaded;
	}

	public class AccountInfo2 extends ActionInfo {
		public String account;
		public String nickName;
		public String avatar;
		public String url;
	}

	public class MenuInfo extends ActionInfo {
		public String title;
		public String url;
		public boolean checked;
		public String icon;
		public String desc;
		public String extra;
	}

	public class BookDetailInfo extends ActionInfo {
		public String bookId;
		public String title;
		public String url;
	}

	public class UserInfo2 extends ActionInfo {
		public String userId;
		public String nickName;
		public String avatar;
		public String level;
		public String desc;
		public String url;
	}

	public class LinkInfo2 extends ActionInfo {
		public String title;
		public String url;
		public String image;
		public String desc;
	}

	public class ActivityInfo extends ActionInfo {
		public ArrayList<ChapterLine> items;
		public String title;
		public String subtitle;
		public String icon;
		public String desc;
		public String url;
		public String tag;
		public String extra;
		public int type;
		public String activityId;
		public String activityImg;
		public int activityShowType;
		public String activityUrl;
	}

	public class BannerInfo extends ActionInfo {
		public String title;
		public ArrayList<LabelPair> labels;
		public ArrayList<LabelPair> extraLabels;
		public String url;
		public int interval;
		/**
		 * currentIndex is transient, so it is not kept in a serialized copy and comes back as 0.
		 * The other fields here are data fields.
		 */
		public transient int currentIndex;
		public int style;
		public PortalForm[] forms;
	}

	public class ShareInfo extends ActionInfo {
		public String title;
		public String content;
		public String url;
		public String image;
		public String extra;
	}

	public class VoiceInfo extends ActionInfo {
		public ArrayList<VoiceItem> items;
		public String title;
		public String url;
	}

	public class SectionInfo extends ActionInfo {
		public String title;
		public String subtitle;
		public String url;
		public String icon;
	}

	public class BookBrief extends ActionInfo {
		public String title;
		public String author;
		public String cover;
		public String desc;
		public String url;
		public ArrayList<BookBriefItem> items;
	}

	public class BadgeInfo extends ActionInfo {
		public String title;
		public String icon;
		public String url;
		public String desc;
		public int count;
		public String color;
		public String extra;
		public int type;
		public boolean visible;
		public int level;
	}

	public class ExchangeInfo extends ActionInfo {
		public String title;
		public String url;
	}

	public class NoticeInfo2 extends ActionInfo {
		public long id;
		public long userId;
		public String nickName;
		public String avatar;
		public String title;
		public String content;
		public long time;
		public String url;
		public String icon;
		public String tag;
		public String extra;
		public int type;
		public int status;
		public int count;
		public String color;
		public String bgColor;
		public String button;
		public String buttonUrl;
		public String footer;
		public String remark;
		public int level;
	}

	public class ProfileInfo extends ActionInfo {
		public int id;
		public String name;
		public String avatar;
		public String desc;
		public String url;
		public String extra;
		public int level;
	}

	public class ReadRecord extends ActionInfo {
		public long bookId;
		public String bookName;
		public String chapterName;
		public String cover;
		public String url;
		public int progress;
		public int status;
	}

	/**
	 * Static, so it can be created without a ProtocolData instance, unlike most types here.
	 */
	public static class ChapterMeta extends ActionInfo {
		public String bookId;
		public String title;
		public String chapterId;
		public String chapterName;
		public String content;
		public String url;
		public int index;
		public int size;
		public int version;
		public String extra;
	}

	public class FeedInfo extends ActionInfo {
		public ArrayList<FeedItem> items;
	}

	public class OrderDetail extends ActionInfo {
		public int orderId;
		public ArrayList<DownloadRef> items;
		public int status;
	}

	public class WalletInfo extends ActionInfo {
		public String title;
		public String balance;
		public String gift;
		public String currency;
		public String icon;
		public String url;
		public String desc;
		public String rechargeUrl;
		public String detailUrl;
		public String tip;
		public String extra;
		public String button;
		public int status;
		public String remark;
	}

	public class ShelfInfo extends ActionInfo {
		public String title;
		public String url;
		public int count;
		public ArrayList<ShelfItem> items;
	}

	public class RankInfo extends ActionInfo {
		public String title;
		public String subtitle;
		public String icon;
		public String url;
		public String desc;
		public String author;
		public String cover;
		public String tag;
		public String extra;
		public int rank;
		public int count;
		public String remark;
	}

	public class SubjectInfo extends ActionInfo {
		public String title;
		public String icon;
		public String url;
		public String desc;
		public int count;
		public int type;
	}

	public class CategoryInfo extends ActionInfo {
		public String name;
		public String icon;
		public String url;
		public String desc;
		public String tag;
		public String color;
		public String extra;
		public int id;
		public int count;
		public int type;
		public int sort;
	}

	public class SignInfo extends ActionInfo {
		public String title;
		public String desc;
		public String url;
		public String icon;
		public ArrayList<Response_40046_SignItem> items;
		public String button;
	}

	public class SummaryInfo extends ActionInfo {
		public ArrayList<TagItem> items;
		public String title;
	}

	public class DetailInfo extends ActionInfo {
		public String title;
		public String subtitle;
		public String icon;
		public int type;
		public String desc;
		public String url;
		public String extra;
		public int count;
		public String author;
		public String cover;
		public String tag;
		public int status;
	}

	/**
	 * Static, like ChapterExtra and ControlInfo's base. chapters and controls are declared but not
	 * read by any parser shown here.
	 */
	public static class BookInfo extends ActionInfo {
		public String shareUrl;
		public String format;
		public int score;
		public int readCount;
		public int favCount;
		public String language;
		public String bookId;
		public String title;
		public String author;
		public String authorId;
		public String cover;
		public String coverUrl;
		public String coverThumb;
		public String intro;
		public int status;
		public String category;
		public String publisher;
		public String publishDate;
		public int freeChapters;
		public int chapterCount;
		public String isbn;
		public String serial;
		public int totalChapters;
		public int wordCount;
		public int size;
		public ArrayList<ChapterExtra> chapters;
		public String lastChapter;
		public String lastUpdate;
		public int rating;
		public String url;
		public String tag;
		public ArrayList<ControlInfo> controls;
	}

	public class PairInfo extends ActionInfo {
		public String name;
		public String value;
		public String title;
		public String icon;
		public String url;
		public String desc;
		public String extra;
		public int type;
		public String leftText;
		public String rightText;
		public String leftUrl;
		public String rightUrl;
		public String color;
		public int leftCount;
		public int rightCount;
		public String tag;
		public String bgColor;
		public String button;
		public String remark;
	}

	public class DownloadInfo extends ActionInfo {
		public String title;
		public String url;
		public String size;
		public String md5;
		public String version;
		public String desc;
		public String extra;
	}

	public class AwardInfo {
		public String image;
		public String text;
	}

	public class CommentInfo extends ActionInfo {
		public String userName;
		public String avatar;
		public String content;
		public String time;
		public int likeCount;
		public String userId;
		public String level;
		public String url;
		public String tag;
		public String replyUrl;
		public List<Response_111_JumpIcon> icons;
		public String extra;
		public String commentId;
	}

	/**
	 * Static nested type that needs no enclosing instance.
	 */
	public static class ChapterSettings extends ActionInfo {
		public String footerText;
		public int fontSize;
		public int lineSpacing;
		public String themeColor;
		public int pageMode;
		public ArrayList<Advertise> adItems;
		public String bgImage;
		public String fontName;
		public String fontUrl;
		public String textColor;
		public String titleColor;
		public String bgUrl;
		public String iconUrl;
		public String bgColor;
		public String nightBgColor;
		public String nightTextColor;
		public String shareUrl;
		public String buyUrl;
		public String tipText;
		public String tipTextNight;
		public String buttonText;
		public String buttonUrl;
		public int paddingLeft;
		public int paddingRight;
		public int paddingTop;
		public int paddingBottom;
		public String adTitle;
		public String adUrl;
		public String adImage;
		public String adTag;
		public String adDesc;
		public String adExtra;
	}

	public class PromotionInfo extends ActionInfo {
		public String title;
		public String subtitle;
		public String icon;
		public String url;
		public String desc;
		public String tag;
		public int type;
		public String extra;
		public int count;
		public String button;
		public String buttonUrl;
		public String image;
		public String color;
		public String bgColor;
		public String remark;
		public int status;
		public int price;
		public String startTime;
		public String endTime;
		public int level;
	}

	public class TextLinkInfo extends ActionInfo {
		public String title;
		public String url;
		public String icon;
		public String desc;
		public String extra;
	}

	public class ImageInfo extends ActionInfo {
		public String title;
		public String url;
		public String imageUrl;
		public int width;
		public int height;
		public String desc;
		public String extra;
		public int type;
		public int index;
		public float ratio;
	}

	public class VoiceItem {
		public String name;
		public String url;
		public int length;
	}

	public class BookBriefItem {
		public int chapterCount;
		public String remark;
		public String bookName;
		public long bookId;
		public String author;
		public float score;
		public String cover;
		public int status;
		public float price;
		public long updateTime;
		public String intro;
		public int wordCount;
		public int readCount;
		public String category;
		public String tag;
		public String url;
		public String lastChapter;
		public String lastChapterUrl;
		public int type;
		public String shareUrl;
		public String icon;
		public String color;
		public String label;
		public String subtitle;
		public String extra;
		public String button;
		public String buttonUrl;
		public String desc;
	}

	public class FeedItem {
		public String title;
		public int count;
		public int type;
		public String url;
	}

	public class DownloadRef {
		public String title;
		public String url;
	}

	/**
	 * Static nested type that needs no enclosing instance.
	 */
	public static class ShelfItem {
		public String name;
		public String url;
		public int count;
	}

	public class TagItem {
		public String name;
		public String color;
		public String icon;
		public String tagAction;
		public String tagColor;
		public String tagName;
	}

	public class ControlInfo extends PortalItem_BaseStyle {
		public int type;
		public String name;
		public String value;
		public String title;
		public String url;
		public String icon;
		public int width;
		public int height;
		public String extra;
		/**
		 * form is transient. The PortalForm reference is not written with this object and is null
		 * after deserialization.
		 */
		public transient PortalForm form;

        public int id;
        public String caption;
        public String hint;
        public String text;
	}

	/**
	 * Static nested type that needs no enclosing instance. BookInfo.chapters holds these.
	 */
	public static class ChapterExtra extends ActionInfo {
		public String chapterId;
		public String chapterName;
		public String url;
		public String md5;
		public String bookId;
		public String bookName;
		public String author;
		public String cover;
		public int wordCount;
		public String intro;
		public String category;
		public String status;
		public int index;
		public int total;
		public String updateTime;
		public String tag;
		public int price;
		public int discount;
		public int score;
		public String fileUrl;
		public String remark;
		public int level;
		public String extra;
	}

	public class BookPair implements Serializable {
		/**
		 * A fixed serialVersionUID keeps previously serialized BookPair data readable while the
		 * fields stay compatible. Removing or changing it breaks reading of existing streams.
		 */
		private static final long serialVersionUID = 1L;
		public long bookId;
		public String bookName;
		public String imgUrl;
		public String url;
	}

	public class ScoreItem {
		public String name;
		public int score;
	}

	public class ShareContent {
		public String title;
		public String content;
		public String url;
		public String image;
		public String icon;
		public String channel;
		public String tag;
		public String extra;
	}

	public class TaskItem {
		public int id;
		public String name;
		public String desc;
		public String icon;
		public String url;
		public String button;
		public String reward;
		public int status;
		public String extra;
	}

	public class AppItem {
		public String name;
		public String packageName;
		public String icon;
		public String url;
		public String desc;
		public int version;
		public String extra;
	}

	public class ArticleRow {
		public int id;
		public int count, type, status;
	}

	public class Response_51000 extends BaseNdData {

		/**
		 * Fixed serialVersionUID. Each response class below declares the same value for its own
		 * stream version.
		 */
		private static final long serialVersionUID = 1L;

		public Response_51000(byte[] rawData) {
			super(rawData);
		}

		@Override
		protected void parseData(byte[] rawData) {
			NetReader reader = new NetReader(rawData);
			// The block is skipped when there is no payload or the leading int is zero or less.
			// The fields then keep their defaults: 0, null or false.
			if (reader.check() && reader.readInt() > 0) {
				// This response reads no fields. The block is still opened and closed as a pair,
				// like every other response here.
				reader.recordBegin();
				reader.recordEnd();
			}
			// Result state and error message are taken from the reader whether or not the block
			// was present.
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	}

	public class Response_50047 extends BaseNdData {

		private static final long serialVersionUID = 1L;

		public Response_50047(byte[] rawData) {
			super(rawData);
		}

		@Override
		protected void parseData(byte[] rawData) {
			NetReader reader = new NetReader(rawData);
			if (reader.check() && reader.readInt() > 0) {
				reader.recordBegin();
				reader.recordEnd();
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	}

	public class Response_50046 extends BaseNdData {

		private static final long serialVersionUID = 1L;

		public Response_50046(byte[] rawData) {
			super(rawData);
		}

		@Override
		protected void parseData(byte[] rawData) {
			NetReader reader = new NetReader(rawData);
			if (reader.check() && reader.readInt() > 0) {
				reader.recordBegin();
				reader.recordEnd();
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	}

	public class Response_50045 extends BaseNdData {

		private static final long serialVersionUID = 1L;

		public Response_50045(byte[] rawData) {
			super(rawData);
		}

		@Override
		protected void parseData(byte[] rawData) {
			NetReader reader = new NetReader(rawData);
			if (reader.check() && reader.readInt() > 0) {
				reader.recordBegin();
				reader.recordEnd();
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	}

	public class ArticleInfo {
		public int taskId;
		public String taskName;
		public String taskDesc;
		public String taskIcon;
		public String taskUrl;
		public String finishText;
		public String rewardText;
		public String progressText;
		public String statusText;
		public String buttonText;
		public String buttonUrl;
		public String tipText;
		public String tipUrl;
		public String extraText;
		public String extraUrl;
		public int currentCount;
		public int totalCount;
		public String startTime;
		public String endTime;
		public String remark;
	}

	public class IdRef {
		public String title;
		public String id;
	}

	public class ContentRef {
		public String id, version, href;
	}

	public class Response_70008 extends BaseNdData {

		private static final long serialVersionUID = 1L;
		/**
		 * Stays 0 when the response carries no block.
		 */
		public int status;
	
		public Response_70008(byte[] rawData) {
			super(rawData);
		}

		@Override
		protected void parseData(byte[] rawData) {
			NetReader reader = new NetReader(rawData);
			if (reader.check() && reader.readInt() > 0) {
				reader.recordBegin();
				// status is the only value inside the block. It stays 0 when the block is skipped.
				status = reader.readInt();
				reader.recordEnd();
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	}

	public class Response_50042 extends BaseNdData {

		private static final long serialVersionUID = 1L;

		/**
		 * These four fields keep their defaults (0, null, false, null) when the block is skipped.
		 */
		public int inviteNum;

		public String totalMoney;

		public boolean hasBindPhone;

		public String code;

		public Response_50042(byte[] rawData) {
			super(rawData);
		}

		@Override
		protected void parseData(byte[] rawData) {
			NetReader reader = new NetReader(rawData);
			if (reader.check() && reader.readInt() > 0) {
				reader.recordBegin();
				// Wire order: int, string, single byte, string.
				inviteNum = reader.readInt();
				totalMoney = reader.readString();
				// Only a byte of exactly 1 means true. 0 and every other value give false.
				hasBindPhone = reader.readByte() == 1;
				code = reader.readString();

				reader.recordEnd();
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	}

	public class Response_50041 extends BaseNdData {

		private static final long serialVersionUID = 1L;

		public int total;
		
		public ArrayList<Response_50040_ProfitItem> profits;

		public Response_50041(byte[] rawData) {
			super(rawData);
		}

		@Override
		protected void parseData(byte[] rawData) {
			NetReader reader = new NetReader(rawData);
			if (reader.check() && reader.readInt() > 0) {
				reader.recordBegin();
				total = reader.readInt();
				// The list is created before the count is read. Once the block is entered, profits
				// is never null. A count of zero or less leaves it empty.
				profits = new ArrayList<Response_50040_ProfitItem>();
				int count = reader.readInt();
				for (int i =0; i < count; i++) {
					// LinkInfo3 is an inner (non-static) class, so it needs an enclosing
					// ProtocolData, which getInstance() supplies. Each item is wrapped in its own
					// begin/end block pair. The fields inside are read in wire order: name, money,
					// time.
					Response_50040_ProfitItem linkInfo3 = ProtocolData.getInstance().new Response_50040_ProfitItem();
					reader.recordBegin();
					linkInfo3.name = reader.readString();
					linkInfo3.money = reader.readString();
					linkInfo3.time = reader.readString();
					// The earner's avatar and the profit follow.
					linkInfo3.header = reader.readString();
					linkInfo3.profit = reader.readString();
					reader.recordEnd();
					// i always equals the current size here, so add(i, ...) appends and the list
					// keeps the server's order.
					profits.add(i, linkInfo3);
				}

				reader.recordEnd();
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	}

	public class Response_50040 extends BaseNdData {

		private static final long serialVersionUID = 1L;

		/**
		 * The scalars balance and desc come before the three lists on the wire.
		 */
		public String balance;
		public String desc;
		public ArrayList<RechargeRecord> recharges;
		public ArrayList<Response_50040_TaskItem> tasks;
		public ArrayList<Response_50040_ProfitItem> profits;

		public Response_50040(byte[] rawData) {
			super(rawData);
		}

		@Override
		protected void parseData(byte[] rawData) {
			NetReader reader = new NetReader(rawData);
			if (reader.check() && reader.readInt() > 0) {
				reader.recordBegin();

				balance = reader.readString();
				desc = reader.readString();
				{
					// Three lists follow each other in a fixed order: recharges, then tasks, then
					// profits. Each starts with its own int count. Each list is created even when
					// its count is zero. Moving one block or adding a read inside a block shifts
					// every later field.
					recharges = new ArrayList<>();
					int count = reader.readInt();
					for (int i = 0; i < count; i++) {
						RechargeRecord record = ProtocolData.getInstance().new RechargeRecord();
						reader.recordBegin();
						// amount and reward are both ints, read in this order. RechargeRecord gets
						// nothing else from the wire.
						record.amount = reader.readInt();
						record.reward = reader.readInt();

						reader.recordEnd();
						recharges.add(i, record);
					}
				}

				{
					tasks = new ArrayList<>();
					int count = reader.readInt();
					for (int i = 0; i < count; i++) {
						Response_50040_TaskItem links = ProtocolData.getInstance().new Response_50040_TaskItem();
						reader.recordBegin();

						// Five strings are read in this order: id, name, icon, desc, url. Swapping
						// two of them would not fail, but it would put the wrong text in each
						// field.
						links.id = reader.readString();
						links.name = reader.readString();
						links.icon = reader.readString();
						links.desc = reader.readString();
						links.url = reader.readString();
						// The task's title and reward follow.
						links.title = reader.readString();
						links.money = reader.readString();

						reader.recordEnd();
						tasks.add(i, links);
					}
				}

				{
					profits = new ArrayList<>();
					int count = reader.readInt();
					for (int i = 0; i < count; i++) {
						Response_50040_ProfitItem linkInfo3 = ProtocolData.getInstance().new Response_50040_ProfitItem();
						reader.recordBegin();
						linkInfo3.name = reader.readString();
						linkInfo3.money = reader.readString();
						linkInfo3.time = reader.readString();
						// The earner's avatar and the profit follow.
						linkInfo3.header = reader.readString();
						linkInfo3.profit = reader.readString();

						reader.recordEnd();
						profits.add(i, linkInfo3);
					}
				}

				reader.recordEnd();
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	}

	public class Response_50037 extends BaseNdData {

		private static final long serialVersionUID = 1L;

		public ArrayList<Response_50037_TicketItem> items;
		/**
		 * The value read after the item list; it stays 0 when the block is skipped.
		 */
		public long maxId;

		public Response_50037(byte[] rawData) {
			super(rawData);
		}

		@Override
		protected void parseData(byte[] rawData) {
			NetReader reader = new NetReader(rawData);
			if (reader.check() && reader.readInt() > 0) {
				reader.recordBegin();

				items = new ArrayList<>();
				int count = reader.readInt();
				for (int i = 0; i < count; i++) {
					Response_50037_TicketItem record = ProtocolData.getInstance().new Response_50037_TicketItem();
					reader.recordBegin();

					// id is read as a long and type as an int. Reading a different width for
					// either would shift every later field of the record.
					record.iD = reader.readInt64();
					record.name = reader.readString();
					record.desc = reader.readString();
					record.info = reader.readString();
					record.expireTime = reader.readString();
					record.type = reader.readInt();
					record.url = reader.readString();
					record.extra = reader.readString();
					// The voucher's value and the recharge that it needs close the record.
					record.money = reader.readString();
					record.needCharge = reader.readInt();

					reader.recordEnd();
					items.add(i, record);
				}

				// maxId comes after the whole item list inside the outer block. It can only be
				// read once every item block has been consumed. If the block is skipped, it stays
				// 0.
				maxId = reader.readInt64();

				reader.recordEnd();
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	}

    /**
     * Response with an empty body: only the result state and error message are kept.
     */
    public class GetCountryDataResponse extends BaseNdData
    {
        private static final long serialVersionUID = 1L;
        public GetCountryDataResponse(byte[] data) {
            super(data);
        }
        @Override
        protected void parseData(byte[] responseData) {
            NetReader pr = new NetReader(responseData);
            // An invalid reader, or a length of zero or less, skips the whole body. Every field
            // then keeps its Java default: null for strings and lists, 0 for numbers, false for
            // flags.
            if (pr.check()) {
                int len = pr.readInt();
                if ( len > 0 ) {
                    // The block is opened and closed without reading any field. This response
                    // carries only resultState and errMsg.
                    pr.recordBegin();
                    pr.recordEnd();
                }
            }
            // resultState and errMsg are taken from the reader on every path, including the ones
            // where no field was read.
            resultState = pr.getResult();
            errMsg = pr.getErrorMsg();      
        }
    }

    /**
     * Response holding a single url string, read when the body length is positive.
     */
    public class GetDuibaAutoLoginResponse extends BaseNdData
    {
        private static final long serialVersionUID = 1L;
        public String url;
        public GetDuibaAutoLoginResponse(byte[] data) {
            super(data);
        }
        @Override
        protected void parseData(byte[] responseData) {
            NetReader pr = new NetReader(responseData);
            if (pr.check()) {
                int len = pr.readInt();
                if ( len > 0 ) {
                    pr.recordBegin();
                    url = pr.readString();
                    pr.recordEnd();
                }
            }
            resultState = pr.getResult();
            errMsg = pr.getErrorMsg();      
        }
    }

    /**
     * Response holding a bind flag followed by a code string.
     */
    public class GetFriendCodeResponse extends BaseNdData
    {
        private static final long serialVersionUID = 1L;
        public boolean isBindPhone;
        public String                   code;
        public GetFriendCodeResponse(byte[] data) {
            super(data);
        }
        @Override
        protected void parseData(byte[] responseData) {
            NetReader pr = new NetReader(responseData);
            if (pr.check()) {
                int len = pr.readInt();
                if ( len > 0 ) {
                    pr.recordBegin();
                    // Only a flag value of exactly 1 counts as true; 0, 2 or any other value gives
                    // false.
                    isBindPhone = (pr.readBool()==1);
                    code = pr.readString();
                    pr.recordEnd();
                }
            }
            resultState = pr.getResult();
            errMsg = pr.getErrorMsg();      
        }
    }

    /**
     * Response with three money strings, a bind flag and a code. url and code stay null when the
     * body is absent.
     */
    public class GetPromoteResponse extends BaseNdData
    {
        private static final long serialVersionUID = 1L;
        public String                   todayMoney;
        public String                   lastMoney;
        public String                   totalMoney;
        public boolean                  hasBindPhone;
        public String                   code ;

        public GetPromoteResponse(byte[] data) {
            super(data);
        }
        @Override
        protected void parseData(byte[] responseData) {
            NetReader pr = new NetReader(responseData);
            if (pr.check()) {
                int len = pr.readInt();
                if ( len > 0 ) {
                    pr.recordBegin();
                    // The reader is sequential, so fields are read strictly in wire order. Moving
                    // one read, for example code before hasBindPhone, would misalign every later
                    // field.
                    todayMoney = pr.readString();
                    lastMoney = pr.readString();
                    totalMoney = pr.readString();
                    hasBindPhone = (pr.readBool()==1);
                    code = pr.readString();
                    pr.recordEnd();
                }
            }
            resultState = pr.getResult();
            errMsg = pr.getErrorMsg();      
        }
    }
    
    /**
     * Response with money strings, two BannerInfo2 lists, a RechargeRecord list and a trailing
     * action string.
     */
    public class GetPromoteAccountResponse extends BaseNdData
    {
        private static final long serialVersionUID = 1L;
        public String curMoney;
        public String historyMoney;
        public String usedMoney;
        public  ArrayList<BannerInfo2> firstFriends;
        public  ArrayList<BannerInfo2> secondFriends;
        public  ArrayList<RechargeRecord> recharges;
        public String invitationAction;
        
        public GetPromoteAccountResponse(byte[] data) {
            super(data);
        }
        @Override
        protected void parseData(byte[] responseData) {
            NetReader pr = new NetReader(responseData);
            if (pr.check()) {
                int len = pr.readInt();
                if ( len > 0 ) {
                    pr.recordBegin();
                    // The three money values arrive as strings, not numbers, ahead of the three
                    // counted lists.
                    curMoney = pr.readString();
                    historyMoney = pr.readString();
                    usedMoney = pr.readString();
                    int n;
                    firstFriends = new ArrayList<BannerInfo2>();
                    n = pr.readInt();
                    for (int i = 0; i < n; i++) {
                        // BannerInfo2 is a non-static inner class, so creating one needs an
                        // enclosing ProtocolData instance, which getInstance() supplies here.
                        // Every ".new" in this file depends on that outer instance.
                        BannerInfo2 b = ProtocolData.getInstance().new BannerInfo2();
                        pr.recordBegin();
                        b.image = pr.readString();
                        b.avatar = pr.readString();
                        b.phone = pr.readString();
                        b.desc = pr.readString();
                        pr.recordEnd();
                        // i always equals the list's current size at this point, so add(i, b)
                        // appends. A count of zero or less leaves the list empty but not null.
                        firstFriends.add(i, b);
                    }
                    secondFriends = new ArrayList<BannerInfo2>();
                    n = pr.readInt();
                    for (int i = 0; i < n; i++) {
                        BannerInfo2 b = ProtocolData.getInstance().new BannerInfo2();
                        pr.recordBegin();
                        b.image = pr.readString();
                        b.avatar = pr.readString();
                        b.phone = pr.readString();
                        b.desc = pr.readString();
                        pr.recordEnd();
                        secondFriends.add(i, b);
                    }
                    recharges = new ArrayList<RechargeRecord>();
                    n = pr.readInt();
                    for (int i = 0; i < n; i++) {
                        RechargeRecord b = ProtocolData.getInstance().new RechargeRecord();
                        pr.recordBegin();
                        b.count = pr.readInt();
                        b.promoteMoney = pr.readInt();
                        pr.recordEnd();
                        recharges.add(i, b);
                    }
                    // invitationAction comes after all three lists in the stream. It can only be
                    // read once every friend and recharge entry has been consumed.
                    invitationAction = pr.readString();
                    pr.recordEnd();
                }
            }
            resultState = pr.getResult();
            errMsg = pr.getErrorMsg();      
        }
    }
    
    /**
     * Response holding a result flag and a message string.
     */
    public class CheckNewUserPhoneResponse extends BaseNdData
    {
        private static final long serialVersionUID = 1L;
        public boolean result;
        public String msg;
        
        public CheckNewUserPhoneResponse(byte[] data) {
            super(data);
        }
        @Override
        protected void parseData(byte[] responseData) {
            NetReader pr = new NetReader(responseData);
            if (pr.check()) {
                int len = pr.readInt();
                if ( len > 0 ) {
                    pr.recordBegin();
                    result = (pr.readBool()==1);
                    msg = pr.readString();
                    pr.recordEnd();
                }
            }
            resultState = pr.getResult();
            errMsg = pr.getErrorMsg();      
        }
    }

    /**
     * Response with a counted list of hot-word strings, each wrapped in its own object.
     */
    public class GetHotWordResponse extends BaseNdData
    {
        private static final long serialVersionUID = 1L;
        public ArrayList<String>         items;

        public GetHotWordResponse(byte[] data) {
            super(data);
        }
        @Override
        protected void parseData(byte[] responseData) {
            NetReader pr = new NetReader(responseData);
            if (pr.check()) {
                int len = pr.readInt();
                if ( len > 0 ) {
                    pr.recordBegin();
                    int n;
                    items = new ArrayList<String>();
                    n = pr.readInt();
                    // Each hot word sits inside its own object, so a single readString still needs
                    // the beginObject/endObject pair around it.
                    for (int i = 0; i < n; i++) {
                        String b;
                        pr.recordBegin();
                        b = pr.readString();
                        pr.recordEnd();
                        items.add(i, b);
                    }
                    pr.recordEnd();
                }
            }
            resultState = pr.getResult();
            errMsg = pr.getErrorMsg();      
        }
    }
    
    /**
     * Response with a counted list of PromoteUsedLog entries.
     */
    public class PromoteUsedLogResponse extends BaseNdData
    {
        private static final long serialVersionUID = 1L;
        public ArrayList<PromoteUsedLog> logs;
        public PromoteUsedLogResponse(byte[] data) {
            super(data);
        }
        @Override
        protected void parseData(byte[] responseData) {
            NetReader pr = new NetReader(responseData);
            if (pr.check()) {
                int len = pr.readInt();
                if ( len > 0 ) {
                    pr.recordBegin();
                    int n;
                    logs = new ArrayList<PromoteUsedLog>();
                    n = pr.readInt();
                    // Each log entry is logId, name, avatar, amount in that order. A mismatch in
                    // read type or order shifts every later entry.
                    for (int i = 0; i < n; i++) {
                        PromoteUsedLog b = ProtocolData.getInstance().new PromoteUsedLog();
                        pr.recordBegin();
                        b.logId = pr.readInt();
                        b.name = pr.readString();
                        b.avatar = pr.readString();
                        b.amount = pr.readInt();
                        pr.recordEnd();
                        logs.add(i, b);
                    }
                    pr.recordEnd();
                }
            }
            resultState = pr.getResult();
            errMsg = pr.getErrorMsg();      
        }
    }

    /**
     * Account response read as one flat block; all fields stay at defaults when the body length is
     * zero or less.
     */
    public class RegPhoneAccountResponse extends BaseNdData
    {
        private static final long serialVersionUID = 1L;
        public String account;
        public long userId;
        public String nickName;
        public int sex;
        
        public int money;
        public int giftMoney;
        public boolean signIn;
        public String userHeadImg;
        public String payUrl;
        public int vipLv;
        public int acc;
        public boolean isAutoAccount;
        public int unReadComment;
        public String infoUrl;
        public String eMail;
        public int expLv;
        public String phone;
        
        public String expImg;
        public String province;
        public String city;
        public String birthday;
        public boolean showChat;
        public String country;
        public int newFans;

        public RegPhoneAccountResponse(byte[] data) {
            super(data);
        }
        @Override
        protected void parseData(byte[] responseData) {
            NetReader pr = new NetReader(responseData);
            if (pr.check()) {
                int len = pr.readInt();
                if ( len > 0 ) {
                    pr.recordBegin();
                     
                    // This block holds about two dozen fields read back to back. Each read method
                    // must match the field's wire type, and the sequence must match the order the
                    // fields arrive.
                    account = pr.readString();
                    userId = pr.readInt64();
                    nickName = pr.readString();
                    sex = pr.readInt();
                    
                    money = pr.readInt();
                    giftMoney = pr.readInt();
                    // signIn, isAutoAccount and showChat are flags: each is true only for the
                    // value 1.
                    signIn = (pr.readBool() == 1);
                    userHeadImg = pr.readString();
                    payUrl = pr.readString();
                    vipLv = pr.readInt();
                    acc = pr.readInt();
                    isAutoAccount = (pr.readBool() == 1);
                    unReadComment = pr.readInt();
                    infoUrl = pr.readString();
                    eMail = pr.readString();
                    expLv = pr.readInt();
                    phone = pr.readString();
                    expImg = pr.readString();
                    province = pr.readString();
                    city = pr.readString();
                    birthday = pr.readString();
                    showChat = (pr.readBool() == 1);
                    country = pr.readString();
                    newFans = pr.readInt();
                    pr.recordEnd();
                }
            }
            resultState = pr.getResult();
            errMsg = pr.getErrorMsg();      
        }
    }
    
    /**
     * Response with an empty body, like GetCountryDataResponse.
     */
    public class ExtGetUserInfoResponse extends BaseNdData
    {
        private static final long serialVersionUID = 1L;
        public ExtGetUserInfoResponse(byte[] data) {
            super(data);
        }
        @Override
        protected void parseData(byte[] responseData) {
            NetReader pr = new NetReader(responseData);
            if (pr.check()) {
                int len = pr.readInt();
                if ( len > 0 ) {
                    // The body is opened and closed with no field reads, so only resultState and
                    // errMsg carry information.
                    pr.recordBegin();
                    pr.recordEnd();
                }
            }
            resultState = pr.getResult();
            errMsg = pr.getErrorMsg();      
        }
    }
    
    /**
     * Response with a counted list of BannedUser entries.
     */
    public class GetBanUserListResponse extends BaseNdData
    {
        private static final long serialVersionUID = 1L;
        public ArrayList<BannedUser>    userList;

        public GetBanUserListResponse(byte[] data) {
            super(data);
        }
        @Override
        protected void parseData(byte[] responseData) {
            NetReader pr = new NetReader(responseData);
            if (pr.check()) {
                int len = pr.readInt();
                if ( len > 0 ) {
                    pr.recordBegin();
                    int n;
                    userList = new ArrayList<BannedUser>();
                    n = pr.readInt();
                    for (int i = 0; i < n; i++) {
                        BannedUser b = ProtocolData.getInstance().new BannedUser();
                        pr.recordBegin();
                        // recordId is read as a long, then name and reason as strings, for each
                        // banned user.
                        b.recordId = pr.readInt64();
                        b.name = pr.readString();
                        b.reason = pr.readString();
                        pr.recordEnd();
                        userList.add(i, b);
                    }
                    pr.recordEnd();
                }
            }
            resultState = pr.getResult();
            errMsg = pr.getErrorMsg();      
        }
    }
    
    /**
     * Response holding a string ts and a long ts2.
     */
    public class SendMessageResponse extends BaseNdData
    {
        private static final long serialVersionUID = 1L;
        public String                   ts;
        public long                     ts2;
        
        public SendMessageResponse(byte[] data) {
            super(data);
        }
        @Override
        protected void parseData(byte[] responseData) {
            NetReader pr = new NetReader(responseData);
            if (pr.check()) {
                int len = pr.readInt();
                if ( len > 0 ) {
                    pr.recordBegin();
                     
                    // ts is read as a string and then ts2 as a long. Reversing them would misread
                    // both.
                    ts = pr.readString();
                    ts2 = pr.readInt64();
                    pr.recordEnd();
                }
            }
            resultState = pr.getResult();
            errMsg = pr.getErrorMsg();      
        }
    }

    /**
     * Response holding an hour value followed by a counted list of PushSlot entries.
     */
    public class GetPushCfgResponse extends BaseNdData
    {
        private static final long serialVersionUID = 1L;
        public int                      hour;
        public ArrayList<PushSlot>      items;
        public GetPushCfgResponse(byte[] data) {
            super(data);
        }
        @Override
        protected void parseData(byte[] responseData) {
            NetReader pr = new NetReader(responseData);
            if (pr.check()) {
                int len = pr.readInt();
                if ( len > 0 ) {
                    pr.recordBegin();
                    int n;
                    
                    // hour precedes the slot count in the stream, so it must be read before the
                    // list.
                    hour = pr.readInt();
                    items = new ArrayList<PushSlot>();
                    n = pr.readInt();
                    for (int i = 0; i < n; i++) {
                        PushSlot b = ProtocolData.getInstance().new PushSlot();
                        pr.recordBegin();
                        // Each slot holds min and then endHour, both ints.
                        b.min = pr.readInt();
                        b.endHour = pr.readInt();
                        pr.recordEnd();
                        items.add(i, b);
                    }
                    pr.recordEnd();
                }
            }
            resultState = pr.getResult();
            errMsg = pr.getErrorMsg();      
        }
    }
    
    /**
     * Response holding an id, three strings and an interval, in that order.
     */
    public class PushMessageResponse extends BaseNdData 
    {
        private static final long serialVersionUID = 1L;
        public long                     iD;
        public String                   title;
        public String                   url;
        public String                   content;
        public int                      timeInterval;
        public PushMessageResponse(byte[] data) {
            super(data);
        }
        @Override
        protected void parseData(byte[] responseData) {
            NetReader pr = new NetReader(responseData);
            if (pr.check()) {
                int len = pr.readInt();
                if ( len > 0 ) {
                    pr.recordBegin();
                     
                    // iD is read as a long and timeInterval as an int. The three strings sit
                    // between them in this order.
                    iD = pr.readInt64();
                    title = pr.readString();
                    url = pr.readString();
                    content = pr.readString();
                    timeInterval = pr.readInt();
                    pr.recordEnd();
                }
            }
            resultState = pr.getResult();
            errMsg = pr.getErrorMsg();      
        }
    }
    
    /**
     * Response with a counted list of CpGameInfo entries.
     */
    public class Response_40067 extends BaseNdData
    {
        private static final long serialVersionUID = 1L;
        public ArrayList<CpGameInfo>      cpGameMap;

        public Response_40067(byte[] data) {
            super(data);
        }
        @Override
        protected void parseData(byte[] responseData) {
            NetReader pr = new NetReader(responseData);
            if (pr.check()) {
                int len = pr.readInt();
                if ( len > 0 ) {
                    pr.recordBegin();
                    int n;
                    
                    // cpGameMap is an ArrayList filled in wire order; entries are not keyed by id.
                    cpGameMap = new ArrayList<CpGameInfo>();
                    n = pr.readInt();
                    for (int i = 0; i < n; i++) {
                        CpGameInfo b = ProtocolData.getInstance().new CpGameInfo();
                        pr.recordBegin();
                        b.id = pr.readInt64();
                        b.name = pr.readString();
                        b.icon = pr.readString();
                        b.url = pr.readString();
                        // The game's own keys follow, in the order that the class declares them.
                        b.channel = pr.readString();
                        b.gameId = pr.readString();
                        b.key = pr.readString();
                        b.packageId = pr.readString();
                        pr.recordEnd();
                        cpGameMap.add(i, b);
                    }
                    pr.recordEnd();
                }
            }
            resultState = pr.getResult();
            errMsg = pr.getErrorMsg();      
        }
    }
    /**
     * Response filled by a registered parser rather than by reads written out here.
     */
    public class Response_40075 extends BaseNdData
    {
        private static final long serialVersionUID = 1L;
        public int                      isShow;
        public PacketData               data;

        /**
         * The constructor parameter data hides the PacketData field of the same name, so
         * super(data) receives the byte array, not the field.
         */
        public Response_40075(byte[] data) {
            super(data);
        }
        /**
         * Unlike the hand-written parsers in this file, this method reads no field itself and does
         * not assign resultState or errMsg directly.
         */
        @Override
        protected void parseData(byte[] responseData) {
            // fields are filled by the shared parser registered for this response type
            getParser(Response_40075.class).parse(new NetReader(responseData), this);
        }
    }
    
    public class Response_40076 extends BaseNdData
    {
        private static final long serialVersionUID = 1L;
        public String                   bookName;
        public String                   description;
        public String                   authorName;
        public String                   coverUrl;
        public String                   qrCodeUrl;
        public String                   path;
        public String                   smallAppId;
        
        public Response_40076(byte[] data) {
            super(data);
        }
        /**
         * As in Response_40075, the fields and their order come from the parser returned by
         * getParser, not from reads in this method.
         */
        @Override
        protected void parseData(byte[] responseData) {
            getParser(Response_40076.class).parse(new NetReader(responseData), this);
        }
    }

    /**
     * Response layout: header strings and a flag, then a money list, then an optional recharge
     * block, then a privileges list.
     */
    public class Response_40071 extends BaseNdData
    {
        private static final long serialVersionUID = 1L;
        public String                   headImgUrl;
        public String                   userName;
        public boolean                  isVip;
        public String                   subTitle;
        public ArrayList<MoneyItem>     listMoney;
        public RechargeWayGroup         vipRechargeWay;
        public ArrayList<ShelfInfo2>    vipPrivileges;

        public Response_40071(byte[] data) {
            super(data);
        }
        @Override
        protected void parseData(byte[] responseData) {
            NetReader pr = new NetReader(responseData);
            if (pr.check()) {
                int len = pr.readInt();
                if ( len > 0 ) {
                    pr.recordBegin();
                    int n;
                    
                    headImgUrl = pr.readString();
                    userName = pr.readString();
                    // isVip is true only when the flag equals 1.
                    isVip = (pr.readBool() == 1);
                    subTitle = pr.readString();
                    // The money items are counted and read before the optional recharge block, so
                    // this loop must finish first.
                    listMoney = new ArrayList<MoneyItem>();
                    n = pr.readInt();
                    for (int i = 0; i < n; i++) {
                        MoneyItem b = ProtocolData.getInstance().new MoneyItem();
                        pr.recordBegin();
                        b.name = pr.readString();
                        b.score = pr.readInt();
                        b.price = pr.readString();
                        b.desc = pr.readString();
                        b.amount = pr.readInt();
                        b.giftAmount = pr.readInt();
                        b.icon = pr.readString();
                        // The tier's choice, pay item, price and type follow, in declared order.
                        b.isChoose = pr.readInt();
                        b.itemId = pr.readString();
                        b.money = pr.readString();
                        b.type = pr.readInt();
                        pr.recordEnd();
                        listMoney.add(i, b);
                    }
                    // the recharge way block is optional and only present when its length is positive
                    len = pr.readInt();
                    // The reused len is the nested block's own length prefix. When it is zero or
                    // less, vipRechargeWay stays null, while listMoney and vipPrivileges are
                    // always allocated once the outer block is read. vipPrivileges is still read
                    // after this branch in both cases, so it must stay outside the if.
                    if ( len > 0 ) {
                        vipRechargeWay = ProtocolData.getInstance().new RechargeWayGroup();
                        pr.recordBegin();
                        vipRechargeWay.cfgs = new ArrayList<VipRechargeWayCfg>();
                        n = pr.readInt();
                        for (int i = 0; i < n; i++) {
                            VipRechargeWayCfg b = ProtocolData.getInstance().new VipRechargeWayCfg();
                            pr.recordBegin();
                            b.type = pr.readInt();
                            int n2;
                            b.codes = new ArrayList<Integer>();
                            n2 = pr.readInt();
                            // Each recharge way carries its own count n2 of amounts. Each amount
                            // is a bare int with no beginObject/endObject pair, unlike the list
                            // entries around it.
                            for (int j = 0; j < n2; j++) {
                                int b2;
                                b2 = pr.readInt();
                                b.codes.add(j, b2);
                            }
                            pr.recordEnd();
                            vipRechargeWay.cfgs.add(i, b);
                        }
                        pr.recordEnd();
                    }
                    vipPrivileges = new ArrayList<ShelfInfo2>();
                    n = pr.readInt();
                    for (int i = 0; i < n; i++) {
                        ShelfInfo2 b = ProtocolData.getInstance().new ShelfInfo2();
                        pr.recordBegin();
                        b.name = pr.readString();
                        b.icon = pr.readString();
                        b.desc = pr.readString();
                        pr.recordEnd();
                        vipPrivileges.add(i, b);
                    }
                    pr.recordEnd();
                }
            }
            resultState = pr.getResult();
            errMsg = pr.getErrorMsg();      
        }
    }
    
    /**
     * Response with seven header strings, a counted coupon list and a trailing record count.
     */
    public class Response_40065 extends BaseNdData
    {
        private static final long serialVersionUID = 1L;
        public String                   cover;
        public String                   name;
        public String                   weekReward;
        public String                   weekRank;
        public String                   nextReward;
        public String                   tabButtonCaption;
        public String                   tabButtonAction;
        public ArrayList<Response_40065_Item>   items;
        public int                      recordCount;

        public Response_40065(byte[] data) {
            super(data);
        }
        @Override
        protected void parseData(byte[] responseData) {
            NetReader pr = new NetReader(responseData);
            if (pr.check()) {
                int len = pr.readInt();
                if ( len > 0 ) {
                    pr.recordBegin();
                    int n;
                    
                    cover = pr.readString();
                    name = pr.readString();
                    weekReward = pr.readString();
                    weekRank = pr.readString();
                    nextReward = pr.readString();
                    tabButtonCaption = pr.readString();
                    tabButtonAction = pr.readString();
                    // Each coupon is read as code, name, desc, amount, action, caption, score.
                    // amount and score are ints and the rest are strings.
                    items = new ArrayList<Response_40065_Item>();
                    n = pr.readInt();
                    for (int i = 0; i < n; i++) {
                        Response_40065_Item b = ProtocolData.getInstance().new Response_40065_Item();
                        pr.recordBegin();
                        b.code = pr.readString();
                        b.name = pr.readString();
                        b.desc = pr.readString();
                        b.amount = pr.readInt();
                        b.action = pr.readString();
                        b.caption = pr.readString();
                        b.score = pr.readInt();
                        // The link to the rewarding user's page closes the item.
                        b.userNameHref = pr.readString();
                        pr.recordEnd();
                        items.add(i, b);
                    }
                    // recordCount follows the coupon list, so it can only be read after every item
                    // has been consumed.
                    recordCount = pr.readInt();
                    pr.recordEnd();
                }
            }
            resultState = pr.getResult();
            errMsg = pr.getErrorMsg();      
        }
    }
    
    public class BuyItem 
    {
        public String                   name;
        public String                   title;
        public String                   desc;
        public String                   icon;
        public String                   extra;
        public int                      type;
        public String                   action;
    }

    public class Response_40046 extends BaseNdData {

        public Response_40046(byte[] byData) {
            super(byData);
        }

        private static final long serialVersionUID = 1L;
        public ArrayList<Response_40046_SignItem> signItems;  //签到项目
        public ArrayList<Banner> banners;        //活动条幅
        public ArrayList<Response_40046_BookItem> books;      //书籍列表
        public String moreLink;             //查看更多链接
        public int getGiftNum;  //今日签到礼品数
        public int todayGiftNum;  //今日总礼品
        public int canBackChance; //下月可找回次数
        public int signCount;    // 本月累计签到
        public int weekTotalCoin;  //本周累计领取书币
        public float rank;
        public String advTitle; //广告标题
        public String advLink; //广告地址

        public boolean isSigned; // 是否已签到

        public String descript;  //用户成就
        public String achievementLink;  //用户成就链接
        public int backCanGetExp;                //可获得经验
        public int backCanGetGift;                //可获得礼品
        public String flowWx;                 //公众号
        public String backRule;                //我要找回规则
        public int notSignCount; //未签到天数
        public ArrayList<Response_40048_Items> lotteryItems; // 可抽奖的抽奖项目列表
        public String lastLotteryLink;  // 上次抽奖
        public String signRuleLink;         //签到规则
        public String moreTitle;          //更多标题
        public String todayRecommend;        //今日推荐
        public int todayRecommendType;   //今日推荐类型
        public ArrayList<Response_40046_BookItem> todayRecommend_Books;//今日推荐(书籍列表)
        public ArrayList<Response_40046_SubjectItem> todayRecommend_Subject;//今日推荐(文字)

        @Override
        protected void parseData(byte[] stringData) {
            NetReader r = new NetReader(stringData);
            // On an invalid payload, only the result state and error message are copied, and every
            // field keeps its default. The other responses get the same effect with a
            // do/while(false) break.
            if (!r.check()) {
                resultState = r.getResult();
                errMsg = r.getErrorMsg();
                return;
            }
            int listNum = 0;
            int struct = r.readInt();
            // A struct count of zero or less means no body follows. All lists then stay null
            // rather than empty, so callers must check for null.
            if (struct > 0) {
                r.recordBegin();
                // With a count of zero or less, the loop is skipped and the list stays empty but
                // not null.
                signItems = new ArrayList<Response_40046_SignItem>();
                listNum = r.readInt();
                int i = 0;
                for (i = 0; i < listNum; i++) {
                    // Response_40046_SignItem and the other item types are inner (non-static) classes of
                    // ProtocolData, so they can only be created through an enclosing instance.
                    // That is why the qualified ".new" form is used.
                    Response_40046_SignItem tmp = getInstance().new Response_40046_SignItem();
                    r.recordBegin();
                    tmp.label = r.readString(); //描述
                    tmp.coin = r.readInt();    //书币
                    tmp.exp = r.readInt();      //经验
                    // Only a byte equal to 1 counts as true. Zero or any other value gives false.
                    tmp.enabled = r.readByte() == 1; //是否可领取
                    tmp.gift = r.readInt(); //礼物
                    tmp.done = r.readByte() == 1; //是否已领取
                    // The calendar day's fields follow, in the order that the class declares them.
                    tmp.day = r.readString();
                    tmp.desc = r.readString();
                    tmp.canLottery = r.readByte() == 1;
                    tmp.currentDay = r.readByte() == 1;
                    tmp.date = r.readString();
                    tmp.stat = r.readInt();
                    tmp.type = r.readInt();
                    r.recordEnd();
                    // Because i always equals the current size here, add(i, tmp) is a plain append
                    // and keeps the server's order.
                    signItems.add(i, tmp);
                }

                banners = new ArrayList<Banner>();
                listNum = r.readInt();
                for (i = 0; i < listNum; i++) {
                    Banner tmp = getInstance().new Banner();
                    r.recordBegin();
                    tmp.image = r.readString(); //图片地址
                    tmp.content = r.readString();   //文本
                    tmp.link = r.readString();

                    // The action is read after the link, matching the wire order, even though the
                    // two are adjacent in the class.
                    tmp.action = r.readString(); //点击后动作执行路径
                    r.recordEnd();
                    banners.add(i, tmp);
                }
                // Same three-string book layout as todayRecommend_Books below. A change to
                // Response_40046_BookItem on the wire must be made in both loops.
                books = new ArrayList<Response_40046_BookItem>();
                listNum = r.readInt();
                for (i = 0; i < listNum; i++) {
                    Response_40046_BookItem tmp = getInstance().new Response_40046_BookItem();

                    r.recordBegin();
                    tmp.bookId = r.readString();
                    tmp.bookName = r.readString();
                    tmp.cover = r.readString();
                    tmp.href = r.readString();
                    r.recordEnd();
                    books.add(i, tmp);
                }
                moreLink = r.readString();
                getGiftNum = r.readInt();
                todayGiftNum = r.readInt();
                canBackChance = r.readInt();
                signCount = r.readInt();
                weekTotalCoin = r.readInt();
                // The rank is a float on the wire. Reading it as an int would misalign everything
                // after it.
                rank = r.readFloat();
                advTitle = r.readString(); //广告标题
                advLink = r.readString();  //广告地址
                // 1 means today is already signed. Any other byte value counts as not signed.
                isSigned = r.readByte() == 1; //本日是否已签到

                descript = r.readString();
                achievementLink = r.readString();
                backCanGetExp = r.readInt();
                backCanGetGift = r.readInt();
                flowWx = r.readString();
                backRule = r.readString();
                notSignCount = r.readInt();
                // The lottery list sits in the middle of the scalar fields, so its count must be
                // read exactly between notSignCount and lastLotteryLink.
                lotteryItems = new ArrayList<>();
                listNum = r.readInt();
                for (i = 0; i < listNum; i++) {
                    Response_40048_Items tmp = getInstance().new Response_40048_Items();
                    r.recordBegin();
                    tmp.title = r.readString();
                    tmp.imgSrc = r.readString();
                    tmp.link = r.readString();
                    r.recordEnd();
                    lotteryItems.add(i, tmp);
                }
                lastLotteryLink = r.readString();
                signRuleLink = r.readString();
                moreTitle = r.readString();
                todayRecommend = r.readString();
                // The type is read after the text but before both recommendation lists. Both lists
                // are always present on the wire, possibly with zero length, whatever the type is.
                todayRecommendType = r.readInt();
                todayRecommend_Books = new ArrayList<Response_40046_BookItem>();
                listNum = r.readInt();
                for (i = 0; i < listNum; i++) {
                    Response_40046_BookItem tmp = getInstance().new Response_40046_BookItem();

                    r.recordBegin();
                    tmp.bookId = r.readString();
                    tmp.bookName = r.readString();
                    tmp.cover = r.readString();
                    tmp.href = r.readString();
                    r.recordEnd();
                    todayRecommend_Books.add(i, tmp);
                }
                todayRecommend_Subject = new ArrayList<Response_40046_SubjectItem>();
                listNum = r.readInt();
                for (i = 0; i < listNum; i++) {
                    Response_40046_SubjectItem tmp = getInstance().new Response_40046_SubjectItem();

                    r.recordBegin();
                    tmp.title = r.readString();
                    tmp.desc = r.readString();
                    tmp.link = r.readString();
                    tmp.imgSrc = r.readString();
                    r.recordEnd();
                    todayRecommend_Subject.add(i, tmp);
                }
                // Closes the outer struct opened after the struct count. Every field above must be
                // consumed before this point.
                r.recordEnd();
            }
            // The state and message are taken from the reader after all reads, so a failure during
            // parsing is reported here too.
            resultState = r.getResult();
            errMsg = r.getErrorMsg();
        }
    }

    public class Response_40035 extends BaseNdData {

        private static final long serialVersionUID = 1L;
        public Response_40035(byte[] byData) {
            super(byData);
        }

        public int skinId;
        public String topOnFontColor;
        public String topOffFontColor;
        public String bottomOnFontColor;
        public String bottomOffFontColor;
        public String topFont;
        public String bottomFont;

        public String beginTime;
        public String endTime;
        public String downUrl;
        public String pageColor;

        @Override
        protected void parseData(byte[] stringData) {
            NetReader r = new NetReader(stringData);
            // The do/while(false) block only gives a single early exit via break. The loop body
            // never runs twice.
            do {
                if (!r.check()) {
                    break;
                }

                int struct = r.readInt();
                if (struct > 0) {
                    r.recordBegin();
                    // The wire order differs from the declaration order: id, download URL, begin
                    // and end times, top font and its two colors, bottom font and its two colors,
                    // then the page color.
                    skinId = r.readInt();
                    downUrl = r.readString();
                    beginTime = r.readString();
                    endTime = r.readString();
                    topFont = r.readString();
                    topOnFontColor = r.readString();
                    topOffFontColor = r.readString();
                    bottomFont = r.readString();
                    bottomOnFontColor = r.readString();
                    bottomOffFontColor = r.readString();
                    pageColor = r.readString();
                    r.recordEnd();
                }
            } while (false);

            resultState = r.getResult();
            errMsg = r.getErrorMsg();
        }
    }

    public class Response_40032 extends BaseNdData {

        private static final long serialVersionUID = 1L;
        public int type;
        public String msg;
        public BookInfo2 bookInfo;
        public String downloadUrl;
        public int newCoin;

        public Response_40032(byte[] byData) {
            super(byData);
        }

        @Override
        protected void parseData(byte[] stringData) {
            NetReader r = new NetReader(stringData);
            do {
                if (!r.check()) {
                    break;
                }

                int struct = r.readInt();
                if (struct > 0) {
                    r.recordBegin();
                    int listNum = 0;

                    type = r.readInt();
                    msg = r.readString();
                    listNum = r.readInt();
                    // The count is used only as a presence flag. At most one book is read, and
                    // when it is zero or less, bookInfo stays null and no book struct is consumed.
                    if (listNum > 0) {
                        bookInfo = getInstance().new BookInfo2();
                        r.recordBegin();
                        // The book id is a 64-bit long on the wire, unlike the int fields around
                        // it.
                        bookInfo.bookId = r.readInt64();
                        bookInfo.bookName = r.readString();
                        bookInfo.author = r.readString();
                        bookInfo.cover = r.readString();
                        bookInfo.intro = r.readString();
                        bookInfo.category = r.readString();
                        bookInfo.status = r.readString();
                        bookInfo.chapters = r.readInt();
                        r.recordEnd();
                    }
                    // The download URL and new coin amount follow the optional book, so they are
                    // read whether or not a book was present.
                    downloadUrl = r.readString();
                    newCoin = r.readInt();
                    r.recordEnd();
                }
            } while (false);

            resultState = r.getResult();
            errMsg = r.getErrorMsg();
        }
    }

    public class LotteryAward {
        public int id;
        public String name;
        public String icon;
    }

    public class HotWord {
        public String word;
    }

    public class IdItem {
        public long id;
        public String title;
        public String content;
        public String link;
    }

    public class Response_40026_AdInfo {
        public String title;
        public String cover;
        public String link;
        public int type;
        public int index;
    }

    public class Response_40026_BookInfo {
        public long bookId;
        public String authorName;
        public String bookName;
        public String extMsg;
        public String imgUrl;
        public String introduce;
        public String readOnlineHref;
        public String restypecaption;
        public int sameAuthor;
    }

    public class CountItem {
        public String name;
        public int count;
        public int total;
    }

    public class TextItem {
        public String title;
        public String content;
        public int type;
    }

    public class NamedValue {
        public String name;
        public int value;
    }

    public class IdText {
        public int id;
        public String name;
        public String value;

        /**
         * Concatenating with an empty string gives the decimal text of the id. For example, id 42
         * gives "42" and id -7 gives "-7".
         */
        public String getIdString() {
            return "" + id;
        }
    }

    public class Response_40050 extends BaseNdData {
        public Response_40050(byte[] byData) {
            super(byData);
        }

        private static final long serialVersionUID = 1L;

        @Override
        protected void parseData(byte[] stringData) {
            NetReader r = new NetReader(stringData);
            do {
                if (!r.check()) {
                    break;
                }

                int struct = r.readInt();
                // The body carries no fields that are kept. Only the result state and error
                // message matter to callers.
                if (struct > 0) {
                    r.recordBegin();
                    r.recordEnd();
                }
            } while (false);

            resultState = r.getResult();
            errMsg = r.getErrorMsg();
        }
    }

    public class Response_40049 extends BaseNdData {
        public Response_40049(byte[] byData) {
            super(byData);
        }

        private static final long serialVersionUID = 1L;
        public int id;
        public int num;
        public String rewardStr;
        public int type;
        public Response_8002_Book bookInfo;

        @Override
        protected void parseData(byte[] stringData) {
            NetReader r = new NetReader(stringData);
            do {
                if (!r.check()) {
                    break;
                }
                int struct = r.readInt();
                if (struct > 0) {
                    r.recordBegin();
                    id = r.readInt();
                    num = r.readInt();
                    rewardStr = r.readString();
                    type = r.readInt();
                    // A presence flag rather than a list count. A value above zero means exactly
                    // one Response_8002_Book struct follows.
                    int bookLen = r.readInt();
                    if (bookLen > 0) {
                        // bookInfo is assigned before the fields are filled. If a read throws part
                        // way, it can be left partly filled.
                        Response_8002_Book tmp = getInstance().new Response_8002_Book();
                        bookInfo = tmp;
                        r.recordBegin();
                        // Same nine-field layout as the Response_8002_Book items in Response_40054 and
                        // Response_40026_BookInfo in Response_40026. Long id, six strings, an int count, then
                        // the extra string.
                        tmp.bookId = r.readInt64();
                        tmp.bookName = r.readString();
                        tmp.authorName = r.readString();
                        tmp.imgUrl = r.readString();
                        tmp.introduce = r.readString();
                        tmp.category = r.readString();
                        tmp.readOnlineHref = r.readString();
                        tmp.chapterNum = r.readInt();
                        tmp.authComment = r.readString();
                        r.recordEnd();
                    }
                    // The outer struct is closed whether or not the book struct was present.
                    r.recordEnd();
                }
            } while (false);
            resultState = r.getResult();
            errMsg = r.getErrorMsg();
        }
    }

    public class Response_40048 extends BaseNdData {
        public Response_40048(byte[] byData) {
            super(byData);
        }

        private static final long serialVersionUID = 1L;
        public ArrayList<Response_40048_Items> items;
        public boolean canLottery;
        public boolean lotteryed;
        public String awardLog;

        @Override
        protected void parseData(byte[] stringData) {
            NetReader r = new NetReader(stringData);
            do {
                if (!r.check()) {
                    break;
                }
                int listNum = 0;

                int struct = r.readInt();
                if (struct > 0) {
                    r.recordBegin();
                    int i = 0;
                    items = new ArrayList<Response_40048_Items>();
                    listNum = r.readInt();
                    for (i = 0; i < listNum; i++) {
                        Response_40048_Items tmp = getInstance().new Response_40048_Items();
                        r.recordBegin();
                        tmp.lotteryId = r.readInt();
                        tmp.title = r.readString();
                        tmp.imgSrc = r.readString();
                        r.recordEnd();
                        items.add(i, tmp);
                    }
                    // The two flags come after the award list, each as a single byte where only 1
                    // means true.
                    canLottery = r.readByte() == 1;
                    lotteryed = r.readByte() == 1;
                    awardLog = r.readString();
                    r.recordEnd();
                }
            } while (false);

            resultState = r.getResult();
            errMsg = r.getErrorMsg();
        }
    }

    public class Response_40053 extends BaseNdData {

        public Response_40053(byte[] byData) {
            super(byData);
        }

        private static final long serialVersionUID = 1L;
        public ArrayList<String> words;

        @Override
        protected void parseData(byte[] stringData) {
            NetReader r = new NetReader(stringData);
            do {
                if (!r.check()) {
                    break;
                }
                int listNum = 0;

                int struct = r.readInt();
                if (struct > 0) {
                    r.recordBegin();
                    int i = 0;
                    words = new ArrayList<String>();
                    listNum = r.readInt();
                    for (i = 0; i < listNum; i++) {
                        // Each word is wrapped in its own struct on the wire, so begin and end
                        // must surround every single string read.
                        r.recordBegin();
                        String wordRes = r.readString();
                        r.recordEnd();
                        // The word is stored as read. The list can hold duplicates and null if the
                        // reader returns them.
                        words.add(i, wordRes);
                    }
                    r.recordEnd();
                }
            } while (false);

            resultState = r.getResult();
            errMsg = r.getErrorMsg();
        }

    }

    public class Response_40054 extends BaseNdData {

        public Response_40054(byte[] byData) {
            super(byData);
        }

        private static final long serialVersionUID = 1L;
        public ArrayList<Response_8002_Book> items;

        @Override
        protected void parseData(byte[] stringData) {
            NetReader r = new NetReader(stringData);
            do {
                if (!r.check()) {
                    break;
                }
                int listNum = 0;

                int struct = r.readInt();
                if (struct > 0) {
                    r.recordBegin();
                    int i = 0;
                    items = new ArrayList<Response_8002_Book>();
                    listNum = r.readInt();
                    for (i = 0; i < listNum; i++) {
                        Response_8002_Book tmp = getInstance().new Response_8002_Book();

                        r.recordBegin();
                        // The book id is read as a long, so ids beyond the int range are kept.
                        tmp.bookId = r.readInt64();
                        tmp.bookName = r.readString();
                        tmp.authorName = r.readString();
                        tmp.imgUrl = r.readString();
                        tmp.introduce = r.readString();
                        tmp.category = r.readString();
                        tmp.readOnlineHref = r.readString();
                        tmp.chapterNum = r.readInt();
                        tmp.authComment = r.readString();
                        r.recordEnd();

                        items.add(i, tmp);
                    }
                    r.recordEnd();
                }
            } while (false);

            resultState = r.getResult();
            errMsg = r.getErrorMsg();
        }
    }

    public class Response_40063 extends BaseNdData {
        private static final long serialVersionUID = 1L;
        public String cover;    // 封面链接
        public String name;         // 用户名
        public String weekReward;   // 本周可领奖金
        public String weekRank;     // 本周排名
        public String nextReward;   // 下阶段可得奖金
        public String tabButtonCaption; // 另一个按钮文字
        public String tabButtonAction;  // 另一个按钮的动作链接
        public ArrayList<Response_40063_Item> items;
        public int recordCount;

        public Response_40063(byte[] byData) {
            super(byData);
        }

        @Override
        protected void parseData(byte[] stringData) {
            NetReader r = new NetReader(stringData);

            // Wrapping the body in isValid() gives the same outcome as the break form. On an
            // invalid payload, only the state and message are set.
            if (r.check()) {
                int listNum = 0;
                int struct = r.readInt();
                if (struct > 0) {
                    r.recordBegin();
                    int i = 0;
                    // Seven user and button strings precede the task list and must keep this
                    // order.
                    cover = r.readString();
                    name = r.readString();
                    weekReward = r.readString();
                    weekRank = r.readString();
                    nextReward = r.readString();
                    tabButtonCaption = r.readString();
                    tabButtonAction = r.readString();
                    items = new ArrayList<Response_40063_Item>();
                    listNum = r.readInt();
                    for (i = 0; i < listNum; i++) {
                        Response_40063_Item tmp = getInstance().new Response_40063_Item();
                        r.recordBegin();
                        tmp.title = r.readString();
                        tmp.desc = r.readString();
                        tmp.action = r.readString();
                        tmp.caption = r.readString();
                        tmp.reward = r.readString();
                        tmp.extra = r.readString();
                        // The progress is the only int in a task and comes after all six strings.
                        tmp.progress = r.readInt();
                        // The link to the rewarding user's page closes the item.
                        tmp.userNameHref = r.readString();
                        r.recordEnd();
                        items.add(i, tmp);
                    }

                    // The record count follows the list on the wire. It is a separate value and is
                    // not the number of items just read.
                    recordCount = r.readInt();
                    r.recordEnd();
                }
            }
            resultState = r.getResult();
            errMsg = r.getErrorMsg();
        }
    }

    public class Response_40064 extends BaseNdData {
        public String tabButtonCaption; // 另一个按钮文字
        public String tabButtonAction;  // 另一个按钮的动作链接
        public ArrayList<Response_40064_Item> items;
        public int recordCount;

        public Response_40064(byte[] byData) {
            super(byData);
        }

        private static final long serialVersionUID = 1L;

        @Override
        protected void parseData(byte[] stringData) {
            NetReader r = new NetReader(stringData);

            if (r.check()) {
                int listNum = 0;
                int struct = r.readInt();
                if (struct > 0) {
                    r.recordBegin();
                    int i = 0;
                    tabButtonCaption = r.readString();
                    tabButtonAction = r.readString();
                    items = new ArrayList<Response_40064_Item>();
                    listNum = r.readInt();
                    for (i = 0; i < listNum; i++) {
                        Response_40064_Item tmp = getInstance().new Response_40064_Item();
                        r.recordBegin();
                        // Seven strings followed by one int per order, in this exact sequence.
                        tmp.orderNo = r.readString();
                        tmp.icon = r.readString();
                        tmp.action = r.readString();
                        tmp.caption = r.readString();
                        tmp.status = r.readString();
                        tmp.extra = r.readString();
                        tmp.desc = r.readString();
                        tmp.count = r.readInt();
                        // The link to the giving user's page closes the item.
                        tmp.userNameHref = r.readString();
                        r.recordEnd();
                        items.add(i, tmp);
                    }

                    // Read after the order list, so its value does not depend on how many orders
                    // were parsed.
                    recordCount = r.readInt();
                    r.recordEnd();
                }
            }
            resultState = r.getResult();
            errMsg = r.getErrorMsg();
        }
    }

    /**
     * This response extends SuperByteNdData rather than BaseNdData, and it fills actionID,
     * applicationID and nextUpdateTimeSpan before the pop list.
     */
    public class Response_40034 extends SuperByteNdData {
        public Response_40034(byte[] byData) {
            super(byData);
        }

        private static final long serialVersionUID = 1L;
        public ArrayList<PopInfo> popInfoList;

        @Override
        protected void parseData(byte[] stringData) {
            NetReader r = new NetReader(stringData);
            do {
                if (!r.check()) {
                    break;
                }
                int listNum = 0;

                int struct = r.readInt();
                if (struct > 0) {
                    r.recordBegin();
                    actionID = r.readString();
                    applicationID = r.readString();
                    // The update time span is an int that comes between the two id strings and the
                    // list count.
                    nextUpdateTimeSpan = r.readInt();
                    int i = 0;
                    popInfoList = new ArrayList<PopInfo>();
                    listNum = r.readInt();
                    for (i = 0; i < listNum; i++) {
                        PopInfo tmp = getInstance().new PopInfo();
                        r.recordBegin();
                        // The book id is a long, while the chapter index at the end of each item
                        // is an int.
                        tmp.bookId = r.readInt64();
                        tmp.name = r.readString();
                        tmp.content = r.readString();
                        tmp.imgSrc = r.readString();
                        tmp.href = r.readString();
                        tmp.chapterIndex = r.readInt();
                        // The popup's window, id and type close the item.
                        tmp.beginTime = r.readString();
                        tmp.endTime = r.readString();
                        tmp.id = r.readInt64();
                        tmp.type = r.readInt();
                        r.recordEnd();
                        popInfoList.add(i, tmp);
                    }
                    r.recordEnd();
                }
            } while (false);

            resultState = r.getResult();
            errMsg = r.getErrorMsg();
        }
    }

    public class Response_40027 extends BaseNdData {
        public Response_40027(byte[] byData) {
            super(byData);
        }

        private static final long serialVersionUID = 1L;
        public ArrayList<HotWord> hotWords;

        @Override
        protected void parseData(byte[] stringData) {
            NetReader r = new NetReader(stringData);
            do {
                if (!r.check()) {
                    break;
                }
                int listNum = 0;

                int struct = r.readInt();
                if (struct > 0) {
                    r.recordBegin();
                    int i = 0;
                    hotWords = new ArrayList<HotWord>();
                    listNum = r.readInt();
                    for (i = 0; i < listNum; i++) {
                        HotWord tmp = getInstance().new HotWord();
                        r.recordBegin();
                        // Each hot word is its own struct holding a single string.
                        tmp.word = r.readString();
                        r.recordEnd();
                        hotWords.add(i, tmp);
                    }
                    r.recordEnd();
                }
            } while (false);

            resultState = r.getResult();
            errMsg = r.getErrorMsg();
        }
    }

    public class Response_40026 extends BaseNdData {
        public Response_40026(byte[] byData) {
            super(byData);
        }

        private static final long serialVersionUID = 1L;
        public ArrayList<Response_40026_BookInfo> books;
        public String rewardAction;
        public String giftAction;
        public String commentAction;
        public int unReadNum;
        public ArrayList<Response_40026_AdInfo> ads;
        public boolean firstShare;
        public String shareLink;

        @Override
        protected void parseData(byte[] stringData) {
            NetReader r = new NetReader(stringData);
            do {
                if (!r.check()) {
                    break;
                }
                int listNum = 0;

                int struct = r.readInt();
                if (struct > 0) {
                    r.recordBegin();
                    int i = 0;
                    // The shelf books come first, then three action strings and the unread count,
                    // then the ads list, then the share flag and link.
                    books = new ArrayList<Response_40026_BookInfo>();
                    listNum = r.readInt();
                    for (i = 0; i < listNum; i++) {
                        Response_40026_BookInfo tmp = getInstance().new Response_40026_BookInfo();
                        r.recordBegin();
                        tmp.bookId = r.readInt64();
                        tmp.bookName = r.readString();
                        tmp.authorName = r.readString();
                        tmp.imgUrl = r.readString();
                        tmp.introduce = r.readString();
                        tmp.restypecaption = r.readString();
                        tmp.readOnlineHref = r.readString();
                        tmp.sameAuthor = r.readInt();
                        tmp.extMsg = r.readString();
                        r.recordEnd();
                        books.add(i, tmp);
                    }
                    rewardAction = r.readString();
                    giftAction = r.readString();
                    commentAction = r.readString();
                    // The unread count is an int placed between the action strings and the ads
                    // count.
                    unReadNum = r.readInt();
                    ads = new ArrayList<Response_40026_AdInfo>();
                    listNum = r.readInt();
                    for (i = 0; i < listNum; i++) {
                        Response_40026_AdInfo tmp = getInstance().new Response_40026_AdInfo();
                        r.recordBegin();
                        tmp.title = r.readString();
                        tmp.cover = r.readString();
                        tmp.link = r.readString();
                        // Type and index are two ints read after the three ad strings.
                        tmp.type = r.readInt();
                        tmp.index = r.readInt();
                        r.recordEnd();
                        ads.add(i, tmp);
                    }
                    // Only a byte equal to 1 marks the first share. Any other value is false.
                    firstShare = r.readByte() == 1;
                    shareLink = r.readString();
                    r.recordEnd();
                }
            } while (false);

            resultState = r.getResult();
            errMsg = r.getErrorMsg();
        }
    }

	public class BookItem5 {
		public long time;
		public String bookName;
		public String action;
		public String author;
	}

	public class CommentAuthor {
		public long authorId;
		public String name;
		public String avatar;
		public String desc;
		public String replyTime;
		public int level;
		public String intro;
		public String replyBook;
		public String replyChapter;
		public String replyExtra;
	}

	public class BookPushInfo {
		public String bookID;
		public int status;
	}

	public class CommentItem2 {
		public String id;
		public String name;
		public String avatar;
		public String nick;
		public int level;
		public String noticeAction;
		public CharSequence noticeText;
        public String content;
	}

	/**
	 * Unlike the other responses, this one extends SuperByteNdData. Its body starts with the
	 * inherited actionID, applicationID and nextUpdateTimeSpan, then its own fields.
	 */
	public class Response_4000 extends SuperByteNdData {
		private static final long serialVersionUID = 1L;
		public String title;
		public String frameName;
		public String focusFormName;
		public int focusTabID;
		public ArrayList<PortalForm> formList;

		public Response_4000(byte[] protocolData) {
			super(protocolData);
		}

		/**
		 * Each read consumes the stream in wire order, so the readString, readInt and readLong
		 * calls must match the server layout exactly. Moving, adding or dropping one read shifts
		 * every field after it. The same rule holds for every parseData in this file.
		 */
		protected void parseData(byte[] protocolData) {
			NetReader reader = new NetReader(protocolData);
			// When the reader reports failure, nothing is parsed and all fields keep their
			// defaults (null or 0). resultState and errMsg are still copied below.
			if (reader.check()) {
				// 结构开始
				if (reader.readInt() > 0) {
					// Reached only when the leading int is positive. Zero or less means the body
					// is absent and the fields stay at their defaults. beginStruct and endStruct
					// must stay paired around the fields they enclose.
					reader.recordBegin();
					this.actionID = reader.readString();
					this.applicationID = reader.readString();
					this.nextUpdateTimeSpan = reader.readInt();
					this.title = reader.readString();
					this.focusTabID = reader.readInt();
					this.frameName = reader.readString();
					// The nested form list goes to the generic array parser. On the wire it sits
					// between frameName and focusFormName, so it must be parsed at this exact
					// point.
					this.formList = getArrayParser(PortalForm.class).parse(reader);
					this.focusFormName = reader.readString();
					// 结构结束
					reader.recordEnd();
				}
			}
			// Taken from the reader on every path, including failure and an absent body. These two
			// are therefore the only fields set when parsing stops early.
			this.resultState = reader.getResult();
			this.errMsg = reader.getErrorMsg();
		}
	}

	public class Response_40006 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public int ticket;
		public String msg;
		public ArrayList<PortalForm> formList;
		public HeroList heroList;

		public Response_40006(byte[] protocolData) {
			super(protocolData);
		}

		protected void parseData(byte[] protocolData) {
			NetReader reader = new NetReader(protocolData);
			if (reader.check()) {
				// 结构开始
				if (reader.readInt() > 0) {
					reader.recordBegin();
					this.ticket = reader.readInt();
					this.msg = reader.readString();
					this.formList = getArrayParser(PortalForm.class).parse(reader);
					// 结构开始
					if (reader.readInt() > 0) {
						// heroList is created only when its own leading int is positive; otherwise
						// it stays null. The fields read before it, ticket, msg and the form list,
						// are kept either way.
						this.heroList = ProtocolData.getInstance().new HeroList();
						reader.recordBegin();
						// heroes is read inside the heroList struct, so this array has to fall
						// between that struct's begin and end.
						this.heroList.heroes = getArrayParser(PortalForm.class).parse(reader);
						// 结构结束
						reader.recordEnd();
					}

					// 结构结束
					reader.recordEnd();
				}
			}
			this.resultState = reader.getResult();
			this.errMsg = reader.getErrorMsg();
		}
	}

	public class Response_40010 extends BaseNdData {
		private static final long serialVersionUID = 1L;

		public String nickName;
		public String uImg;
		public int coin;
		public String payUrl;
		public String bookName;
		public ArrayList<RewardItem> rewards;
		public String superMsg;

		public Response_40010(byte[] protocolData) {
			super(protocolData);
		}

		protected void parseData(byte[] protocolData) {
			NetReader reader = new NetReader(protocolData);
			if (reader.check()) {
				// 结构开始
				if (reader.readInt() > 0) {
					reader.recordBegin();
					this.nickName = reader.readString();
					this.uImg = reader.readString();
					this.coin = reader.readInt();
					this.payUrl = reader.readString();
					this.bookName = reader.readString();
					{
						// The list is always created, so rewards is empty rather than null when
						// count is zero or negative. Each entry is framed by its own
						// beginStruct/endStruct.
						this.rewards = new ArrayList<RewardItem>();
						int count = reader.readInt();
						// For example, a count of 2 reads two RewardItem structs of four ints each,
						// rewardType, end, reward then ticket, before superMsg.
						for (int ii = 0; ii < count; ii++) {
							RewardItem item = ProtocolData.getInstance().new RewardItem();
							// 结构开始
							reader.recordBegin();
							item.rewardType = reader.readInt();
							item.end = reader.readInt();
							// The coins and the month tickets that the tier gives follow.
							item.reward = reader.readInt();
							item.ticket = reader.readInt();

							// 结构结束
							reader.recordEnd();

							this.rewards.add(item);
						}
					}
					this.superMsg = reader.readString();

					// 结构结束
					reader.recordEnd();
				}
			}
			this.resultState = reader.getResult();
			this.errMsg = reader.getErrorMsg();
		}
	}

	public class Response_40013 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public String nickName;
		public String uImg;
		public int ticket;
		public String ticketHelpUrl;
		public String rewardAction;
        public String bookName;
		public String authorName;
		public int ticketMonth;
		public int ticketDay;
		public int caughtup;
		public int nextTicketCoin;
		public ArrayList<Integer> ticketCfgs;
		public String superMsg;

		public Response_40013(byte[] protocolData) {
			super(protocolData);
		}

		protected void parseData(byte[] protocolData) {
			NetReader reader = new NetReader(protocolData);
			if (reader.check()) {
				// 结构开始
				if (reader.readInt() > 0) {
					reader.recordBegin();
					this.nickName = reader.readString();
					this.uImg = reader.readString();
					this.ticket = reader.readInt();
					this.ticketHelpUrl = reader.readString();
					this.rewardAction = reader.readString();
					this.bookName = reader.readString();
					this.authorName = reader.readString();
					this.ticketMonth = reader.readInt();
					this.ticketDay = reader.readInt();
					this.caughtup = reader.readInt();
					this.nextTicketCoin = reader.readInt();
					{
						// Entries here are bare ints with no per-item struct framing, unlike the
						// RewardItem list in Response_40010. The list is always created, so a count
						// of zero leaves it empty, not null.
						this.ticketCfgs = new ArrayList<Integer>();
						// A count of 3 reads exactly three more ints before superMsg; a wrong
						// count shifts superMsg onto other bytes.
						int count = reader.readInt();
						for (int ii = 0; ii < count; ii++) {
							int item = reader.readInt();

							this.ticketCfgs.add(item);
						}
					}
					this.superMsg = reader.readString();

					// 结构结束
					reader.recordEnd();
				}
			}
			this.resultState = reader.getResult();
			this.errMsg = reader.getErrorMsg();
		}
	}

	public class Response_40015 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public String title;
		public String url;
		public String content;
		public String footer;

		public Response_40015(byte[] protocolData) {
			super(protocolData);
		}

		protected void parseData(byte[] protocolData) {
			NetReader reader = new NetReader(protocolData);
			if (reader.check()) {
				// 结构开始
				if (reader.readInt() > 0) {
					reader.recordBegin();
					this.title = reader.readString();
					this.url = reader.readString();
					this.content = reader.readString();
					this.footer = reader.readString();

					// 结构结束
					reader.recordEnd();
				}
			}
			this.resultState = reader.getResult();
			this.errMsg = reader.getErrorMsg();
		}
	}

	public class Response_40016 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public ArrayList<AccountInfo> content;
		public BaseNdData.Pagination pageinfo;

		public Response_40016(byte[] protocolData) {
			super(protocolData);
		}

		protected void parseData(byte[] protocolData) {
			NetReader reader = new NetReader(protocolData);
			if (reader.check()) {
				// 结构开始
				if (reader.readInt() > 0) {
					reader.recordBegin();
					{
						// 结构开始
						if (reader.readInt() > 0) {
							// In this response pageinfo comes before content on the wire. If its
							// leading int is not positive, pageinfo stays null and reading goes
							// straight on to the list count.
							this.pageinfo = new BaseNdData.Pagination();
							reader.recordBegin();
							this.pageinfo.pageIndex = reader.readInt();
							this.pageinfo.pageNum = reader.readInt();
							this.pageinfo.pageSize = reader.readInt();
							this.pageinfo.recordNum = reader.readInt();

							// 结构结束
							reader.recordEnd();
						}
					}
					{
						this.content = new ArrayList<AccountInfo>();
						int count = reader.readInt();
						for (int ii = 0; ii < count; ii++) {
							AccountInfo item = ProtocolData.getInstance().new AccountInfo();
							// 结构开始
							reader.recordBegin();
							item.actionUrl = reader.readString();
							item.resName = reader.readString();
							item.resImg = reader.readString();
							item.authorName = reader.readString();
							item.ticketCount = reader.readString();
							item.addTime = reader.readString();

							// 结构结束
							reader.recordEnd();

							this.content.add(item);
						}
					}

					// 结构结束
					reader.recordEnd();
				}
			}
			this.resultState = reader.getResult();
			this.errMsg = reader.getErrorMsg();
		}
	}

	public class Response_40017 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public ArrayList<ContentLink> content;
		public BaseNdData.Pagination pageinfo;

		public Response_40017(byte[] protocolData) {
			super(protocolData);
		}

		protected void parseData(byte[] protocolData) {
			NetReader reader = new NetReader(protocolData);
			if (reader.check()) {
				// 结构开始
				if (reader.readInt() > 0) {
					reader.recordBegin();
					{
						// 结构开始
						if (reader.readInt() > 0) {
							// Same layout as Response_40016: the paging block first, then the
							// ContentLink list, each link being six strings in a fixed order.
							this.pageinfo = new BaseNdData.Pagination();
							reader.recordBegin();
							this.pageinfo.pageIndex = reader.readInt();
							this.pageinfo.pageNum = reader.readInt();
							this.pageinfo.pageSize = reader.readInt();
							this.pageinfo.recordNum = reader.readInt();

							// 结构结束
							reader.recordEnd();
						}
					}
					{
						this.content = new ArrayList<ContentLink>();
						int count = reader.readInt();
						for (int ii = 0; ii < count; ii++) {
							ContentLink item = ProtocolData.getInstance().new ContentLink();
							// 结构开始
							reader.recordBegin();
							item.actionUrl = reader.readString();
							item.resName = reader.readString();
							item.rewardNum = reader.readString();
							item.resImg = reader.readString();
							item.authorName = reader.readString();
							item.addTime = reader.readString();

							// 结构结束
							reader.recordEnd();

							this.content.add(item);
						}
					}

					// 结构结束
					reader.recordEnd();
				}
			}
			this.resultState = reader.getResult();
			this.errMsg = reader.getErrorMsg();
		}
	}

    public class Response_40018 extends BaseNdData {
	    private static final long serialVersionUID = 1L;
        public ArrayList<HeroRank_40018> heroRanks;
        public ArrayList<BookGiftInfo> gifts;
        public int coin;
        public int myRank;
        public int worshipToday;
        public int sendGiftBase;
        public String noticeWord;
        public ArrayList<RewardNoticeItem> rewardNoticeItems;

	    public Response_40018(byte[] protocolData) {
	        super(protocolData);
	    }

	    @Override
	    protected void parseData(byte[] protocolData) {
            // Field filling is delegated to the generic ObjectParser, which writes into this
            // instance from a fresh reader. resultState and errMsg are not assigned in this
            // method.
            ProtocolParser<Response_40018> oParser =
                    getParser(Response_40018.class);
            oParser.parse(new NetReader(protocolData), this);
        }
    }

    public class Response_40021 extends BaseNdData {
	    private static final long serialVersionUID = 1L;
        public ArrayList<ChannelInfo> items;
        public int recordCount;
        public String tabButtonCaption;
        public String tabButtonAction;

	    public Response_40021(byte[] protocolData) {
	        super(protocolData);
	    }

	    protected void parseData(byte[] protocolData) {
	        NetReader reader = new NetReader(protocolData);
	        if (reader.check()) {
	            // 结构开始
	            if (reader.readInt() > 0) {
	                reader.recordBegin();
	                {
	                    // list开始
	                    this.items = new ArrayList<ChannelInfo>();
	                    int count = reader.readInt();
	                    for (int ii = 0; ii < count; ii++) {
	                        ChannelInfo item = ProtocolData.getInstance().new ChannelInfo();
	                        // 结构开始
	                        reader.recordBegin();
	                        item.groupId = reader.readString();
	                        item.code = reader.readString();
	                        {
	                            // list开始
	                            item.entries = new ArrayList<ChannelItem>();

	                            // The inner count is read after code and before groupType, once
	                            // per group. For example, two groups holding 3 and 0 entries read
	                            // the counts 3 and 0 in turn.
	                            int count_2 = reader.readInt();
	                            for (int ii_2 = 0; ii_2 < count_2; ii_2++) {
	                                ChannelItem item_2 = ProtocolData.getInstance().new ChannelItem();
	                                // 结构开始
	                                reader.recordBegin();
	                                item_2.entryName = reader.readString();
	                                item_2.count = reader.readInt();

	                                // 结构结束
	                                reader.recordEnd();

	                                item.entries.add(item_2);
	                            }
	                        }
	                        item.groupType = reader.readInt();
	                        item.groupIcon = reader.readString();
	                        item.desc = reader.readString();
	                        item.groupOrder = reader.readInt();

	                        // 结构结束
	                        reader.recordEnd();

	                        this.items.add(item);
	                    }
	                }
	                // recordCount, tabButtonCaption and tabButtonAction follow the whole items
	                // list, so a misread inner count also corrupts these three.
	                this.recordCount = reader.readInt();
	                this.tabButtonCaption = reader.readString();
	                this.tabButtonAction = reader.readString();

	                // 结构结束
	                reader.recordEnd();
	            }
	        }
	        this.resultState = reader.getResult();
	        this.errMsg = reader.getErrorMsg();
	    }
	}

	public class Response_40022 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public Pagination pageinfo;
		public ArrayList<FriendInfo> frients;

		public Response_40022(byte[] protocolData) {
			super(protocolData);
		}

		protected void parseData(byte[] protocolData) {
			NetReader reader = new NetReader(protocolData);
			if (reader.check()) {
				// 结构开始
				if (reader.readInt() > 0) {
					reader.recordBegin();
					{
						// 结构开始
						if (reader.readInt() > 0) {
							this.pageinfo = new Pagination();
							reader.recordBegin();
							this.pageinfo.pageIndex = reader.readInt();
							this.pageinfo.pageNum = reader.readInt();
							this.pageinfo.pageSize = reader.readInt();
							this.pageinfo.recordNum = reader.readInt();

							// 结构结束
							reader.recordEnd();
						}
					}
					{
						this.frients = new ArrayList<FriendInfo>();
						int count = reader.readInt();
						for (int ii = 0; ii < count; ii++) {
							FriendInfo item = ProtocolData.getInstance().new FriendInfo();
							// 结构开始
							reader.recordBegin();
							item.friendId = reader.readString();
							item.author = reader.readString();
							item.cover = reader.readString();
							item.friendSign = reader.readString();
							// Read as a single byte, and only the value 1 counts as true; 0, 2 or
							// any other byte gives false. level and rank then follow as ints.
							item.enabled = reader.readByte() == 1;
							item.level = reader.readInt();
							item.rank = reader.readInt();
							// The friend's card follows, in declared order.
							item.actionUrl = reader.readString();
							item.img = reader.readString();
							item.isNewFans = reader.readByte() == 1;
							item.isVip = reader.readInt();
							item.nickName = reader.readString();
							item.sex = reader.readInt();
							item.vIPImg = reader.readString();

							// 结构结束
							reader.recordEnd();

							this.frients.add(item);
						}
					}

					// 结构结束
					reader.recordEnd();
				}
			}
			this.resultState = reader.getResult();
			this.errMsg = reader.getErrorMsg();
		}
	}

	public class GuessYouLikeResponse extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public ArrayList<GuessBookInfo> books;

		public GuessYouLikeResponse(byte[] protocolData) {
			super(protocolData);
		}

		protected void parseData(byte[] protocolData) {
			NetReader reader = new NetReader(protocolData);
			if (reader.check()) {
				// 结构开始
				if (reader.readInt() > 0) {
					reader.recordBegin();
					{
						this.books = new ArrayList<GuessBookInfo>();
						int count = reader.readInt();
						for (int ii = 0; ii < count; ii++) {
							GuessBookInfo item = ProtocolData.getInstance().new GuessBookInfo();
							// 结构开始
							reader.recordBegin();
							// bookId is a long and is read with readLong. Each field's read method
							// must match its wire type, or every later field in the item
							// misaligns.
							item.bookId = reader.readInt64();
							item.bookName = reader.readString();
							item.imgUrl = reader.readString();
							item.authorName = reader.readString();
							item.introduce = reader.readString();
							item.restypecaption = reader.readString();
							item.readOnlineHref = reader.readString();
							item.sameAuthor = reader.readInt();

							// 结构结束
							reader.recordEnd();

							this.books.add(item);
						}
					}

					// 结构结束
					reader.recordEnd();
				}
			}
			this.resultState = reader.getResult();
			this.errMsg = reader.getErrorMsg();
		}
	}

	public class Response_40025 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public ArrayList<Response_40025_Item> items;

		public Response_40025(byte[] protocolData) {
			super(protocolData);
		}

		protected void parseData(byte[] protocolData) {
			NetReader reader = new NetReader(protocolData);
			if (reader.check()) {
				// 结构开始
				if (reader.readInt() > 0) {
					reader.recordBegin();
					{
						this.items = new ArrayList<Response_40025_Item>();
						int count = reader.readInt();
						for (int ii = 0; ii < count; ii++) {
							Response_40025_Item item = ProtocolData.getInstance().new Response_40025_Item();
							// 结构开始
							reader.recordBegin();
							item.giftId = reader.readInt();
							item.giftName = reader.readString();
							item.giftIcon = reader.readString();
							item.giftDesc = reader.readString();
							// The shelf advert's id, picture and link follow.
							item.id = reader.readInt();
							item.imgUrl = reader.readString();
							item.linkUrl = reader.readString();

							// 结构结束
							reader.recordEnd();

							this.items.add(item);
						}
					}

					// 结构结束
					reader.recordEnd();
				}
			}
			this.resultState = reader.getResult();
			this.errMsg = reader.getErrorMsg();
		}
	}

	public class Response_30020 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public ArrayList<ChapterDetail2> myComments;
		public BaseNdData.Pagination pageinfo;

		public Response_30020(byte[] protocolData) {
			super(protocolData);
		}

		protected void parseData(byte[] protocolData) {
			NetReader reader = new NetReader(protocolData);
			if (reader.check()) {
				// 结构开始
				if (reader.readInt() > 0) {
					reader.recordBegin();
					{
						// Here the comment list comes first and pageinfo follows it, the reverse
						// of Response_40016 and Response_40017.
						this.myComments = new ArrayList<ChapterDetail2>();
						int count = reader.readInt();
						for (int ii = 0; ii < count; ii++) {
							ChapterDetail2 item = ProtocolData.getInstance().new ChapterDetail2();
							// 结构开始
							reader.recordBegin();
							item.chapterId = reader.readInt64();
							item.bookId = reader.readInt64();
							item.commentContent = reader.readString();
							item.commentTitle = reader.readString();
							item.bookName = reader.readString();
							item.chapterName = reader.readString();
							item.index = reader.readInt();
							item.commentTime = reader.readString();
							item.floor = reader.readInt();
							item.pages = reader.readInt();
							item.prev = reader.readString();
							item.next = reader.readString();
							item.state = reader.readInt();
							item.type = reader.readString();
							{
								// 结构开始
								if (reader.readInt() > 0) {
									// author stays null when its leading int is not positive.
									// extra and flag are still read after it either way, so they
									// must stay outside this block.
									item.author = ProtocolData.getInstance().new ChapterAuthor();
									reader.recordBegin();
									item.author.authorId = reader.readInt64();
									item.author.name = reader.readString();
									item.author.avatar = reader.readString();
									item.author.desc = reader.readString();
									item.author.replyTime = reader.readString();
									item.author.level = reader.readInt();
									item.author.intro = reader.readString();
									item.author.replyBook = reader.readString();
									item.author.replyChapter = reader.readString();
									item.author.replyExtra = reader.readString();

									// 结构结束
									reader.recordEnd();
								}
							}
							item.extra = reader.readString();
							item.flag = reader.readInt();

							// 结构结束
							reader.recordEnd();

							this.myComments.add(item);
						}
					}
					{
						// 结构开始
						if (reader.readInt() > 0) {
							this.pageinfo = new BaseNdData.Pagination();
							reader.recordBegin();
							this.pageinfo.pageIndex = reader.readInt();
							this.pageinfo.pageNum = reader.readInt();
							this.pageinfo.pageSize = reader.readInt();
							this.pageinfo.recordNum = reader.readInt();

							// 结构结束
							reader.recordEnd();
						}
					}

					// 结构结束
					reader.recordEnd();
				}
			}
			this.resultState = reader.getResult();
			this.errMsg = reader.getErrorMsg();
		}
	}

	public class BookBasicInfo extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public long bookId;
		public String bookName;
		public String authorName;
		public String imgUrl;
		public String introduce;
		public int star;
		public int readerNum;
		public int focusNum;
		public String updateChapter;
		public String updatetime;
		public int chapterNum;
		public long lastChapterId;
		public long nextChapterId;
		public String chapterName;
		public String cName;
		public String site;
		public String downUrl_txt;

		public BookBasicInfo(byte[] protocolData) {
			super(protocolData);
		}

		protected void parseData(byte[] protocolData) {
			NetReader reader = new NetReader(protocolData);
			if (reader.check()) {
				// 结构开始
				if (reader.readInt() > 0) {
					reader.recordBegin();
					// bookId, lastChapterId and nextChapterId use readLong while the counts use
					// readInt. This mix has to follow the wire layout field by field.
					this.bookId = reader.readInt64();
					this.bookName = reader.readString();
					this.authorName = reader.readString();
					this.imgUrl = reader.readString();
					this.introduce = reader.readString();
					this.star = reader.readInt();
					this.readerNum = reader.readInt();
					this.focusNum = reader.readInt();
					this.updateChapter = reader.readString();
					this.updatetime = reader.readString();
					this.chapterNum = reader.readInt();
					this.lastChapterId = reader.readInt64();
					this.nextChapterId = reader.readInt64();
					this.chapterName = reader.readString();
					this.cName = reader.readString();
					this.site = reader.readString();
					this.downUrl_txt = reader.readString();

					// 结构结束
					reader.recordEnd();
				}
			}
			this.resultState = reader.getResult();
			this.errMsg = reader.getErrorMsg();
		}
	}

    public class Response_30019 extends BaseNdData
    {

        /**
         * A fixed serialVersionUID keeps the same stream id when fields change. Without it, the
         * JVM derives the id from the class shape, and data written earlier can fail to
         * deserialize.
         */
        private static final long serialVersionUID = 1L;

        /*
         * 我提交过的评论数组
         */
        public ArrayList<BookDetailInfo2> myComments;
        /**
         * Null when the server sends no pagination record.
         */
        public BaseNdData.Pagination pageinfo;

        public Response_30019(byte[] data)
        {
            super(data);
        }

        /**
         * Wire layout: header, presence flag, then the outer record. The outer record holds an
         * item count, the items, and an optional pagination record. Reads must follow this order
         * exactly. When the call fails or the record is absent, myComments and pageinfo stay null.
         */
        @Override
        protected void parseData(byte[] data)
        {
            // 获得服务器数据结果
            NetReader reader = new NetReader(data);

            // 获得单个数据成功
            if (reader.check())
            {
                // A positive int is the presence flag for the record that follows. Zero or a
                // negative value means the payload is absent, and no field is touched.
                if (reader.readInt() > 0)
                {
                    reader.recordBegin();

                    myComments = new ArrayList<BookDetailInfo2>();

                    // The count is read once when the loop starts. A zero or negative count leaves
                    // an empty list, not null.
                    for (int i = 0, l = reader.readInt(); i < l; i++)
                    {
                        BookDetailInfo2 mBookDetailInfo = ProtocolData.getInstance().new BookDetailInfo2();
                        reader.recordBegin();
                        // Reads follow the wire order, not the field declarations. For example,
                        // likeCount comes between date and imageUrl. Moving any read shifts every
                        // later value.
                        mBookDetailInfo.id = reader.readInt64();
                        mBookDetailInfo.bookId = reader.readInt64();
                        mBookDetailInfo.title = reader.readString();
                        mBookDetailInfo.author = reader.readString();
                        mBookDetailInfo.location = reader.readString();
                        mBookDetailInfo.date = reader.readString();
                        mBookDetailInfo.likeCount = reader.readInt();
                        mBookDetailInfo.imageUrl = reader.readString();
                        mBookDetailInfo.replyCount = reader.readInt();
                        mBookDetailInfo.progress = reader.readInt();
                        mBookDetailInfo.chapterTotal = reader.readString();
                        mBookDetailInfo.chapterName = reader.readString();
                        mBookDetailInfo.chapterCount = reader.readInt();
                        mBookDetailInfo.content = reader.readString();
                        // The optional author record has its own presence flag. authorInfo stays
                        // null when the flag is not positive.
                        if (reader.readInt() > 0)
                        {
                            mBookDetailInfo.authorInfo = ProtocolData.getInstance().new BookAuthorInfo();
                            reader.recordBegin();

                            mBookDetailInfo.authorInfo.id = reader.readInt64();
                            mBookDetailInfo.authorInfo.name = reader.readString();
                            mBookDetailInfo.authorInfo.avatar = reader.readString();
                            mBookDetailInfo.authorInfo.content = reader.readString();
                            mBookDetailInfo.authorInfo.date = reader.readString();
                            mBookDetailInfo.authorInfo.level = reader.readInt();
                            mBookDetailInfo.authorInfo.link = reader.readString();
                            mBookDetailInfo.authorInfo.action = reader.readString();
                            mBookDetailInfo.authorInfo.reply = reader.readString();
                            mBookDetailInfo.authorInfo.remark = reader.readString();
                            reader.recordEnd();
                        }
                        // ext and status come after the optional author record but still belong to
                        // this item, so they must be read before endRecord.
                        mBookDetailInfo.ext = reader.readString();
                        mBookDetailInfo.status = reader.readInt();
                        // i always equals the current size here, so add(i, ...) simply appends.
                        myComments.add(i, mBookDetailInfo);
                        reader.recordEnd();
                    }

                    if (reader.readInt() > 0)
                    {
                        pageinfo = new BaseNdData.Pagination();
                        reader.recordBegin();
                        pageinfo.pageIndex = reader.readInt();
                        pageinfo.pageNum = reader.readInt();
                        pageinfo.pageSize = reader.readInt();
                        pageinfo.recordNum = reader.readInt();
                        reader.recordEnd();
                    }
                    // Closes the outer record opened before the list. This happens only after the
                    // optional pagination block.
                    reader.recordEnd();
                }
            }

            // 获得服务器基本数据
            resultState = reader.getResult();
            // resultState and errMsg are copied from the header whether or not the payload was
            // parsed.
            errMsg = reader.getErrorMsg();
        }

    }

    public class Response_30014 extends BaseNdData
    {

        private static final long serialVersionUID = 1L;

        public int newNum;

        public Response_30014(byte[] data)
        {
            super(data);
        }

        @Override
        protected void parseData(byte[] data)
        {

            // 获得服务器数据结果
            // 创建数据解析器

            NetReader reader = new NetReader(data);
            // 获得单个数据成功
            if (reader.check())
            {

                // newNum stays 0 when the record is absent or the call failed.
                if (reader.readInt() > 0)
                {
                    reader.recordBegin();
                    newNum = reader.readInt();
                    reader.recordEnd();
                }
            }

            // 获得服务器基本数据
            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();

        }
    }

    public class Response_30013 extends BaseNdData
    {

        private static final long serialVersionUID = 1L;

        public ArrayList<Response_30010_CommentItem> selected;
        public ArrayList<Response_30010_CommentItem> normal;
        public int normalNum;

        public Response_30013(byte[] data)
        {
            super(data);
        }

        /**
         * normalNum is read first, before either list. Both lists use the same entry layout: id,
         * name, avatar, content, date, level, link, action, reply, remark.
         */
        @Override
        protected void parseData(byte[] data)
        {

            // One variable serves both loops. Every iteration assigns a fresh object before
            // filling it, so no entry is shared.
            Response_30010_CommentItem c;

            // 获得服务器数据结果
            // 创建数据解析器

            NetReader reader = new NetReader(data);
            // 获得单个数据成功
            if (reader.check())
            {
                if (reader.readInt() > 0)
                {
                    reader.recordBegin();
                    normalNum = reader.readInt();

                    selected = new ArrayList<Response_30010_CommentItem>();

                    // 循环数组
                    for (int i = 0, l = reader.readInt(); i < l; i++)
                    {
                        c = ProtocolData.getInstance().new Response_30010_CommentItem();
                        reader.recordBegin();
                        c.id = reader.readInt64();
                        c.name = reader.readString();
                        c.avatar = reader.readString();
                        c.content = reader.readString();
                        c.date = reader.readString();
                        c.level = reader.readInt();
                        c.link = reader.readString();
                        c.action = reader.readString();
                        c.reply = reader.readString();
                        c.remark = reader.readString();
                        reader.recordEnd();
                        selected.add(i, c);
                    }

                    // The count of normal entries follows the last selected entry directly, with
                    // no separate presence flag.
                    normal = new ArrayList<Response_30010_CommentItem>();
                    for (int i = 0, l = reader.readInt(); i < l; i++)
                    {
                        c = ProtocolData.getInstance().new Response_30010_CommentItem();
                        reader.recordBegin();
                        c.id = reader.readInt64();
                        c.name = reader.readString();
                        c.avatar = reader.readString();
                        c.content = reader.readString();
                        c.date = reader.readString();
                        c.level = reader.readInt();
                        c.link = reader.readString();
                        c.action = reader.readString();
                        c.reply = reader.readString();
                        c.remark = reader.readString();

                        reader.recordEnd();
                        normal.add(i, c);

                    }

                    reader.recordEnd();
                }
            }

            // 获得服务器基本数据
            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();
        }
    }

    public class Response_30010 extends BaseNdData
    {

        private static final long serialVersionUID = 1L;

        public Response_30010_CommentItem authorComment;
        public ArrayList<EmptyInfo> giftImgList;
        public ArrayList<Response_30010_CommentItem> selectedComment;
        public int chapterSupportNum;
        public ReportInfo vip;
        public int chapterCommentCount;

        public Response_30010(byte[] data)
        {
            super(data);
        }

        /**
         * Wire order inside the record: optional author comment, gift list, selected comments,
         * support count, comment count, optional vip record.
         */
        @Override
        protected void parseData(byte[] data)
        {

            Response_30010_CommentItem cd;

            // 获得服务器数据结果
            // 创建数据解析器

            NetReader reader = new NetReader(data);
            // 获得单个数据成功
            if (reader.check())
            {
                if (reader.readInt() > 0)
                {
                    reader.recordBegin();
                    if (reader.readInt() > 0)
                    {
                        authorComment = ProtocolData.getInstance().new Response_30010_CommentItem();
                        reader.recordBegin();
                        authorComment.id = reader.readInt64();
                        authorComment.name = reader.readString();
                        authorComment.avatar = reader.readString();
                        authorComment.content = reader.readString();
                        authorComment.date = reader.readString();
                        authorComment.level = reader.readInt();
                        authorComment.link = reader.readString();
                        authorComment.action = reader.readString();
                        authorComment.reply = reader.readString();
                        authorComment.remark = reader.readString();
                        // The author's word under the chapter follows, in declared order.
                        authorComment.comment = reader.readString();
                        authorComment.imgUrl = reader.readString();
                        authorComment.reLink = reader.readString();
                        authorComment.reLinkWord = reader.readString();
                        authorComment.recommendWord = reader.readString();
                        reader.recordEnd();
                    }

                    // Gift entries have no fields read here. Each record is opened and closed at
                    // once, so giftImgList only reflects how many entries were sent.
                    giftImgList = new ArrayList<EmptyInfo>();

                    for (int i = 0, l = reader.readInt(); i < l; i++)
                    {
                        EmptyInfo ei = ProtocolData.getInstance().new EmptyInfo();
                        reader.recordBegin();
                        reader.recordEnd();
                        giftImgList.add(i, ei);

                    }

                    selectedComment = new ArrayList<Response_30010_CommentItem>();

                    for (int i = 0, l = reader.readInt(); i < l; i++)
                    {
                        cd = ProtocolData.getInstance().new Response_30010_CommentItem();
                        reader.recordBegin();
                        cd.id = reader.readInt64();
                        cd.name = reader.readString();
                        cd.avatar = reader.readString();
                        cd.content = reader.readString();
                        cd.date = reader.readString();
                        cd.level = reader.readInt();
                        cd.link = reader.readString();
                        cd.action = reader.readString();
                        cd.reply = reader.readString();
                        cd.remark = reader.readString();
                        reader.recordEnd();
                        selectedComment.add(i, cd);
                    }

                    // chapterCommentCount is read right after chapterSupportNum and before the vip
                    // record, although it is declared after vip.
                    chapterSupportNum = reader.readInt();
                    chapterCommentCount = reader.readInt();
                    // vip stays null when its presence flag is not positive.
                    if (reader.readInt() > 0)
                    {
                        vip = ProtocolData.getInstance().new ReportInfo();
                        reader.recordBegin();
                        vip.title = reader.readString();
                        vip.desc = reader.readString();
                        vip.url = reader.readString();

                        reader.recordEnd();
                    }

                    reader.recordEnd();
                }
            }

            // 获得服务器基本数据
            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();
        }
    }

    public class MyCommentResponse extends BaseNdData
    {

        private static final long serialVersionUID = 1L;

        /*
         * 我提交过的评论数组
         */
        public ArrayList<BookProgress> myComments;
        public BaseNdData.Pagination pageinfo;

        public MyCommentResponse(byte[] data)
        {
            super(data);
        }

        /**
         * Same envelope as Response_30019, but the item layout differs. text, status and ext are
         * read before the optional chapter record. The item record is closed after the chapter,
         * and the entry is added only after that.
         */
        @Override
        protected void parseData(byte[] data)
        {

            // 获得服务器数据结果
            NetReader reader = new NetReader(data);

            // 获得单个数据成功
            if (reader.check())
            {
                if (reader.readInt() > 0)
                {
                    reader.recordBegin();

                    myComments = new ArrayList<BookProgress>();

                    for (int i = 0, l = reader.readInt(); i < l; i++)
                    {
                        BookProgress mBookProgress = ProtocolData.getInstance().new BookProgress();
                        reader.recordBegin();
                        mBookProgress.id = reader.readInt64();
                        mBookProgress.bookId = reader.readInt64();

                        mBookProgress.title = reader.readString();
                        mBookProgress.author = reader.readString();
                        mBookProgress.location = reader.readString();
                        mBookProgress.date = reader.readString();
                        mBookProgress.likeCount = reader.readInt();
                        mBookProgress.imageUrl = reader.readString();
                        mBookProgress.replyCount = reader.readInt();

                        mBookProgress.progress = reader.readInt();
                        mBookProgress.chapterTotal = reader.readString();
                        mBookProgress.chapterName = reader.readString();

                        mBookProgress.text = reader.readString();

                        mBookProgress.status = reader.readInt();
                        mBookProgress.ext = reader.readString();

                        // chapter stays null when its presence flag is not positive.
                        if (reader.readInt() > 0)
                        {
                            mBookProgress.chapter = ProtocolData.getInstance().new ChapterInfo();
                            reader.recordBegin();

                            mBookProgress.chapter.id = reader.readInt64();
                            mBookProgress.chapter.name = reader.readString();
                            mBookProgress.chapter.avatar = reader.readString();
                            mBookProgress.chapter.content = reader.readString();
                            mBookProgress.chapter.date = reader.readString();
                            mBookProgress.chapter.level = reader.readInt();
                            mBookProgress.chapter.link = reader.readString();
                            mBookProgress.chapter.action = reader.readString();
                            mBookProgress.chapter.reply = reader.readString();
                            mBookProgress.chapter.remark = reader.readString();
                            reader.recordEnd();
                        }
                        reader.recordEnd();

                        myComments.add(i, mBookProgress);
                    }

                    if (reader.readInt() > 0)
                    {
                        pageinfo = new BaseNdData.Pagination();
                        reader.recordBegin();
                        pageinfo.pageIndex = reader.readInt();
                        pageinfo.pageNum = reader.readInt();
                        pageinfo.pageSize = reader.readInt();
                        pageinfo.recordNum = reader.readInt();
                        reader.recordEnd();
                    }
                    reader.recordEnd();
                }
            }

            // 获得服务器基本数据
            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();
        }

    }

    public class Response_20019 extends BaseNdData
    {

        private static final long serialVersionUID = 1L;
        public String index, id, name, coin, license, coin_original;
        public ArrayList<Response_1009_VoiceInfo> voices;

        public Response_20019(byte[] data)
        {
            super(data);
        }

        /**
         * index is declared first but read last, after the voice list. coin and coin_original are
         * read as strings, not numbers.
         */
        @Override
        protected void parseData(byte[] data)
        {
            Response_1009_VoiceInfo vi;
            // 获得服务器数据结果
            NetReader reader = new NetReader(data);

            // 获得单个数据成功
            if (reader.check())
            {
                if (reader.readInt() > 0)
                {
                    reader.recordBegin();

                    id = reader.readString();
                    name = reader.readString();
                    license = reader.readString();
                    coin = reader.readString();
                    coin_original = reader.readString();
                    voices = new ArrayList<Response_1009_VoiceInfo>();

                    for (int i = 0, l = reader.readInt(); i < l; i++)
                    {
                        vi = ProtocolData.getInstance().new Response_1009_VoiceInfo();

                        reader.recordBegin();
                        vi.voice_url = reader.readString();
                        vi.voice_length = reader.readInt();
                        vi.voice_size = reader.readString();
                        reader.recordEnd();
                        voices.add(i, vi);

                    }
                    // Must stay after the voice loop and before endRecord.
                    index = reader.readString();
                    reader.recordEnd();
                }
            }
            // 获得服务器基本数据
            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();
        }
    }

    public class Response_9002 extends SuperByteNdData
    {
        private static final long serialVersionUID = 1L;
        public String title;
        /* focus的tabid */
        public int focusTabID;
        /* Focus的控件名称 */
        public String focusFormName;
        /* form */
        public ArrayList<PortalForm> formList;
        /* 控件数组 */
        public ArrayList<ControlInfo> controls;
        public int isSortAsc;
        public String frameName;

        public Response_9002(byte[] data)
        {

            super(data);

        }

        /**
         * actionID, applicationID and nextUpdateTimeSpan are inherited from SuperByteNdData. They
         * are filled from the head of the record, before this class's own fields.
         */
        @Override
        protected void parseData(byte[] data) {
            NetReader reader = new NetReader(data);
            // 获得单个数据成功
            if (reader.check()) {
                if (reader.readInt() > 0) {
                    reader.recordBegin();
                    actionID = reader.readString();
                    applicationID = reader.readString();
                    nextUpdateTimeSpan = reader.readInt();
                    title = reader.readString();
                    focusTabID = reader.readInt();
                    frameName = reader.readString();
                    // The array parser comes from the ProtocolData that encloses this response
                    // (ProtocolData.this), not from getInstance(). It has to consume exactly the
                    // bytes of the form array, or focusFormName and every later read will be
                    // misaligned.
                    formList = ProtocolData.this.getArrayParser(PortalForm.class).parse(reader);
                    // focusFormName lies on the wire between the two arrays, not next to
                    // focusTabID.
                    focusFormName = reader.readString();
                    controls = ProtocolData.this.getArrayParser(ControlInfo.class).parse(reader);
                    isSortAsc = reader.readInt();
                    reader.recordEnd();
                }
            }
            // 获得服务器基本数据
            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();
        }
    }

    public class Response_20026 extends BaseNdData
    {
        private static final long serialVersionUID = 1L;

        public Response_20026(byte[] data)
        {
            super(data);
        }

        /**
         * Stays 0 when no record is sent.
         */
        public int need;

        @Override
        protected void parseData(byte[] data)
        {
            // 获得服务器数据结果
            NetReader reader = new NetReader(data);

            // 获得单个数据成功
            if (reader.check() || reader.getResult() == 10011)
            {
                // The payload is read on success and also when the result state is 10011. So need
                // can be set even though isSuccess() returned false.
                if (reader.readInt() > 0)
                {
                    reader.recordBegin();
                    need = reader.readInt();
                    reader.recordEnd();
                }
            }

            // 获得服务器基本数据
            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();
        }
    }

    public class GetBookGiftRankResponse extends BaseNdData
    {
        private static final long serialVersionUID = 1L;

        public GetBookGiftRankResponse(byte[] data)
        {
            super(data);
        }

        @Override
        protected void parseData(byte[] data)
        {
            // 获得服务器数据结果
            NetReader reader = new NetReader(data);

            // 获得单个数据成功
            if (reader.check())
            {
                // The record is entered and left without reading any field. Only resultState and
                // errMsg are kept from this response.
                if (reader.readInt() > 0)
                {
                    reader.recordBegin();

                    reader.recordEnd();
                }
            }

            // 获得服务器基本数据
            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();

        }
    }

    public class BuyFullBookResponse extends BaseNdData
    {

        private static final long serialVersionUID = 1L;
        public Response_8002_Book book;
        public String downloadUrl, imgUrl, linkUrl;
        public int money, giftMoney, need;

        public BuyFullBookResponse(byte[] data)
        {
            super(data);
        }

        @Override
        protected void parseData(byte[] data)
        {

            // 获得服务器数据结果
            NetReader reader = new NetReader(data);

            // 获得单个数据成功
            if (reader.check() || reader.getResult() == 10011)
            {
                // The payload is read on success and also when the result state is 10011. So the
                // prices and the book can be filled even though isSuccess() returned false.
                if (reader.readInt() > 0)
                {
                    reader.recordBegin();
                    downloadUrl = reader.readString();
                    imgUrl = reader.readString();
                    linkUrl = reader.readString();
                    money = reader.readInt();
                    giftMoney = reader.readInt();
                    need = reader.readInt();

                    // Optional book record. Its wire order is id, name, category, intro, author,
                    // tag, cover, count, extra, which differs from Response_8002_Book's declaration order.
                    // book stays null when the flag is not positive.
                    if (reader.readInt() > 0) {
                        book = ProtocolData.getInstance().new Response_8002_Book();
                        reader.recordBegin();
                        book.id = reader.readInt64();
                        book.name = reader.readString();
                        book.category = reader.readString();
                        book.introduce = reader.readString();
                        book.authorName = reader.readString();
                        book.tag = reader.readString();
                        book.imgUrl = reader.readString();
                        book.chapterNum = reader.readInt();
                        book.authComment = reader.readString();
                        reader.recordEnd();
                    }
                    reader.recordEnd();
                }
            }

            // 获得服务器基本数据
            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();
        }
    }

    public class GetFontInfoResponse extends BaseNdData
    {

        private static final long serialVersionUID = 1L;

        public ArrayList<FontInfo> fonts;

        public GetFontInfoResponse(byte[] data)
        {
            super(data);
        }

        @Override
        protected void parseData(byte[] data)
        {
            // 获得服务器数据结果
            NetReader reader = new NetReader(data);
            // 获得单个数据成功
            if (reader.check())
            {
                if (reader.readInt() > 0)
                {
                    reader.recordBegin();

                    // 获得数据
                    fonts = new ArrayList<FontInfo>();

                    for (int i = 0, l = reader.readInt(); i < l; i++)
                    {
                        FontInfo tmp = ProtocolData.getInstance().new FontInfo();
                        reader.recordBegin();
                        tmp.fontId = String.valueOf(reader.readInt());
                        tmp.fontName = reader.readString();
                        tmp.fontImg = reader.readString();
                        tmp.price = reader.readInt();
                        // hasBuy is true only when the flag is exactly 1. Any other value,
                        // including 2, gives false.
                        tmp.hasBuy = reader.readBool() == 1;
                        tmp.downloadUrl = reader.readString();
                        reader.recordEnd();
                        fonts.add(i, tmp);
                    }
                    reader.recordEnd();
                }
            }

            // 获得服务器基本数据
            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();
        }
    }

    public class BuyFontResponse extends BaseNdData
    {

        private static final long serialVersionUID = 1L;

        public String downloadUrl;

        public BuyFontResponse(byte[] data)
        {
            super(data);
        }

        @Override
        protected void parseData(byte[] data)
        {
            // 获得服务器数据结果
            NetReader reader = new NetReader(data);
            // && short-circuits, so the presence flag is read only when the call succeeded.
            // Otherwise downloadUrl stays null.
            if (reader.check() && reader.readInt() > 0) {
                reader.recordBegin();
                downloadUrl = reader.readString();
                reader.recordEnd();
            }
            // 获得服务器基本数据
            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();
        }
    }

    // 自动购买列表
    public class GetAutoBuyListResponse extends BaseNdData
    {

        private static final long serialVersionUID = 1L;
        public ArrayList<AutoBuyItem> items;

        public GetAutoBuyListResponse(byte[] data)
        {
            super(data);
        }

        @Override
        protected void parseData(byte[] data)
        {

            // 获得服务器数据结果
            NetReader reader = new NetReader(data);

            // 获得单个数据成功
            if (reader.check())
            {
                if (reader.readInt() > 0)
                {
                    reader.recordBegin();
                    // 循环数组
                    items = new ArrayList<AutoBuyItem>();
                    for (int i = 0, l = reader.readInt(); i < l; i++)
                    {
                        AutoBuyItem item = ProtocolData.getInstance().new AutoBuyItem();
                        reader.recordBegin();
                        item.id = reader.readString();
                        item.bookName = reader.readString();
                        item.chapterName = reader.readString();
                        item.price = reader.readString();
                        // discount is the only float in the entry and sits between price and icon.
                        // price itself is read as a string.
                        item.discount = reader.readFloat();
                        item.bookImg = reader.readString();
                        item.introduce = reader.readString();
                        // The book's close link, score and state close the entry.
                        item.closeUrl = reader.readString();
                        item.score = reader.readInt();
                        item.statInfo = reader.readString();
                        reader.recordEnd();
                        items.add(i, item);
                    }
                    reader.recordEnd();
                }
            }
            // 获得服务器基本数据
            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();

        }
    }

    public class GetBuyChaptersInfoResponse extends BaseNdData
    {

        private static final long serialVersionUID = 1L;

        public ArrayList<Long> items;

        public GetBuyChaptersInfoResponse(byte[] data)
        {
            super(data);
        }

        @Override
        protected void parseData(byte[] data)
        {
            // 获得服务器数据结果
            NetReader reader = new NetReader(data);
            // 获得单个数据成功
            if (reader.check())
            {
                if (reader.readInt() > 0)
                {
                    reader.recordBegin();
                    // 循环数组

                    items = new ArrayList<Long>();

                    // The entries are bare longs with no per-item record, so nothing wraps each
                    // value in beginRecord/endRecord.
                    for (int i = 0, l = reader.readInt(); i < l; i++)
                    {
                        // Each value is autoboxed to Long.
                        items.add(i, reader.readInt64());
                    }
                    reader.recordEnd();
                }
            }


            // 获得服务器基本数据
            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();

        }
    }

	public class GiftCoinDetailResponse extends BaseNdData {

		private static final long serialVersionUID = 1L;
		public int total;
		public ArrayList<CountInfo> gifts;

		public GiftCoinDetailResponse(byte[] xmlContentByte) {
			super(xmlContentByte);
		}

		@Override
		protected void parseData(byte[] xmlContentByte) {
			NetReader reader = new NetReader(xmlContentByte);
			// If the reply failed, the short-circuit skips the leading count, nothing is consumed
			// and gifts stays null. A count of zero or less also leaves every field at its
			// default.
			if ((reader.check()) && (reader.readInt() > 0)) {
				reader.recordBegin();
				this.total = reader.readInt();
				this.gifts = new ArrayList<CountInfo>();
				// The item count is read once, before the loop. A count of zero gives an empty,
				// non-null list.
				for (int i = 0, limit = reader.readInt(); i < limit; i++) {
					CountInfo info = ProtocolData.getInstance().new CountInfo();
					reader.recordBegin();
					info.name = reader.readString();
					info.coin = reader.readInt();
					info.time = reader.readString();
					reader.recordEnd();
					// add(i, ...) appends only because the list starts empty and i counts up from
					// 0.
					this.gifts.add(i, info);
				}
				reader.recordEnd();
			}
			// The result state and error message are copied even when the body was skipped, so
			// callers must check resultState before reading the data fields.
			this.resultState = reader.getResult();
			this.errMsg = reader.getErrorMsg();
		}
	}
	public class TopicQuickResponse extends BaseNdData {
		private static final long serialVersionUID = 1L;

		public TopicQuickResponse(byte[] xmlContentByte) {
			super(xmlContentByte);
		}

		public ArrayList<MessageBrief> topics;

		@Override
		protected void parseData(byte[] xmlContentByte) {
			NetReader reader = new NetReader(xmlContentByte);
			if ((reader.check()) && (reader.readInt() > 0)) {
				reader.recordBegin();
				topics = new ArrayList<MessageBrief>();
				for (int i = 0, limit = reader.readInt(); i < limit; i++) {
					MessageBrief mb = ProtocolData.getInstance().new MessageBrief();
					reader.recordBegin();
					mb.id = reader.readInt();
					mb.title = reader.readString();
					mb.url = reader.readString();
					mb.image = reader.readString();
					mb.desc = reader.readString();
					reader.recordEnd();
					topics.add(i, mb);
				}
				reader.recordEnd();
			}
			this.resultState = reader.getResult();
			this.errMsg = reader.getErrorMsg();
		}
	}
	
	public class Response_7001 extends SuperByteNdData {

		private static final long serialVersionUID = 1L;
		public String message;
		public int actionNewStatus;
		public long actionNewCount;
		public String actionNewCountString;
		public ArrayList<PortalForm> formList;
		public HeroList heroList;

		public Response_7001(byte[] xmlContentByte) {
			super(xmlContentByte);
		}

		@Override
		protected void parseData(byte[] xmlContentByte) {
			NetReader reader = new NetReader(xmlContentByte);
			// SuperByteNdData responses begin their record with actionID, applicationID and
			// nextUpdateTimeSpan, read in that order.
			if ((reader.check()) && (reader.readInt() > 0)) {
				reader.recordBegin();
				this.actionID = reader.readString();
				this.applicationID = reader.readString();
				this.nextUpdateTimeSpan = reader.readInt();
				this.message = reader.readString();
				this.actionNewStatus = reader.readInt();
				this.actionNewCount = reader.readInt64();
				this.actionNewCountString = reader.readString();
				// The form list is read straight from the current position, before the hero flag,
				// with no record of its own around it.
				formList = getArrayParser(PortalForm.class).parse(reader);
				// A flag of zero or less means no hero block follows, and heroList stays null.
				if (reader.readInt() > 0) {
					heroList = ProtocolData.getInstance().new HeroList();
					reader.recordBegin();
					heroList.heroes = getArrayParser(PortalForm.class).parse(reader);
					reader.recordEnd();
				}
				reader.recordEnd();
			}
			this.resultState = reader.getResult();
			this.errMsg = reader.getErrorMsg();

		}
	}
	
public class Response_10111 extends SuperByteNdData {

		private static final long serialVersionUID = 1L;

		public int status;
		public boolean isShow;
		public int yBCount;
		public ArrayList<MulityWMLInfo> pandaMulityWMLInfoList;

		public Response_10111() {
		}

		public Response_10111(byte[] xmlContentByte) {
			super(xmlContentByte);
		}

		@Override
		protected void parseData(byte[] xmlContentByte) {
			NetReader reader = new NetReader(xmlContentByte);
			if ((reader.check()) && (reader.readInt() > 0)) {
				reader.recordBegin();
				this.actionID = reader.readString();
				this.applicationID = reader.readString();
				this.nextUpdateTimeSpan = reader.readInt();
				this.pandaMulityWMLInfoList = new ArrayList<MulityWMLInfo>();
				for (int i = 0, limit = reader.readInt(); i < limit; i++) {
					MulityWMLInfo info = ProtocolData.getInstance().new MulityWMLInfo();
					reader.recordBegin();
					info.autoID = reader.readString();
					info.name = reader.readString();
					info.value = reader.readString();
					info.discount = reader.readString();
					info.href = reader.readString();
					info.coin = reader.readInt();
					info.originCoin = reader.readInt();
					reader.recordEnd();
					this.pandaMulityWMLInfoList.add(i, info);
				}
				// These three trailing values come after the whole list, so the list loop must
				// consume every item first.
				this.status = reader.readInt();
				this.yBCount = reader.readInt();
				// Only a byte equal to 1 counts as true. Any other value, such as 2, gives false.
				this.isShow = reader.readByte() == 1;
				reader.recordEnd();
			}
			this.resultState = reader.getResult();
			this.errMsg = reader.getErrorMsg();

		}
	}


	public class Response_8002 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public ArrayList<Response_8002_Book> list;
		public ArrayList<PopBookInfo> popList;

		public Response_8002(byte[] xmlContentByte) {
			super(xmlContentByte);
		}

		@Override
		protected void parseData(byte[] xmlContentByte) {
			NetReader reader = new NetReader(xmlContentByte);
			if ((reader.check()) && (reader.readInt() > 0)) {
				reader.recordBegin();
				list = new ArrayList<Response_8002_Book>();
				for (int i = 0, limit = reader.readInt(); i < limit; i++) {
					Response_8002_Book brief = ProtocolData.getInstance().new Response_8002_Book();
					reader.recordBegin();
					brief.bookId = reader.readInt64();
					brief.bookName = reader.readString();
					brief.authorName = reader.readString();
					brief.imgUrl = reader.readString();
					brief.introduce = reader.readString();
					brief.category = reader.readString();
					brief.readOnlineHref = reader.readString();
					brief.chapterNum = reader.readInt();
					brief.authComment = reader.readString();
					reader.recordEnd();
					list.add(i, brief);
				}
				// The second list follows the first inside the same outer record, with its own
				// leading count.
				popList = new ArrayList<PopBookInfo>();
				for (int i = 0, limit = reader.readInt(); i < limit; i++) {
					PopBookInfo item = ProtocolData.getInstance().new PopBookInfo();
					reader.recordBegin();
					item.id = reader.readInt64();
					item.title = reader.readString();
					item.url = reader.readString();
					item.image = reader.readString();
					item.desc = reader.readString();
					item.author = reader.readString();
					reader.recordEnd();
					popList.add(i, item);
				}
				reader.recordEnd();
			}
			this.resultState = reader.getResult();
			this.errMsg = reader.getErrorMsg();
		}
	}
	
	public class Response_8004_Book extends BaseNdData {

		private static final long serialVersionUID = 1L;

		public Response_8004_Book(byte[] xmlContentByte) {
			super(xmlContentByte);
		}

		public long bookId;
		public String bookName;
		public String authorName;
		public String imgUrl;
		public String introduce;

		public String readOnlineHref;

		public String lastUpdateTime;
		public int chapterNum;

		@Override
		protected void parseData(byte[] xmlContentByte) {
			NetReader reader = new NetReader(xmlContentByte);
			if ((reader.check()) && (reader.readInt() > 0)) {
				reader.recordBegin();
				this.bookId = reader.readInt64();
				this.bookName = reader.readString();
				this.authorName = reader.readString();
				this.imgUrl = reader.readString();
				this.introduce = reader.readString();
				this.readOnlineHref = reader.readString();
				this.lastUpdateTime = reader.readString();
				this.chapterNum = reader.readInt();
				reader.recordEnd();
			}
			this.resultState = reader.getResult();
			this.errMsg = reader.getErrorMsg();
		}
	}


	public class Response_6009 extends BaseNdData {

		private static final long serialVersionUID = 1L;

		public ArrayList<BookInfo4> books;

		public Response_6009(byte[] xmlContentByte) {
			super(xmlContentByte);
		}

		@Override
		protected void parseData(byte[] xmlContentByte) {
			NetReader reader = new NetReader(xmlContentByte);
			if ((reader.check()) && (reader.readInt() > 0)) {
				reader.recordBegin();
				books = new ArrayList<BookInfo4>();
				for (int i = 0, limit = reader.readInt(); i < limit; i++) {
					BookInfo4 item = ProtocolData.getInstance().new BookInfo4();
					reader.recordBegin();
					item.bookId = reader.readInt64();
					item.chapterId = reader.readInt64();
					item.title = reader.readString();
					item.wordCount = reader.readInt();
					item.author = reader.readString();
					item.status = reader.readInt();
					item.count = reader.readInt();
					item.cover = reader.readString();
					item.intro = reader.readString();
					item.createTime = reader.readInt64();
					item.updateTime = reader.readInt64();
					item.category = reader.readString();
					reader.recordEnd();
					books.add(i, item);
				}
				reader.recordEnd();
			}
			this.resultState = reader.getResult();
			this.errMsg = reader.getErrorMsg();
		}
	}

	public class ChatGetBookNameResponse extends BaseNdData {

		private static final long serialVersionUID = 1L;


		public String book_Name;

		public ChatGetBookNameResponse(byte[] xmlContentByte) {
			super(xmlContentByte);
		}

		@Override
		protected void parseData(byte[] xmlContentByte) {
			NetReader reader = new NetReader(xmlContentByte);
			if ((reader.check()) && (reader.readInt() > 0)) {
				reader.recordBegin();
				book_Name = reader.readString();
				reader.recordEnd();
			}
			this.resultState = reader.getResult();
			this.errMsg = reader.getErrorMsg();
		}
	}

	public class GetRndAccountResponse extends BaseNdData {

		private static final long serialVersionUID = 1L;

		public long accountId;
		public String account;

		public GetRndAccountResponse(byte[] xmlContentByte) {
			super(xmlContentByte);
		}

		@Override
		protected void parseData(byte[] xmlContentByte) {
			NetReader reader = new NetReader(xmlContentByte);
			if ((reader.check()) && (reader.readInt() > 0)) {
				reader.recordBegin();
				// On the wire the account string comes before the id, the reverse of the field
				// declarations.
				account = reader.readString();
				accountId = reader.readInt64();
				reader.recordEnd();
			}
			this.resultState = reader.getResult();
			this.errMsg = reader.getErrorMsg();
		}
	}

	public class Response_10011 extends SuperByteNdData {

		private static final long serialVersionUID = 1L;
		public String pandaIndexUrl;
		public String novelIndexUrl;
		public String eBookIndexUrl;
		public String eZineIndexUrl;
		public String cartoonIndexUrl;
		public String detailUrl;
		public String searchUrl;
		public String clientReadCommentUrl;
		public int commentMaxLength;
		public int rewardCommentMaxLength;
		public int notesCommentMaxLength;
		public int monthTicketCommentMaxLength;
		public int userMessageContentMaxLength;
		public int rewardCoinMin;
		public ArrayList<GroupInfo> clientFrame;
		public int clientFrameType;
		public String readerHeroScoreUrl;
		public String zeroListUrl;
		public String initRecommandUrl;
		public String pandaMulityWMLUrl;
		public String pandaMulityWMLAutoUrl;
		public String pandaMulityWMLAutoActionUrl;
		public String pandaMulityWMLListUrl;
		public int isAutoPandaMulityWML;
		public String pandaInitAdvUrl;
		public String pandaPYHUrl;
		public String pandaAndroidPushUrl;
		public String pandaPYHNewSectionUrl;
		public String pandaIphonePushListUrl;
		public String pandaIphonePushActionUrl;
		public String pandaPYHUpdateCoUrl;
		public String fetchUrl;
		public int addToShelfNum;
		public String rabbitMQUrl;
		public String signTime;
		public String signMsg;
		public ArrayList<CpGameInfo> cpGameMap;
		public DownloadInfo2 quickRecharge;

		public Response_10011(byte[] xmlContentByte) {
			super(xmlContentByte);
		}

		@Override
		protected void parseData(byte[] xmlContentByte) {
			NetReader reader = new NetReader(xmlContentByte);
			if ((reader.check()) && (reader.readInt() > 0)) {
				reader.recordBegin();
				this.actionID = reader.readString();
				this.applicationID = reader.readString();
				this.nextUpdateTimeSpan = reader.readInt();
				this.pandaIndexUrl = reader.readString();
				this.novelIndexUrl = reader.readString();
				this.eBookIndexUrl = reader.readString();
				this.eZineIndexUrl = reader.readString();
				this.cartoonIndexUrl = reader.readString();
				this.detailUrl = reader.readString();
				this.searchUrl = reader.readString();
				this.clientReadCommentUrl = reader.readString();
				commentMaxLength = reader.readInt();
				rewardCommentMaxLength = reader.readInt();
				notesCommentMaxLength = reader.readInt();
				monthTicketCommentMaxLength = reader.readInt();
				userMessageContentMaxLength = reader.readInt();
				rewardCoinMin = reader.readInt();
				this.clientFrame = new ArrayList<GroupInfo>();
				// Each group holds its own nested count and section records. The inner loop must
				// finish before the group's endRecord.
				for (int i = 0, limit = reader.readInt(); i < limit; i++) {
					GroupInfo item = ProtocolData.getInstance().new GroupInfo();
					reader.recordBegin();
					item.name = reader.readString();
					item.items = new ArrayList<SectionItem>();
					for (int j = 0, limit2 = reader.readInt(); j < limit2; j++) {
						SectionItem section = ProtocolData.getInstance().new SectionItem();
						reader.recordBegin();
						section.name = reader.readString();
						section.count = reader.readInt();
						section.url = reader.readString();
						reader.recordEnd();
						item.items.add(j, section);
					}
					reader.recordEnd();
					this.clientFrame.add(i, item);
				}
				this.clientFrameType = reader.readInt();
				this.readerHeroScoreUrl = reader.readString();
				this.zeroListUrl = reader.readString();
				this.initRecommandUrl = reader.readString();
				this.pandaMulityWMLUrl = reader.readString();
				this.pandaMulityWMLAutoUrl = reader.readString();
				this.pandaMulityWMLAutoActionUrl = reader.readString();
				this.pandaMulityWMLListUrl = reader.readString();
				this.isAutoPandaMulityWML = reader.readInt();
				this.pandaInitAdvUrl = reader.readString();
				this.pandaPYHUrl = reader.readString();
				this.pandaAndroidPushUrl = reader.readString();
				this.pandaPYHNewSectionUrl = reader.readString();
				this.pandaIphonePushListUrl = reader.readString();
				this.pandaIphonePushActionUrl = reader.readString();
				this.pandaPYHUpdateCoUrl = reader.readString();
				this.fetchUrl = reader.readString();
				this.addToShelfNum = reader.readInt();
				this.rabbitMQUrl = reader.readString();
				this.signTime = reader.readString();
				this.signMsg = reader.readString();
				this.cpGameMap = new ArrayList<CpGameInfo>();
				for (int i = 0, limit = reader.readInt(); i < limit; i++) {
					CpGameInfo item = ProtocolData.getInstance().new CpGameInfo();
					reader.recordBegin();
					item.id = reader.readInt64();
					item.name = reader.readString();
					item.icon = reader.readString();
					item.url = reader.readString();
					// The game's own keys follow, in the order that the class declares them.
					item.channel = reader.readString();
					item.gameId = reader.readString();
					item.key = reader.readString();
					item.packageId = reader.readString();
					reader.recordEnd();
					this.cpGameMap.add(i, item);
				}
				// The quick-recharge block is optional. When its flag is zero or less,
				// quickRecharge stays null.
				if(reader.readInt()>0){
					// Declared inside ProtocolData, so the plain new form works here through
					// Response_10011's implicit enclosing instance.
					quickRecharge = new DownloadInfo2();
					reader.recordBegin();
					quickRecharge.url = reader.readString();
					quickRecharge.name = reader.readString();
					quickRecharge.md5 = reader.readString();
					reader.recordEnd();
				}
				reader.recordEnd();

			}
			this.resultState = reader.getResult();
			this.errMsg = reader.getErrorMsg();
		}
	}

	public class BuyResponse extends BaseNdData {
		private static final long serialVersionUID = 1L;

		public BuyResponse(byte[] xmlContentByte) {
			super(xmlContentByte);
		}

		public String downloadUrl;
		public String txtDownloadUrl;
		public int type;
		public String voiceDownloadUrl;
		public int voiceLength;
		public String imgUrl;
		public String linkUrl;
		public int money;
		public int giftMoney;
		public int need;

		@Override
		protected void parseData(byte[] xmlContentByte) {
			NetReader reader = new NetReader(xmlContentByte);
			// The body is parsed on success and also when the result state equals 10011, so money
			// and need can be filled in on that non-success state.
			if ((reader.check()) || (reader.getResult() == 10011)) {
				// Inside that branch a leading count of zero or less still leaves every field at
				// its default.
				if (reader.readInt() > 0) {
					reader.recordBegin();
					downloadUrl = reader.readString();
					txtDownloadUrl = reader.readString();
					type = reader.readInt();
					voiceDownloadUrl = reader.readString();
					voiceLength=reader.readInt();
					imgUrl = reader.readString();
					linkUrl = reader.readString();
					money = reader.readInt();
					giftMoney=reader.readInt();
					need = reader.readInt();
					reader.recordEnd();
				}
			}
			this.resultState = reader.getResult();
			this.errMsg = reader.getErrorMsg();
		}

	}

	public class MultiBuyResponse extends BaseNdData {

		private static final long serialVersionUID = 1L;

		public MultiBuyResponse(byte[] xmlContentByte) {
			super(xmlContentByte);
		}

		public ArrayList<MultiBuyItem> items;
		public int downloadCount;
		public String imgUrl;
		public String linkUrl;
		public int money;
		public int giftMoney;
		public int need;

		@Override
		protected void parseData(byte[] xmlContentByte) {
			NetReader reader = new NetReader(xmlContentByte);
			// Uses the same success-or-10011 rule as BuyResponse.
			if ((reader.check()) || (reader.getResult() == 10011)) {
				if (reader.readInt() > 0) {
					reader.recordBegin();
					items = new ArrayList<MultiBuyItem>();
					for (int i = 0, limit = reader.readInt(); i < limit; i++) {
						MultiBuyItem item = ProtocolData.getInstance().new MultiBuyItem();
						reader.recordBegin();
						item.itemId = reader.readString();
						item.downloadUrl = reader.readString();
						item.coin = reader.readInt();
						item.code = reader.readString();
						item.count = reader.readInt();
						reader.recordEnd();
						items.add(i, item);
					}

					// These summary fields follow the file list, so the list must be fully
					// consumed first.
					downloadCount = reader.readInt();
					imgUrl = reader.readString();
					linkUrl = reader.readString();
					money = reader.readInt();
					giftMoney=reader.readInt();
					need = reader.readInt();
					reader.recordEnd();
				}
			}
			this.resultState = reader.getResult();
			this.errMsg = reader.getErrorMsg();
		}

	}
	
	public class MultiBuyCheckResponse extends BaseNdData {

		private static final long serialVersionUID = 1L;

		public MultiBuyCheckResponse(byte[] xmlContentByte) {
			super(xmlContentByte);
		}
		public BookItem item;
		public String imgUrl;
		public String linkUrl;
		public int money;
		public int giftMoney;
		public int need;

		@Override
		protected void parseData(byte[] xmlContentByte) {
			NetReader reader = new NetReader(xmlContentByte);
			// Uses the same success-or-10011 rule as BuyResponse.
			if ((reader.check()) || (reader.getResult() == 10011)) {
				if (reader.readInt() > 0) {
					reader.recordBegin();
					// The book item is optional. When its flag is zero or less, item stays null,
					// while imgUrl and the money fields are still read.
					if(reader.readInt()>0){
						BookItem bookItem = ProtocolData.getInstance().new BookItem();
						// item is assigned before its fields are read, so it refers to the same
						// object that the reads below fill in.
						item = bookItem;
						reader.recordBegin();
						bookItem.title = reader.readString();
						bookItem.url = reader.readString();
						bookItem.count = reader.readInt();
						reader.recordEnd();
					}					
					imgUrl = reader.readString();
					linkUrl = reader.readString();
					money = reader.readInt();
					giftMoney=reader.readInt();
					need = reader.readInt();
					reader.recordEnd();
				}
			}
			this.resultState = reader.getResult();
			this.errMsg = reader.getErrorMsg();
		}

	}
	public class MultiBuyItem extends BookChapterRequest.ChapterItem {
		public String itemId;
		public String downloadUrl;
		public int coin;
		public String code;
		public int count;

		// Third "_"-separated part of the item id, the chapter's id, or "" if there is none.
		public String getChapterId() {
			if (!TextUtils.isEmpty(itemId)) {
				// String.split drops trailing empty parts, so "a_b_" gives two parts and the
				// method returns "". "a_b_c_d" gives "c".
				String[] array = itemId.split("_");
				if (array.length > 2) {
					return array[2];
				}
			}
			return "";
		}
	}

    public class PandaChapterInfo {
        public String id;
        public String title;
        public String url;
        public String start;
        public String end;
        public String size;
        public String md5;
        public String extra;
        public String bookID;
        public String bookName;
        public String chapterNum;
        public String href;
        public String isFull;
        public String lastChapterName;
        public String lastUpdateTime;
    }

    public class PandaRootInfo {
        public int rootId;
        public String title;
        public String icon;
        public String link;
        public String desc;
        public String imgUrl;
        public String extra;
        public int priority;
        public String tag;
        public long iD;
        public String imgSrc;
        public String name;
        public String version;
    }

    public class AdvInfo {
        public String advId;
        public String title;
        public String url;
        public int type;
        public String imgUrl;
        public long expire;
        public int weight;
        public String action;
        public int pos;
    }

    public class Response_8001 extends SuperByteNdData {
        private static final long serialVersionUID = 1L;
        public String title;
        public int focusTabID;
        public String frameName;
        public ArrayList<PortalForm> formList;
        public String focusFormName;
        public int headButton;
        public String buttonAction;
        public boolean firstShare;
        /**
         * Keeps the raw bytes given to the constructor alongside the parsed fields. It is assigned
         * after super(data) returns.
         */
        public byte[] data;

        public Response_8001(byte[] data) {
            super(data);
            this.data = data;
        }

        @Override
        protected void parseData(byte[] data) {
            NetReader reader = new NetReader(data);
            // The leading int is a gate. Parsing runs only when the reader is valid and this value
            // is positive, and only one record follows whatever the value is. Otherwise every
            // field keeps its default: null lists, 0 and false.
            if (reader.check() && reader.readInt() > 0) {
                reader.recordBegin();
                // These three inherited header fields come first in every SuperByteNdData response
                // here, ahead of the response's own fields.
                actionID = reader.readString();
                applicationID = reader.readString();
                nextUpdateTimeSpan = reader.readInt();
                title = reader.readString();
                focusTabID = reader.readInt();
                frameName = reader.readString();
                // The form list is parsed by the enclosing ProtocolData's array parser from this
                // same reader. It consumes exactly the bytes between frameName and focusFormName,
                // so the reads around it must stay in this order.
                formList = ProtocolData.this.getArrayParser(PortalForm.class).parse(reader);
                focusFormName = reader.readString();
                headButton = reader.readInt();
                buttonAction = reader.readString();
                // A boolean travels as one byte, and only the value 1 gives true. 0, 2 or -1 all
                // read as false.
                firstShare = reader.readByte() == 1;
                reader.recordEnd();
            }
            // Result state and error message are read even when the gate above fails, so callers
            // can inspect them on an invalid or empty reply.
            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();
        }
    }

    public class Response_3011 extends BaseNdData {
        private static final long serialVersionUID = 1L;
        public ArrayList<MessageInfo> msgList;

        public Response_3011(byte[] data) {
            super(data);
        }

        @Override
        protected void parseData(byte[] data) {
            NetReader reader = new NetReader(data);
            if (reader.check() && reader.readInt() > 0) {
                reader.recordBegin();
                // The list is created before its count is read. A zero or negative count leaves it
                // empty rather than null, but it stays null if the gate above fails.
                msgList = new ArrayList<MessageInfo>();
                int n9 = reader.readInt();
                for (int i9 = 0; i9 < n9; i9++) {
                    // MessageInfo is a non-static inner class and needs an outer ProtocolData
                    // instance. Here getInstance() supplies it, not this response's own enclosing
                    // instance.
                    MessageInfo msg = ProtocolData.getInstance().new MessageInfo();
                    reader.recordBegin();
                    // Fields are read strictly in wire order. Moving or dropping one read shifts
                    // every later read in the record and in the records after it.
                    msg.msgId = reader.readInt64();
                    msg.uid = reader.readInt64();
                    msg.nick = reader.readString();
                    msg.head = reader.readString();
                    msg.touid = reader.readInt64();
                    msg.msg = reader.readString();
                    msg.sendTime = reader.readString();
                    msg.type = reader.readInt();
                    msg.act = reader.readString();
                    msg.updateTime = reader.readInt64();
                    msg.source = reader.readInt();
                    msg.isvip = reader.readInt();
                    reader.recordEnd();
                    // add(i9, ...) inserts at the current size, which equals i9 on each pass, so
                    // this is a plain append in wire order.
                    msgList.add(i9, msg);
                }
                reader.recordEnd();
            }
            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();
        }
    }

    public class GetSignStatusResponse extends BaseNdData {

        private static final long serialVersionUID = 1L;
        public ArrayList<Integer> signDays;

        public String serverTime;

        public GetSignStatusResponse(byte[] data) {
            super(data);
        }

        @Override
        protected void parseData(byte[] data) {
            NetReader reader = new NetReader(data);
            if (reader.check() && reader.readInt() > 0) {
                reader.recordBegin();
                signDays = new ArrayList<Integer>();
                int n0 = reader.readInt();
                for (int i0 = 0; i0 < n0; i0++) {
                    // Sign days are bare ints with no per-element beginRecord/endRecord, unlike
                    // the object lists in the other responses.
                    signDays.add(i0, reader.readInt());
                }
                // serverTime follows the whole list, so the loop must consume exactly n0 ints
                // before it.
                serverTime = reader.readString();
                reader.recordEnd();
            }

            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();

        }
    }

    public class GetRechargeNoticeResponse extends BaseNdData {
        private static final long serialVersionUID = 1L;
        public ArrayList<NoticeInfo> notices;

        public GetRechargeNoticeResponse(byte[] data) {
            super(data);
        }

        @Override
        protected void parseData(byte[] data) {
            NetReader reader = new NetReader(data);
            if (reader.check() && reader.readInt() > 0) {
                reader.recordBegin();
                notices = new ArrayList<NoticeInfo>();
                int n0 = reader.readInt();
                for (int i0 = 0; i0 < n0; i0++) {
                    NoticeInfo notice = ProtocolData.getInstance().new NoticeInfo();
                    reader.recordBegin();
                    notice.content = reader.readString();
                    reader.recordEnd();
                    notices.add(i0, notice);
                }
                reader.recordEnd();
            }
            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();
        }

    }

    public class UserSignResponse extends BaseNdData {
        private static final long serialVersionUID = 1L;

        /**
         * 签到成功得到的奖励
         */
        public int getGiftNum;

        public UserSignResponse(byte[] data) {
            super(data);
        }

        @Override
        protected void parseData(byte[] data) {
            NetReader reader = new NetReader(data);
            if (reader.check() && reader.readInt() > 0) {
                reader.recordBegin();
                getGiftNum = reader.readInt();
                reader.recordEnd();
            }

            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();
        }
    }

    public class Request_3100 extends BaseNdData {
        private static final long serialVersionUID = 1L;

        public Request_3100(byte[] data) {
            super(data);
        }

        @Override
        protected void parseData(byte[] data) {
            NetReader reader = new NetReader(data);
            if (reader.check() && reader.readInt() > 0) {
                reader.recordBegin();
                // The record carries no fields. It is opened and closed only so the reader reaches
                // the result state.
                reader.recordEnd();
            }
            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();
        }

    }

    public class Response_3014 extends BaseNdData {
        private static final long serialVersionUID = 1L;
        public String img;
        public String href;

        public Response_3014(byte[] data) {
            super(data);
        }

        @Override
        protected void parseData(byte[] data) {
            NetReader reader = new NetReader(data);
            if (reader.check() && reader.readInt() > 0) {
                reader.recordBegin();
                img = reader.readString();
                href = reader.readString();
                reader.recordEnd();
            }
            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();
        }
    }

    public class Response_3009 extends BaseNdData {
        private static final long serialVersionUID = 1L;
        public ArrayList<Response_3009_Item> items;

        public Response_3009(byte[] data) {
            super(data);
        }

        @Override
        protected void parseData(byte[] data) {
            NetReader reader = new NetReader(data);
            if (reader.check() && reader.readInt() > 0) {
                reader.recordBegin();
                items = new ArrayList<Response_3009_Item>();
                int n0 = reader.readInt();
                for (int i0 = 0; i0 < n0; i0++) {
                    Response_3009_Item item = ProtocolData.getInstance().new Response_3009_Item();
                    reader.recordBegin();
                    item.id = reader.readInt();
                    item.title = reader.readString();
                    item.imgUrl = reader.readString();
                    item.groupDesc = reader.readString();
                    // Each group's book list is nested inside the group's own record, so the
                    // group's endRecord comes only after all its books.
                    item.books = new ArrayList<Response_8002_Book>();
                    int n1 = reader.readInt();
                    for (int i1 = 0; i1 < n1; i1++) {
                        Response_8002_Book detail = ProtocolData.getInstance().new Response_8002_Book();
                        reader.recordBegin();
                        detail.bookId = reader.readInt64();
                        detail.bookName = reader.readString();
                        detail.authorName = reader.readString();
                        detail.imgUrl = reader.readString();
                        detail.introduce = reader.readString();
                        detail.category = reader.readString();
                        detail.readOnlineHref = reader.readString();
                        detail.chapterNum = reader.readInt();
                        detail.authComment = reader.readString();
                        reader.recordEnd();
                        item.books.add(i1, detail);
                    }
                    // The group's link follows its books.
                    item.linkUrl = reader.readString();
                    reader.recordEnd();
                    items.add(i0, item);
                }
                reader.recordEnd();
            }
            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();
        }
    }

    public class Response_1019 extends BaseNdData {
        private static final long serialVersionUID = 1L;
        public String gdsId;
        public int adType;
        public int showTimes;

        public Response_1019(byte[] data) {
            super(data);
        }

        @Override
        protected void parseData(byte[] data) {
            NetReader reader = new NetReader(data);
            if (reader.check() && reader.readInt() > 0) {
                reader.recordBegin();
                gdsId = reader.readString();
                adType = reader.readInt();
                showTimes = reader.readInt();
                reader.recordEnd();
            }
            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();
        }
    }

    public class ChatSearchResponse extends BaseNdData {

        private static final long serialVersionUID = 1L;
        public long book_Id;
        public String cover_Image;//封面图url
        public String book_Name;//小说名称
        public String author_Name;//作者
        public int length;//字数
        public String brief;//简介

        public ChatSearchResponse(byte[] data) {
            super(data);
        }

        @Override
        protected void parseData(byte[] data) {
            NetReader reader = new NetReader(data);
            if (reader.check() && reader.readInt() > 0) {
                reader.recordBegin();
                book_Id = reader.readInt64();//书籍id
                cover_Image = reader.readString();//封面图url
                book_Name = reader.readString();//小说名称
                author_Name = reader.readString();//作者
                length = reader.readInt();//字数
                brief = reader.readString();//简介
                reader.recordEnd();
            }
            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();
        }

    }

    public class Response_1014 extends SuperByteNdData {
        private static final long serialVersionUID = 1L;
        public ArrayList<BookPushInfo> bookPushInfoList;

        public Response_1014(byte[] data) {
            super(data);
        }

        @Override
        protected void parseData(byte[] data) {
            NetReader reader = new NetReader(data);
            if (reader.check() && reader.readInt() > 0) {
                reader.recordBegin();
                actionID = reader.readString();
                applicationID = reader.readString();
                nextUpdateTimeSpan = reader.readInt();
                bookPushInfoList = new ArrayList<BookPushInfo>();
                int n3 = reader.readInt();
                for (int i3 = 0; i3 < n3; i3++) {
                    BookPushInfo badge = ProtocolData.getInstance().new BookPushInfo();
                    reader.recordBegin();
                    badge.bookID = reader.readString();
                    badge.status = reader.readInt();
                    reader.recordEnd();
                    bookPushInfoList.add(i3, badge);
                }
                reader.recordEnd();
            }
            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();
        }
    }

    public class Response_1013 extends SuperByteNdData {
        private static final long serialVersionUID = 1L;
        public ArrayList<PandaChapterInfo> pandaChapterInfoList;

        public Response_1013(byte[] data) {
            super(data);
        }

        @Override
        protected void parseData(byte[] data) {
            NetReader reader = new NetReader(data);
            if (reader.check() && reader.readInt() > 0) {
                reader.recordBegin();
                actionID = reader.readString();
                applicationID = reader.readString();
                nextUpdateTimeSpan = reader.readInt();
                pandaChapterInfoList = new ArrayList<PandaChapterInfo>();
                int n3 = reader.readInt();
                for (int i3 = 0; i3 < n3; i3++) {
                    PandaChapterInfo info = ProtocolData.getInstance().new PandaChapterInfo();
                    reader.recordBegin();
                    // All chapter fields, including start, end and size, arrive as strings. No
                    // numeric conversion happens here.
                    info.id = reader.readString();
                    info.title = reader.readString();
                    info.url = reader.readString();
                    info.start = reader.readString();
                    info.end = reader.readString();
                    info.size = reader.readString();
                    info.md5 = reader.readString();
                    info.extra = reader.readString();
                    // The book's update state follows, in declared order.
                    info.bookID = reader.readString();
                    info.bookName = reader.readString();
                    info.chapterNum = reader.readString();
                    info.href = reader.readString();
                    info.isFull = reader.readString();
                    info.lastChapterName = reader.readString();
                    info.lastUpdateTime = reader.readString();
                    reader.recordEnd();
                    pandaChapterInfoList.add(i3, info);
                }
                reader.recordEnd();
            }
            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();
        }
    }

    public class Response_1012 extends SuperByteNdData {
        private static final long serialVersionUID = 1L;
        public ArrayList<PandaAdvInfo> pandaAdvInfoList;
        public ArrayList<PandaRootInfo> pandaRootInfoList;

        public Response_1012(byte[] data) {
            super(data);
        }

        @Override
        protected void parseData(byte[] data) {
            NetReader reader = new NetReader(data);
            if (reader.check() && reader.readInt() > 0) {
                reader.recordBegin();
                actionID = reader.readString();
                applicationID = reader.readString();
                nextUpdateTimeSpan = reader.readInt();
                pandaAdvInfoList = new ArrayList<PandaAdvInfo>();
                int n3 = reader.readInt();
                for (int i3 = 0; i3 < n3; i3++) {
                    PandaAdvInfo info = ProtocolData.getInstance().new PandaAdvInfo();
                    reader.recordBegin();
                    info.advId = reader.readString();
                    info.title = reader.readString();
                    info.url = reader.readString();
                    info.type = reader.readInt();
                    info.imgUrl = reader.readString();
                    info.expire = reader.readInt64();
                    info.weight = reader.readInt();
                    info.action = reader.readString();
                    info.pos = reader.readInt();
                    // The splash advert's window and display settings follow, in declared order.
                    info.beginTime = reader.readString();
                    info.duration = reader.readInt64();
                    info.endTime = reader.readString();
                    info.gdsId = reader.readString();
                    info.href = reader.readString();
                    info.id = reader.readInt();
                    info.imgSrc = reader.readString();
                    info.isFllScreen = reader.readString();
                    info.showTimes = reader.readString();
                    reader.recordEnd();
                    pandaAdvInfoList.add(i3, info);
                }
                pandaRootInfoList = new ArrayList<PandaRootInfo>();
                // The coupon count follows directly after the last advertisement record. Both
                // lists sit inside the same outer record, advertisements first.
                int n4 = reader.readInt();
                for (int i4 = 0; i4 < n4; i4++) {
                    PandaRootInfo coupon = ProtocolData.getInstance().new PandaRootInfo();
                    reader.recordBegin();
                    coupon.iD = reader.readInt();
                    coupon.name = reader.readString();
                    coupon.icon = reader.readString();
                    coupon.link = reader.readString();
                    coupon.desc = reader.readString();
                    coupon.imgSrc = reader.readString();
                    coupon.extra = reader.readString();
                    coupon.priority = reader.readInt();
                    coupon.tag = reader.readString();
                    // The version of the picture, so that a changed one is fetched again.
                    coupon.version = reader.readString();
                    reader.recordEnd();
                    pandaRootInfoList.add(i4, coupon);
                }
                reader.recordEnd();
            }
            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();
        }
    }

    public class Response_1015 extends BaseNdData {
        private static final long serialVersionUID = 1L;
        public long userId;
        public String nickName;
        public String headImgUrl;
        public String moreLink;
        public ArrayList<BookPair> items;
        public boolean isFavorite;
        public int sex;
        public int vipLv;
        public int expLv;
        public String expImg;
        public int source;
        public int isVip;

        public Response_1015(byte[] data) {
            super(data);
        }

        @Override
        protected void parseData(byte[] data) {
            NetReader reader = new NetReader(data);
            if (reader.check() && reader.readInt() > 0) {
                reader.recordBegin();
                userId = reader.readInt64();
                nickName = reader.readString();
                // moreLink comes before headImgUrl on the wire, the reverse of their declaration
                // order.
                moreLink = reader.readString();
                headImgUrl = reader.readString();
                items = new ArrayList<BookPair>();
                int n4 = reader.readInt();
                for (int i4 = 0; i4 < n4; i4++) {
                    BookPair pair = ProtocolData.getInstance().new BookPair();
                    reader.recordBegin();
                    pair.bookId = reader.readInt64();//书籍id
                    // Within each pair the image URL comes before the book name, again the reverse
                    // of declaration order.
                    pair.imgUrl = reader.readString();
                    pair.bookName = reader.readString();
                    pair.url = reader.readString();
                    reader.recordEnd();
                    items.add(i4, pair);
                }
                // These values follow the book list. The loop must consume exactly n4 records or
                // every value from here on is misaligned.
                sex = reader.readInt();
                vipLv = reader.readInt();
                expLv = reader.readInt();
                expImg = reader.readString();
                // As with the other byte flags, only 1 marks a favorite.
                isFavorite = reader.readByte() == 1;
                source = reader.readInt();
                isVip = reader.readInt();
                reader.recordEnd();
            }
            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();
        }
    }

    public class Response_108 extends BaseNdData {
        private static final long serialVersionUID = 1L;
        public long bookId;
        public String bookName;
        public int price;
        public int discoutPrice;
        public int money;
        public int giftMoney;
        public String url;

        public Response_108(byte[] data) {
            super(data);
        }

        @Override
        protected void parseData(byte[] data) {
            NetReader reader = new NetReader(data);
            if (reader.check() && reader.readInt() > 0) {
                reader.recordBegin();
                bookId = reader.readInt64();
                bookName = reader.readString();
                price = reader.readInt();
                discoutPrice = reader.readInt();
                money = reader.readInt();
                giftMoney = reader.readInt();
                url = reader.readString();
                reader.recordEnd();
            }
            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();
        }
    }

    public class Response_107 extends BaseNdData {
        private static final long serialVersionUID = 1L;
        public long bookId;
        public String bookName;
        public int price;
        public int discoutPrice;
        public int money;
        public int giftMoney;
        public String url;
        public int isFree;
        public boolean isVip;
        public String vipPromptStr;
        public String vipPromptLink;

        public Response_107(byte[] data) {
            super(data);
        }

        @Override
        protected void parseData(byte[] data) {
            NetReader reader = new NetReader(data);
            if (reader.check() && reader.readInt() > 0) {
                reader.recordBegin();
                bookId = reader.readInt64();//书籍id
                bookName = reader.readString();
                price = reader.readInt();
                discoutPrice = reader.readInt();
                money = reader.readInt();
                giftMoney = reader.readInt();
                url = reader.readString();
                // isFree arrives as an int, while isVip right after it is a single byte where only
                // 1 means true.
                isFree = reader.readInt();
                isVip = reader.readByte() == 1;
                vipPromptStr = reader.readString();//开通vip提示语
                vipPromptLink = reader.readString();//开通vip提示跳转链接
                reader.recordEnd();
            }
            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();
        }
    }

    public class Response_105 extends BaseNdData {
        private static final long serialVersionUID = 1L;
        public ArrayList<TagItem> tagNameList;

        public Response_105(byte[] data) {
            super(data);
        }

        @Override
        protected void parseData(byte[] data) {
            NetReader reader = new NetReader(data);
            if (reader.check() && reader.readInt() > 0) {
                reader.recordBegin();
                tagNameList = new ArrayList<TagItem>();
                int n0 = reader.readInt();
                for (int i0 = 0; i0 < n0; i0++) {
                    TagItem info = ProtocolData.getInstance().new TagItem();
                    reader.recordBegin();
                    // the search screen shows a hot word by tagName and tagColor
                    info.tagName = reader.readString();
                    info.tagColor = reader.readString();
                    info.icon = reader.readString();
                    reader.recordEnd();
                    tagNameList.add(i0, info);
                }
                reader.recordEnd();
            }
            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();
        }
    }

    public class CheckCanDownloadResponse extends BaseNdData {
        private static final long serialVersionUID = 1L;
        public boolean canDownload;

        public CheckCanDownloadResponse(byte[] data) {
            super(data);
        }

        @Override
        protected void parseData(byte[] data) {
            NetReader reader = new NetReader(data);
            if (reader.check() && reader.readInt() > 0) {
                reader.recordBegin();
                // Only a byte of exactly 1 allows the download. Any other value, or a failed gate,
                // leaves it false.
                canDownload = reader.readByte() == 1;
                reader.recordEnd();
            }
            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();
        }
    }

    public class Favorite {
        public String bookId;
        public String bookName;
        public String author;
        public String cover;
        public String summary;
        public String lastRead;
        public String actionUrl;
        public String authorName;
        public String bookID;
        public String cName;
        public String imageUrl;
    }
    
    public class LimitInfo {
        public int id;
        public String name;
        public int money;
    }

    /**
     * Parses a book record with its chapter list, each chapter carrying its own voice list, plus
     * optional paging and purchase fields.
     */
    public class Response_1009 extends BaseNdData {

        /**
         * Keep this value stable so instances serialized earlier can still be read back.
         */
        private static final long serialVersionUID = 1L;
        public long bookId;
        public String bookName;
        public String cover;
        public String desc;
        public String author;
        public String sounder;
        public String status;
        public String coin;
        public BaseNdData.Pagination pageinfo;

        public ArrayList<Response_1009_PandaChapterInfoForBinary> pandanotes;
        public long buyUser;
        public String toReadUrl;
        public String coverImgUrl;
        public int payType;
        public int fullPrice;
        public int fullPrice_original;

        public Response_1009(byte[] reply) {
            super(reply);
        }

        @Override
        protected void parseData(byte[] reply) {
            // Every read consumes the next value in wire order. Adding, removing or reordering a
            // read shifts every field after it, so the sequence must match the server layout
            // exactly.
            NetReader reader = new NetReader(reply);
            // Both conditions gate the whole body. If the header fails or the record count is zero
            // or negative, every field keeps its default (null, 0 or false) and only the result
            // state and message below are set.
            if(reader.check() && reader.readInt() > 0)
            {
                // Each startRecord is paired with an endRecord at the same nesting level. The
                // nested chapter and voice records open and close their own pairs inside this one.
                reader.recordBegin();
                this.bookId = reader.readInt64();
                this.bookName = reader.readString();
                this.cover = reader.readString();
                this.desc = reader.readString();
                this.author = reader.readString();
                this.sounder = reader.readString();
                this.status = reader.readString();
                this.coin = reader.readString();
                // The list is created before its count is read, so a count of zero gives an empty
                // list, not null. It stays null only when the gate above fails.
                pandanotes = new ArrayList<Response_1009_PandaChapterInfoForBinary>();
                int count = reader.readInt();
                // A negative count runs zero iterations, the same as zero.
                for(int i = 0; i < count; i++)
                {
                	// Inner-class instances need an enclosing ProtocolData, which getInstance()
                	// supplies.
                	Response_1009_PandaChapterInfoForBinary panda = ProtocolData.getInstance().new Response_1009_PandaChapterInfoForBinary();
                    reader.recordBegin();
                    panda.id = reader.readString();
                    panda.name = reader.readString();
                    panda.license = reader.readString();
                    panda.coin = reader.readString();
                    panda.coin_original = reader.readString();
                    panda.voices = new ArrayList<Response_1009_VoiceInfo>();
                    // The voice count is read inside the chapter record, so each chapter carries
                    // its own count, possibly zero.
                    int voiceCount = reader.readInt();
                    for(int j=0;j<voiceCount;j++)
                    {
                    	Response_1009_VoiceInfo voice = ProtocolData.getInstance().new Response_1009_VoiceInfo();
                    	 reader.recordBegin();
                         voice.voice_url = reader.readString();
                         voice.voice_length = reader.readInt();
                         voice.voice_size =  reader.readString();
                         reader.recordEnd();
                         // j always equals the current list size here, so add(j, voice) appends.
                         panda.voices.add(j,voice);
                    }
                    // index follows the voice list on the wire. Reading it before the loop would
                    // take the voice count's bytes.
                    panda.index = reader.readString();
                    reader.recordEnd();
                    pandanotes.add(i, panda);
                    
                }
                // Paging is optional and preceded by an int flag. pageinfo stays null when the
                // flag is zero or less, and none of its four ints are read.
                if(reader.readInt() > 0)
                {
                    this.pageinfo = new BaseNdData.Pagination();
                    reader.recordBegin();
                    this.pageinfo.pageIndex = reader.readInt();
                    this.pageinfo.pageNum = reader.readInt();
                    this.pageinfo.pageSize = reader.readInt();
                    this.pageinfo.recordNum = reader.readInt();
                    reader.recordEnd();
                }
                // These trailing fields come after the optional paging block, so their position
                // depends on that flag having been consumed.
                this.buyUser = reader.readInt64();
                this.toReadUrl = reader.readString();
                this.coverImgUrl = reader.readString();
                this.payType=reader.readInt();
                this.fullPrice=reader.readInt();
                this.fullPrice_original=reader.readInt();
                reader.recordEnd();
            }
            // Runs whether or not the body parsed, so callers check resultState before trusting
            // any field.
            this.resultState = reader.getResult();
            this.errMsg = reader.getErrorMsg();

        }
    }

    /**
     * Parses a chapter listing with base URLs, optional paging, pricing fields and a list of
     * MulityWMLInfo options.
     */
    public class GetChaptersResponse extends BaseNdData {

        private static final long serialVersionUID = 1L;
        public String buymessageformat;
        public String caption;
        public String normalBaseUrl;
        public String vipBaseUrl;
        public String bookLicense;
        public ArrayList<PandaChapterInfoForBinary> pandanotes;
        public Pagination pageinfo;
        public String bookismulity;
        public String isfull;
        public int isdaoban;
        public String fromurl;
        public int coinimg;
        public String daobantip;
        public int expireTimeSpan;
        public int fullPrice;
        public int fullPrice_original;
        public int bookStat;
        public String md5;
        public boolean isIncrement;
        public String voiceBase;
        public String freeTips;
        public ArrayList<ProtocolData.MulityWMLInfo> pandaMulityWMLInfoList;
        public String vipPromptStr;
        public String vipPromptLink;
        
        public GetChaptersResponse(byte[] reply) {
            super(reply);
        }

        @Override
        protected void parseData(byte[] reply) {
            NetReader reader = new NetReader(reply);
            // Same gate as the other parsers: on a failed header or a count of zero, every field
            // below stays at its default.
            if(reader.check() && reader.readInt() > 0)
            {
                reader.recordBegin();
                this.buymessageformat = reader.readString();
                this.caption = reader.readString();
                this.normalBaseUrl = reader.readString();
                this.vipBaseUrl = reader.readString();
                this.bookLicense = reader.readString();
                // Created before its count is read, so the list is empty rather than null when the
                // count is zero.
                this.pandanotes = new ArrayList<PandaChapterInfoForBinary>();
                int count = reader.readInt();
                for(int i = 0; i < count; i++)
                {
                    PandaChapterInfoForBinary note = ProtocolData.getInstance().new PandaChapterInfoForBinary();
                    reader.recordBegin();
                    note.chapterId = reader.readString();
                    note.bookId = reader.readString();
                    note.name = reader.readString();
                    note.content = reader.readString();
                    note.fileUrl = reader.readString();
                    note.md5 = reader.readString();
                    note.size = reader.readString();
                    note.createTime = reader.readString();
                    note.updateTime = reader.readString();
                    note.index = reader.readInt();
                    note.status = reader.readInt();
                    note.duration = reader.readInt();
                    // The chapter's sale and voice fields follow, in declared order.
                    note.adModel = reader.readInt();
                    note.buymessagevalue = reader.readString();
                    note.coin = reader.readString();
                    note.coin_original = reader.readString();
                    note.id = reader.readInt();
                    note.isLock = reader.readString();
                    note.itemid = reader.readString();
                    note.license = reader.readString();
                    note.url = reader.readString();
                    note.voice_length = reader.readString();
                    note.voice_url = reader.readString();
                    reader.recordEnd();
                    // i equals the current size, so this appends.
                    this.pandanotes.add(i, note);
                }
                // Optional paging behind an int flag, as in Response_1009. pageinfo stays null
                // when the flag is zero or less.
                if(reader.readInt() > 0)
                {
                    this.pageinfo = new BaseNdData.Pagination();
                    reader.recordBegin();
                    this.pageinfo.pageIndex = reader.readInt();
                    this.pageinfo.pageNum = reader.readInt();
                    this.pageinfo.pageSize = reader.readInt();
                    this.pageinfo.recordNum = reader.readInt();
                    reader.recordEnd();
                }
                this.bookismulity = reader.readString();
                this.isfull = reader.readString();
                this.isdaoban = reader.readInt();
                this.fromurl = reader.readString();
                this.coinimg = reader.readInt();
                this.daobantip = reader.readString();
                this.expireTimeSpan = reader.readInt();
                this.fullPrice = reader.readInt();
                this.fullPrice_original = reader.readInt();
                this.bookStat = reader.readInt();
                this.md5 = reader.readString();
                // Only the byte value 1 maps to true. Any other value, such as 0 or 2, gives
                // false.
                this.isIncrement = reader.readByte() == 1;
                voiceBase = reader.readString();
                freeTips = reader.readString();
                // This second list is also created before its count, so it is never null once the
                // gate above passed.
                pandaMulityWMLInfoList = new ArrayList<ProtocolData.MulityWMLInfo>();
                int mulityCount = reader.readInt();
                for(int i = 0; i < mulityCount; i++)
                {
                    MulityWMLInfo info = ProtocolData.getInstance().new MulityWMLInfo();
                    reader.recordBegin();
                    info.autoID = reader.readString();
                    info.name = reader.readString();
                    info.value = reader.readString();
                    info.discount = reader.readString();
                    info.href = reader.readString();
                    info.coin=reader.readInt();
                    info.originCoin = reader.readInt();
                    reader.recordEnd();
                    pandaMulityWMLInfoList.add(i, info);
                }
                // The two prompt strings follow the option list, so they are only read correctly
                // after all mulityCount records have been consumed.
                vipPromptStr = reader.readString();
                vipPromptLink = reader.readString();
                reader.recordEnd();
            }
            this.resultState = reader.getResult();
            this.errMsg = reader.getErrorMsg();
        }
    }

    /**
     * Parses a list of Favorite records followed by optional paging.
     */
    public class GetUserFavoriteResponse extends BaseNdData {

        private static final long serialVersionUID = 1L;
        public ArrayList<Favorite> content;
        public Pagination pageinfo;
        public GetUserFavoriteResponse(byte[] reply) {
            super(reply);
        }

        @Override
        protected void parseData(byte[] reply) {
            NetReader reader = new NetReader(reply);
            // On a failed header or a zero count, content and pageinfo both stay null.
            if(reader.check() && reader.readInt() > 0)
            {
                reader.recordBegin();
                this.content = new ArrayList<Favorite>();
                int count = reader.readInt();
                for(int i = 0; i < count; i++)
                {
                    Favorite info = ProtocolData.getInstance().new Favorite();
                    reader.recordBegin();
                    info.bookID = reader.readString();
                    info.bookName = reader.readString();
                    info.authorName = reader.readString();
                    info.imageUrl = reader.readString();
                    info.summary = reader.readString();
                    info.lastRead = reader.readString();
                    // The entry's link and its category's name follow.
                    info.actionUrl = reader.readString();
                    info.cName = reader.readString();
                    reader.recordEnd();
                    this.content.add(i, info);
                }
                // Paging is optional behind an int flag. pageinfo stays null when the flag is zero
                // or less.
                if(reader.readInt() > 0)
                {
                    this.pageinfo = new BaseNdData.Pagination();
                    reader.recordBegin();
                    this.pageinfo.pageIndex = reader.readInt();
                    this.pageinfo.pageNum = reader.readInt();
                    this.pageinfo.pageSize = reader.readInt();
                    this.pageinfo.recordNum = reader.readInt();
                    reader.recordEnd();
                }
                reader.recordEnd();
            }
            this.resultState = reader.getResult();
            this.errMsg = reader.getErrorMsg();
        }
    }

    /**
     * Parses a list of BuyItem records followed by optional paging.
     */
    public class GetBuyListResponse extends BaseNdData {

        private static final long serialVersionUID = 1L;

        public ArrayList<BuyItem> items;
        public Pagination pageinfo;
        public GetBuyListResponse(byte[] reply) {
            super(reply);
        }

        @Override
        protected void parseData(byte[] reply) {
            NetReader reader = new NetReader(reply);
            // items stays null unless the header succeeds and the record count is positive.
            if (reader.check() && reader.readInt() > 0) {
                reader.recordBegin();
                items = new ArrayList<BuyItem>();
                int count = reader.readInt();
                for (int i = 0; i < count; i++) {
                    BuyItem info = ProtocolData.getInstance().new BuyItem();
                    reader.recordBegin();
                    info.title = reader.readString();
                    info.name = reader.readString();
                    info.icon = reader.readString();
                    info.action = reader.readString();
                    info.desc = reader.readString();
                    // type is the only int in a BuyItem, and it sits between desc and extra on the
                    // wire.
                    info.type = reader.readInt();
                    info.extra = reader.readString();
                    reader.recordEnd();
                    items.add(i, info);
                }
                if (reader.readInt() > 0) {
                    this.pageinfo = new BaseNdData.Pagination();
                    reader.recordBegin();
                    this.pageinfo.pageIndex = reader.readInt();
                    this.pageinfo.pageNum = reader.readInt();
                    this.pageinfo.pageSize = reader.readInt();
                    this.pageinfo.recordNum = reader.readInt();
                    reader.recordEnd();
                }
                reader.recordEnd();
            }
            this.resultState = reader.getResult();
            this.errMsg = reader.getErrorMsg();
        }
    }
    
    public class PandaChapterInfoForBinary {
        public String chapterId;
        public String bookId;
        public String name;
        public String content;
        public String fileUrl;
        public String md5;
        public String size;
        public String createTime;
        public String updateTime;
        public int index;
        public int status;
        public int duration;
        public int adModel;
        public String buymessagevalue;
        public String coin;
        public String coin_original;
        public int id;
        public String isLock;
        public String itemid;
        public String license;
        public String url;
        public String voice_length;
        public String voice_url;
    }

    /**
     * Parses the user profile with an optional task record and an order list. Its wire order
     * differs from LoginResponse: phone comes after expLv here, and there is no sID. Reads cannot
     * be copied between the two.
     */
    public class GetUserInfoResponse extends BaseNdData {

        private static final long serialVersionUID = 1L;

        public String account;
        public long userId;
        public String nickName;
        public int sex;
        public int money;
        public int giftMoney;
        public boolean signIn;
        public String userHeadImg;
        public String payUrl;
        public int vipLv;
        public int acc;
        public boolean isAutoAccount;
        public int unReadComment;
        public String infoUrl;
        public String eMail;
        public int expLv;
        public String phone;
        public ArticleInfo userTask;
        public String expImg;
        public String province;
        public String city;
        public String birthday;
        public boolean showChat;
        public String country;
        public int newFans;
        public String activityUrl;
        public String activityImg;
        public boolean hasNewBook;
        public ArrayList<LimitInfo> orders;
        public long orderTime;
        public int rechargeOption;
        public boolean isVip;
        public String facebook;
        public String noAdTime;
        public String introduction;
        public int activityShowType;
        public GetUserInfoResponse(byte[] reply) {
            super(reply);
        }

        @Override
        protected void parseData(byte[] reply) {
            NetReader reader = new NetReader(reply);
            if(reader.check() && reader.readInt() > 0)
            {
                reader.recordBegin();
                this.account = reader.readString();
                this.userId = reader.readInt64();
                this.nickName = reader.readString();
                this.sex = reader.readInt();
                this.money = reader.readInt();
                this.giftMoney = reader.readInt();
                // Only a byte of 1 is read as true. This applies to every boolean in this parser.
                this.signIn = reader.readByte() == 1;
                this.userHeadImg = reader.readString();
                this.payUrl = reader.readString();
                this.vipLv = reader.readInt();
                this.acc = reader.readInt();
                this.isAutoAccount = reader.readByte() == 1;
                this.unReadComment = reader.readInt();
                this.infoUrl = reader.readString();
                this.eMail = reader.readString();
                this.expLv = reader.readInt();
                this.phone = reader.readString();
                // The task record is optional behind an int flag. userTask stays null when the
                // flag is zero or less, and its twenty fields are not read.
                if(reader.readInt() > 0)
                {
                    this.userTask = ProtocolData.getInstance().new ArticleInfo();
                    reader.recordBegin();
                    this.userTask.taskId = reader.readInt();
                    this.userTask.taskName = reader.readString();
                    this.userTask.taskDesc = reader.readString();
                    this.userTask.taskUrl = reader.readString();
                    this.userTask.taskIcon = reader.readString();
                    this.userTask.finishText = reader.readString();
                    this.userTask.rewardText = reader.readString();
                    this.userTask.progressText = reader.readString();
                    this.userTask.statusText = reader.readString();
                    this.userTask.buttonText = reader.readString();
                    this.userTask.buttonUrl = reader.readString();
                    this.userTask.tipText = reader.readString();
                    this.userTask.tipUrl = reader.readString();
                    this.userTask.extraText = reader.readString();
                    this.userTask.extraUrl = reader.readString();
                    this.userTask.currentCount = reader.readInt();
                    this.userTask.totalCount = reader.readInt();
                    this.userTask.startTime = reader.readString();
                    this.userTask.endTime = reader.readString();
                    this.userTask.remark = reader.readString();
                    reader.recordEnd();
                }
                this.expImg = reader.readString();
                this.province = reader.readString();
                this.city = reader.readString();
                this.birthday = reader.readString();
                this.showChat = reader.readByte() == 1;
                this.country = reader.readString();
                this.newFans = reader.readInt();
                this.activityUrl = reader.readString();
                this.activityImg = reader.readString();
                this.hasNewBook = reader.readByte() == 1;
                // Created before its count, so it is empty rather than null when no orders are
                // sent.
                this.orders = new ArrayList<ProtocolData.LimitInfo>();
                int orderCount = reader.readInt();
                for(int i=0; i<orderCount; i++)
                {
                    LimitInfo order = ProtocolData.getInstance().new LimitInfo();
                    reader.recordBegin();
                    order.id = reader.readInt();
                    order.name = reader.readString();
                    order.money = reader.readInt();
                    reader.recordEnd();
                    orders.add(i, order);
                }
                // orderTime follows the order list directly. Its position depends on all
                // orderCount records having been consumed.
                this.orderTime = reader.readInt64();
                this.rechargeOption = reader.readInt();
                this.isVip = reader.readByte() == 1;
                this.facebook = reader.readString();
                this.noAdTime = reader.readString();
                this.introduction = reader.readString();
                this.activityShowType = reader.readInt();
                // The activities of the side panel and the menu's switches close the record.
                this.activities = getArrayParser(ActivityInfo.class).parse(reader);
                this.isNotShowChargeBtn = reader.readInt();
                this.isNotShowMoney = reader.readInt();
                this.readTimeStr = reader.readString();
                reader.recordEnd();
            }
            this.resultState = reader.getResult();
            this.errMsg = reader.getErrorMsg();
        }
        public ArrayList<ActivityInfo> activities;
        public int isNotShowChargeBtn;
        public int isNotShowMoney;
        public String readTimeStr;
    }

    /**
     * Carries no payload fields. The record is opened and closed without reading anything, so only
     * resultState and errMsg are meaningful.
     */
    public class Response_1002 extends BaseNdData {

        private static final long serialVersionUID = 1L;

        public Response_1002(byte[] reply) {
            super(reply);
        }

        @Override
        protected void parseData(byte[] reply) {
            NetReader reader = new NetReader(reply);
            if(reader.check() && reader.readInt() > 0)
            {
                reader.recordBegin();
                reader.recordEnd();
            }
            this.resultState = reader.getResult();
            this.errMsg = reader.getErrorMsg();
        }
    }
    
    /**
     * Reads only the header, for replies where just the result state and message matter.
     */
    public static class BaseResponse extends BaseNdData {
        private static final long serialVersionUID = 1L;
        
        public BaseResponse(byte[] reply) {
            super(reply);
        }

        @Override
        public void parseData(byte[] reply) {
            NetReader reader = new NetReader(reply);
            // The return value is ignored. The state and message are taken whether or not the
            // header read succeeded.
            reader.check();
            this.resultState = reader.getResult();
            this.errMsg = reader.getErrorMsg();
        }
    }
    
    /**
     * Login reply. It shares many fields with GetUserInfoResponse but in a different wire order:
     * sID follows userHeadImg, and phone follows acc.
     */
    public class LoginResponse extends BaseNdData {

        private static final long serialVersionUID = 1L;

        public String account;
        public long userId;
        public String nickName;
        public int sex;
        public int money;
        public int giftMoney;
        public boolean signIn;
        public String userHeadImg;
        public String sID;
        public String payUrl;
        public int vipLv;
        public int acc;
        public String phone;
        public boolean isAutoAccount;
        public int unReadComment;
        public String infoUrl;
        public String eMail;
        public int expLv;
        public String expImg;
        public String province;
        public String city;
        public String birthday;
        public boolean showChat;
        public String country;
        public int newFans;
        public boolean isVip;
        public String introduction;

        /**
         * Builds an instance without parsing anything, so every field keeps its default.
         */
        public LoginResponse() {

        }

        public LoginResponse(byte[] reply) {
            super(reply);
        }

        @Override
        protected void parseData(byte[] reply) {
            NetReader reader = new NetReader(reply);
            // On a failed header or a zero count, sID and all profile fields stay null or zero.
            if(reader.check() && reader.readInt() > 0)
            {
                reader.recordBegin();
                this.account = reader.readString();
                this.userId = reader.readInt64();
                this.nickName = reader.readString();
                this.sex = reader.readInt();
                this.money = reader.readInt();
                this.giftMoney = reader.readInt();
                this.signIn = reader.readByte() == 1;
                this.userHeadImg = reader.readString();
                this.sID = reader.readString();
                this.payUrl = reader.readString();
                this.vipLv = reader.readInt();
                this.acc = reader.readInt();
                // phone sits between acc and isAutoAccount in this reply. Moving it shifts every
                // later field.
                this.phone = reader.readString();
                this.isAutoAccount = reader.readByte() == 1;
                this.unReadComment = reader.readInt();
                this.infoUrl = reader.readString();
                this.eMail = reader.readString();
                this.expLv = reader.readInt();
                this.expImg = reader.readString();
                this.province = reader.readString();
                this.city = reader.readString();
                this.birthday = reader.readString();
                this.showChat = reader.readByte() == 1;
                this.country = reader.readString();
                this.newFans = reader.readInt();
                this.isVip = reader.readByte() == 1;
                this.introduction = reader.readString();
                reader.recordEnd();
            }
            this.resultState = reader.getResult();
            this.errMsg = reader.getErrorMsg();
        }
    }

    /**
     * Parsing is delegated to getParser for this class, which fills this instance's fields from
     * the reader.
     */
    public class Response_121 extends BaseNdData {

        private static final long serialVersionUID = 1L;
        public ArrayList<ProtocolData.RecentRead> recentBooks;
        public ArrayList<ProtocolData.RecentRead> hotBooks;
        public ProtocolData.UserInfo uInfo;
        public ArrayList<ProtocolData.CommentGroup> myComent;
        public String hotTile;
        public String rBook_MoreLink;
        public String rBook_MoreTitle;
        public String recentBookTitle;
        public String myComentTitle;
        public Pagination pageInfo;

        public Response_121(byte[] reply) {
            super(reply);
        }

        /**
         * The reader is built from the full reply, and this instance is passed as the target to
         * fill.
         */
        @Override
        protected void parseData(byte[] reply) {
            getParser(Response_121.class).parse(
                    new NetReader(reply), this);
        }
    }

    /**
     * Parsing is delegated to getParser for this class, which fills the two status ints.
     */
    public class Response_122 extends BaseNdData {

        private static final long serialVersionUID = 1L;
        public int recentBookStatus;
        public int myCommentStatus;
        public Response_122(byte[] reply) {
            super(reply);
        }

        @Override
        protected void parseData(byte[] reply) {
            getParser(Response_122.class)
                    .parse(new NetReader(reply), this);
        }
    }
    
    /**
     * Parsing is delegated to getParser for this class, which fills isAppstore and ver.
     */
    public class Response_601 extends BaseNdData {
        private static final long serialVersionUID = 1L;
        public boolean isAppstore;
        public String ver;

        public Response_601(byte[] reply) {
            super(reply);
        }

        @Override
        protected void parseData(byte[] reply) {
            getParser(Response_601.class).parse(
                    new NetReader(reply), this);
        }
    }
    
    public class RecentRead {
        public String bookId;
        public String cover;
        public String bookName;
        public long time;

        public String coverUrl;
        public String href;
    }

    public class UserInfo {
        public String nickName;
        public String avatar;
        public int fansCount;
        public int bookCount;
        public int level;
        public int vip;
        public String signature;
        public int coin;
        public String userId;
        public float score;
        public String tag;
        public String expImg;
        public int expLv;
        public String headImg;
        public String introduction;
        public int isVip;
        public String nick;
        public String rank;
        public float rankPercent;
        public int sex;
        public int vipLv;
        public int weekReadTime;
    }

	public class BookComment_Book {
	}

	public class FontInfo {
		public String downloadUrl;
		public String fontId;
		public String fontImg;
		public String fontName;
		public boolean hasBuy;
		public int price;
	}

	public class FriendInfo extends FeatureInfo {
		public String actionUrl;
		public String img;
		public boolean isNewFans;
		public int isVip;
		public String nickName;
		public int sex;
		public String vIPImg;
	}

	public class GiftUserItem {
		public ArrayList<GiftUserItem_Gift> gifts;
		public String headImg;
		public String name;
		public int rank;
		public String userNameHref;
	}

	public class PandaAdvInfo extends AdvInfo {
		public String beginTime;
		public long duration;
		public String endTime;
		public String gdsId;
		public String href;
		public int id;
		public String imgSrc;
		public String isFllScreen;
		public String showTimes;
	}

	public static class PortalItem_BaseStyle extends ActionInfo {
	}

	public class PortalItem_Style1 extends PortalItem_BaseStyle {
		public int canNotChange;
		public String gdsId;
		public int gdsType;
		public String img;
		public String refresh;
		public int timer;
		public String title;
	}

	public class PortalItem_Style10 extends PortalItem_BaseStyle {
		public String extInfo;
		public int heroAreaType;
		public String heroLevelImg;
		public int heroStar;
		public String img;
		public int isVip;
		public String rightInfo;
		public String statInfo;
		public String userAccount;
		public String userNameHref;
	}

	public class PortalItem_Style13 extends PortalItem_BaseStyle {
		public int animateOneScreenTimer;
		public int animateTimer;
		public int animateType;
		public String left;
		public String leftIcon;
		public String rightHref;
	}

	public class PortalItem_Style16 extends PortalItem_BaseStyle {
		public ArrayList<PortalItem_Style16_Child> childList;
		public int recordCount;
	}

	public static class PortalItem_Style16_Child extends PortalItem_BaseStyle {
		public String title;
	}

	public class PortalItem_Style17 extends PortalItem_BaseStyle {
		public String chapterID;
	}

	public class PortalItem_Style18 extends PortalItem_BaseStyle {
		public ArrayList<PortalItem_Style18_Child> items;
		public int num;
	}

	public class PortalItem_Style18_Child extends PortalItem_BaseStyle {
		public String img;
	}

	public class PortalItem_Style19 extends PortalItem_BaseStyle {
		public ArrayList<PortalItem_Style19_Child> items;
	}

	public class PortalItem_Style19_Child extends PortalItem_BaseStyle {
		public String actionUrl;
		public int newCount;
		public String tips;
		public int type;
	}

	public class PortalItem_Style2 extends PortalItem_BaseStyle {
		public String img;
		public String maskImg;
		public String title;
	}

	public static class PortalItem_Style20 extends PortalItem_BaseStyle {
		public int animateOneScreenTimer;
		public int animateTimer;
		public int animateType;
		public String content;
		public String contentHref;
		public long iD;
		public String left;
		public String leftHref;
		public String leftIcon;
		public String rightIcon;
	}

	public class PortalItem_Style3 extends PortalItem_BaseStyle {
		public String author;
		public String cName;
		public String hasSort;
		public String img;
		public String introduce;
		public String left;
		public String leftIcon;
		public String right;
		public String rightAction;
		public String rightHref;
		public String rightInfo;
		public String star;
		public int styleType;
	}

	public static class PortalItem_Style4 extends PortalItem_BaseStyle {
		public ArrayList<Advertise> advertises;
		public String anchor;
		public String author;
		public String backGroundHref;
		public int bookType;
		public String cName;
		public String chapterID;
		public long iD;
		public String img;
		public String imgType;
		public String introduce;
		public String isRecommend;
		public int isSearch;
		public String maskImg;
		public String msgCount;
		public String rewardCoin;
		public String rightAction;
		public String rightIcon;
		public String rightImg;
		public String rightImgText;
		public String rightInfo;
		public String rightModel;
		public String showType;
		public String star;
		public String statInfo;
		public String subTitle;
		public String subTitleIcon;
		public String title;
		public String upCount;
		public String updateInfo;
		public int wordCount;
	}

	public class PortalItem_Style41 extends PortalItem_BaseStyle {
		public String bookImg;
		public String bookName;
		public int cellType;
		public String maskImg;
		public String pricePerThousand;
	}

	public class PortalItem_Style42 extends PortalItem_BaseStyle {
		public String desc;
		public String icon;
		public int styleType;
		public String tagColor;
		public String tagName;
	}

	public class PortalItem_Style43 extends PortalItem_BaseStyle {
		public String content;
		public String contentHref;
		public int isVip;
		public String left;
		public String leftIcon;
		public String rightIcon;
	}

	public class PortalItem_Style44 extends PortalItem_BaseStyle {
		public String tagLink;
		public String tagName;
	}

	public class PortalItem_Style45 extends PortalItem_BaseStyle {
		public String img;
		public String introduce;
		public String title;
	}

	public class PortalItem_Style46 extends PortalItem_BaseStyle {
		public String leftImg;
		public String rightImg;
		public String subTitle;
		public String title;
	}

	public class PortalItem_Style47 extends PortalItem_BaseStyle {
		public String imgUrl;
		public String title;
		public String total;
	}

	public class PortalItem_Style48 extends PortalItem_BaseStyle {
		public ArrayList<UserBasicInfo> imgList;
		public String rightText;
	}

	public class PortalItem_Style49 extends PortalItem_BaseStyle {
		public String content;
		public String contentUrl;
		public String subContent;
		public String title;
		public String titleUrl;
	}

	public class PortalItem_Style5 extends PortalItem_BaseStyle {
		public ArrayList<PortalItem_Style5_Img> IntroceImg;
		public String ReadUrl;
		public String innerHtml;
		public String introduce;
		public int maxRows;
		public String subTitle;
		public String title;
		public String voiceAddress;
		public String voiceLong;
		public String voiceTitle;
		public String ShareLink;
	}

	public class PortalItem_Style50 extends PortalItem_BaseStyle {
		public String action;
		public String cID;
		public int col1Index;
		public int col2Index;
		public ArrayList<PortalItem_Style50_Child> selectCol1;
		public ArrayList<PortalItem_Style50_Child> selectCol2;
		public PortalForm[] subForms;
	}

	public class PortalItem_Style50_Child extends PortalItem_BaseStyle {
		public String name;
		public String value;
	}

	public class PortalItem_Style51 extends PortalItem_BaseStyle {
		public String btnText;
		public String btnlink;
		public ArrayList<PortalItem_Style51_Img> imgs;
		public String introduce;
		public int isShowRightIcon;
		public String jumpLink;
		public String statInfo;
		public String subTitle;
		public String title;
	}

	public class PortalItem_Style52 extends PortalItem_BaseStyle {
		public String imgUrl;
		public String playTotal;
		public String title;
	}

	public class PortalItem_Style53 extends PortalItem_BaseStyle {
		public String actionUrl;
		public String chapterNum;
		public String imgUrl;
		public String intro;
		public String playTotal;
		public String title;
	}

	public class PortalItem_Style54 extends PortalItem_BaseStyle {
		public String title;
	}

	public class PortalItem_Style55 extends PortalItem_BaseStyle {
		public String btnLink;
		public String btnText;
		public String headImgUrl;
		public boolean isVip;
		public String subTitle;
		public String userName;
	}

	public class PortalItem_Style56 extends PortalItem_BaseStyle {
		public String icon;
		public String subTitle;
		public String title;
		public String url;
	}

	public class PortalItem_Style57 extends PortalItem_BaseStyle {
		public String action;
		public int col1Index;
		public int col2Index;
		public int col3Index;
		public boolean expand;
		public ArrayList<PortalItem_Style50_Child> selectCol1;
		public ArrayList<PortalItem_Style57_Child> selectCol2;
		public PortalForm subForm;
	}

	public class PortalItem_Style57_Child extends PortalItem_BaseStyle {
		public int channel;
		public ArrayList<PortalItem_Style50_Child> child;
		public String name;
	}

	public class PortalItem_Style58 extends PortalItem_BaseStyle {
		public String AddCommentLink;
		public String AddCommentWord;
		public String Anchor;
		public String BookName;
		public String ChapterNum;
		public String Cover;
	}

	public class PortalItem_Style59 extends PortalItem_BaseStyle {
		public String BookName;
		public int BookType;
		public String Cover;
		public String MskImg;
		public String Score;
		public ArrayList<PortalItem_Style59_Tag> Tags;
	}

	public class PortalItem_Style5_Img {
		public String BigImg;
		public String Img;
	}

	public class PortalItem_Style60 extends PortalItem_BaseStyle {
		public String BookName;
		public String ImgSrc;
		public String Introduction;
	}

	public class PortalItem_Style61 extends PortalItem_BaseStyle {
		public String Action;
		public ArrayList<PortalItem_Style61_Child> SelectCol1;
		public ArrayList<PortalItem_Style61_Child> SelectCol2;
		public ArrayList<PortalItem_Style61_Child> SelectCol3;
		public int col1Index;
		public int col2Index;
		public int col3Index;
		public PortalForm subForm;
	}

	public class PortalItem_Style61_Child extends PortalItem_BaseStyle {
		public String Name;
		public String Value;
	}

	public class PortalItem_Style62 extends PortalItem_BaseStyle {
		public ArrayList<PortalItem_Style62_Child> Items;
		public int Num;
	}

	public class PortalItem_Style62_Child extends PortalItem_BaseStyle {
		public String Href;
		public String Img;
	}

	public class PortalItem_Style63 extends PortalItem_BaseStyle {
		public String iconUrl;
		public ArrayList<PortalItem_Style63_Item> items;
	}

	public class PortalItem_Style63_Item {
		public String link;
		public String title;
	}

	public class PortalItem_Style64 extends PortalItem_BaseStyle {
		public ArrayList<Response_111_JumpIcon> jumIcons;
		public String title;
	}

	public class PortalItem_Style65 extends PortalItem_BaseStyle {
		public ArrayList<Advertise> gdsIds;
	}

	public class PortalItem_Style7 extends PortalItem_BaseStyle {
		public String caption;
		public String img;
		public String maskImg;
		public int mockType;
		public PortalForm subForm;
	}

	public class PortalItem_Style8 extends PortalItem_BaseStyle {
		public String bookOtherInfo;
		public String collectAction;
		public String eggNum;
		public String flowerNum;
		public int hasCollect;
		public String hasEgg;
		public String hasFlower;
		public String img;
		public String maskImg;
		public String oldPandaResType;
		public String priceIcon;
		public String resID;
		public String star;
		public String title;
		public String titleMessage;
	}

	public static class PortalItem_Style9 extends PortalItem_BaseStyle {
		public String bookHref;
		public String chapterName;
		public ArrayList<PortalItem_Style9_Child> childList;
		public String commentID;
		public String commentTitle;
		public String content;
		public ArrayList<PortalItem_Style7> controlList;
		public String giftImgUrl;
		public String giftNum;
		public int hasUpVote;
		public long iD;
		public String img;
		public String imgType;
		public String isClub;
		public int isCommentDetail;
		public String isUp;
		public int isVip;
		public String levelImgUrl;
		public int maxRows;
		public String msgCount;
		public int nType;
		public String replyHref;
		public String rewardCoin;
		public String rightInfo;
		public int score;
		public String statInfo;
		public String subTitle;
		public String supportList;
		public String upCount;
		public String userName;
		public String userNameHref;
	}

	public static class PortalItem_Style9_Child extends PortalItem_BaseStyle {
		public String bookHref;
		public String commentID;
		public String commentTitle;
		public String content;
		public int hasUpVote;
		public long iD;
		public String img;
		public String imgType;
		public String isClub;
		public int isCommentDetail;
		public String isUp;
		public int maxRows;
		public String msgCount;
		public String replyHref;
		public String rewardCoin;
		public String rightInfo;
		public int score;
		public String statInfo;
		public String subTitle;
		public String upCount;
		public String userName;
		public String userNameHref;
	}

	public class Privilege {
	}

	public class PromoteRechargeItem {
		public int promoteMoney;
		public String targetMoney;
	}

	public class Response_117_PandaChapterInfoForBinary {
		public String Coin;
		public String Id;
		public String Index;
		public String License;
		public String Name;
		public String ReadNdaction;
	}

	public class Response_32009 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public ArrayList<Advertise> gdsIds;

		public Response_32009(byte[] data) {
			super(data);
		}

		@Override
		protected void parseData(byte[] data) {
			getParser(Response_32009.class).parse(new NetReader(data), this);
		}
	}

	public class Response_32010 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public ArrayList<Advertise> adIds;
		public long adRewardTime;
		public String chapterEndPic;
		public String chapterEndText;
		public int rewardChapterNum;

		public Response_32010(byte[] data) {
			super(data);
		}

		@Override
		protected void parseData(byte[] data) {
			getParser(Response_32010.class).parse(new NetReader(data), this);
		}
	}

	public class Response_32018 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public ArrayList<Advertise> adList;
		public int intervalRowNum;

		public Response_32018(byte[] data) {
			super(data);
		}

		@Override
		protected void parseData(byte[] data) {
			getParser(Response_32018.class).parse(new NetReader(data), this);
		}
	}

	public class Response_32019 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public ArrayList<Advertise> adList;

		public Response_32019(byte[] data) {
			super(data);
		}

		@Override
		protected void parseData(byte[] data) {
			getParser(Response_32019.class).parse(new NetReader(data), this);
		}
	}

	public class Response_40046_BannerItem {
		public String href;
		public String imgUrl;
	}

	public class Response_40046_LotteryItem {
		public String countStr;
		public String imgSrc;
		public String title;
	}

	public class Response_40063_Item extends TaskInfo {
		public String userNameHref;
	}

	public class Response_40064_Item extends OrderInfo {
		public String userNameHref;
	}

	public class Response_40065_Item extends CouponInfo2 {
		public String userNameHref;
	}

	public class Response_50040_ProfitItem extends LinkInfo3 {
		public String header;
		public String profit;
	}

	public class Response_50040_TaskItem extends ShareLinks {
		public String money;
		public String title;
	}

	public class SingleStringList {
		public String str;
	}

	public class UserBasicInfo {
		public String headUrl;
		public String nick;
		public String userId;
		public String levelUrl;
		public int isVip;
	}

	public class VipRechargeWayCfg {
		public ArrayList<Integer> codes;
		public int type;
	}

	public class PortalItem_Style51_Img {
		public String img;
	}

	public class PortalItem_Style59_Tag {
		public String Tag;
	}

	public class GiftUserItem_Gift {
		public String img;
		public int num;
	}
}
