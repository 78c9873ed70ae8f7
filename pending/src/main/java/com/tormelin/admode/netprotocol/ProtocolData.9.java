package com.tormelin.admode.netprotocol;

import com.tormelin.admode.netprotocol.url.ProtocolReader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Every type below is a non-static inner class, so each instance holds a hidden reference to an
 * enclosing ProtocolData. Serializing any of them also writes that enclosing instance, so
 * ProtocolData itself has to be Serializable.
 */
public class ProtocolData implements java.io.Serializable 
{

    /**
     * CodeEntry and the types down to Badge are plain field holders, filled by the parsers or by
     * callers.
     */
    public class CodeEntry {
        public int id;
        public String name;
        public String value;

        /**
         * Only id goes into the result: an entry with id 7 gives "7" whatever name and value hold.
         */
        public String asString() {
            return String.valueOf(id);
        }
    }

    public class TimedInfo {
        public long id;
        public String name;
        public String url;
        public String author;
    }

    public class FeatureInfo {
        public String author;
        public String cover;
        public String friendId;
        public String friendSign;
        public boolean enabled;
        public int rank;
        public int level;
    }
    
    public class AdItem {
        public String title;
        public int count;
        public int index;
        public float ratio;
    }
    
    public class BookItem {
        public String title;
        public String url;
        public int count;
    }

    public class CountItem {
        public String name;
        public int count;
        public int total;
    }
    
    public class SectionItem {
        public String name;
        public int count;
        public String url;
    }

    public class GroupInfo {
        public String name;
        public ArrayList<SectionItem> items;
    }
    
    public class BookInfo4 {
        public long bookId;
        public long chapterId;
        public String title;
        public int wordCount;
        public String category;
        public int status;
        public int count;
        public String author;
        public String cover;
        public long createTime;
        public long updateTime;
        public String intro;
    }

    public class CpGameInfo {
        public long id;
        public String name;
        public String icon;
        public String url;
    }

    public class BookInfo3 {
        public int id;
        public String name;
        public String cover;
        public int type;
        public String url;
        public int chapterCount;
        public int level;
        public boolean isFree;
        public boolean isNew;
        public String author;
        public String desc;
    }

    public class ChapterInfo {
        public long authorId;
        public String name;
        public String avatar;
        public String author;
        public String authorTitle;
        public int level;
        public String authorBadge;
        public String authorRank;
        public String authorAction;
        public String authorExtra;
    }
    
    public class ActivityInfo3 {
        public int id;
        public String name;
        public String desc;
        public int count;
        public boolean enabled;
        public String url;
    }

    public class AddressInfo {
        public String bookId;
        public String bookName;
        public String author;
        public String cover;
        public String summary;
        public String lastRead;
    }
    
    public class LimitInfo {
        public int id;
        public String name;
        public int money;
    }

    public class Badge {
        public String name;
        public int count;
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
            ProtocolReader reader = new ProtocolReader(reply);
            // Both conditions gate the whole body. If the header fails or the record count is zero
            // or negative, every field keeps its default (null, 0 or false) and only the result
            // state and message below are set.
            if(reader.readHeader() && reader.readInt() > 0)
            {
                // Each startRecord is paired with an endRecord at the same nesting level. The
                // nested chapter and voice records open and close their own pairs inside this one.
                reader.startRecord();
                this.bookId = reader.readLong();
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
                    reader.startRecord();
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
                    	 reader.startRecord();
                         voice.voice_url = reader.readString();
                         voice.voice_length = reader.readInt();
                         voice.voice_size =  reader.readString();
                         reader.endRecord();
                         // j always equals the current list size here, so add(j, voice) appends.
                         panda.voices.add(j,voice);
                    }
                    // index follows the voice list on the wire. Reading it before the loop would
                    // take the voice count's bytes.
                    panda.index = reader.readString();
                    reader.endRecord();
                    pandanotes.add(i, panda);
                    
                }
                // Paging is optional and preceded by an int flag. pageinfo stays null when the
                // flag is zero or less, and none of its four ints are read.
                if(reader.readInt() > 0)
                {
                    this.pageinfo = new BaseNdData.Pagination();
                    reader.startRecord();
                    this.pageinfo.pageIndex = reader.readInt();
                    this.pageinfo.pageNum = reader.readInt();
                    this.pageinfo.pageSize = reader.readInt();
                    this.pageinfo.recordNum = reader.readInt();
                    reader.endRecord();
                }
                // These trailing fields come after the optional paging block, so their position
                // depends on that flag having been consumed.
                this.buyUser = reader.readLong();
                this.toReadUrl = reader.readString();
                this.coverImgUrl = reader.readString();
                this.payType=reader.readInt();
                this.fullPrice=reader.readInt();
                this.fullPrice_original=reader.readInt();
                reader.endRecord();
            }
            // Runs whether or not the body parsed, so callers check resultState before trusting
            // any field.
            this.resultState = reader.getResultState();
            this.errMsg = reader.getErrorMessage();

        }
    }

    /**
     * One chapter entry from Response_1009. voices is an empty list, not null, whenever the
     * chapter was parsed.
     */
    public class Response_1009_PandaChapterInfoForBinary implements Serializable {

        public String id;
        public String name;
        public String license;
        public String coin;
        public String coin_original;
        public String index;
        public ArrayList<Response_1009_VoiceInfo> voices;
    }
    
    public class Response_1009_VoiceInfo implements Serializable {

        public String voice_url;
        public int voice_length;
        public String voice_size;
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
        public ArrayList<CardInfo> pandanotes;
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
            ProtocolReader reader = new ProtocolReader(reply);
            // Same gate as the other parsers: on a failed header or a count of zero, every field
            // below stays at its default.
            if(reader.readHeader() && reader.readInt() > 0)
            {
                reader.startRecord();
                this.buymessageformat = reader.readString();
                this.caption = reader.readString();
                this.normalBaseUrl = reader.readString();
                this.vipBaseUrl = reader.readString();
                this.bookLicense = reader.readString();
                // Created before its count is read, so the list is empty rather than null when the
                // count is zero.
                this.pandanotes = new ArrayList<CardInfo>();
                int count = reader.readInt();
                for(int i = 0; i < count; i++)
                {
                    CardInfo note = ProtocolData.getInstance().new CardInfo();
                    reader.startRecord();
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
                    reader.endRecord();
                    // i equals the current size, so this appends.
                    this.pandanotes.add(i, note);
                }
                // Optional paging behind an int flag, as in Response_1009. pageinfo stays null
                // when the flag is zero or less.
                if(reader.readInt() > 0)
                {
                    this.pageinfo = new BaseNdData.Pagination();
                    reader.startRecord();
                    this.pageinfo.pageIndex = reader.readInt();
                    this.pageinfo.pageNum = reader.readInt();
                    this.pageinfo.pageSize = reader.readInt();
                    this.pageinfo.recordNum = reader.readInt();
                    reader.endRecord();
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
                    reader.startRecord();
                    info.autoID = reader.readString();
                    info.name = reader.readString();
                    info.value = reader.readString();
                    info.discount = reader.readString();
                    info.href = reader.readString();
                    info.coin=reader.readInt();
                    info.originCoin = reader.readInt();
                    reader.endRecord();
                    pandaMulityWMLInfoList.add(i, info);
                }
                // The two prompt strings follow the option list, so they are only read correctly
                // after all mulityCount records have been consumed.
                vipPromptStr = reader.readString();
                vipPromptLink = reader.readString();
                reader.endRecord();
            }
            this.resultState = reader.getResultState();
            this.errMsg = reader.getErrorMessage();
        }
    }

    public class MulityWMLInfo implements Serializable {

        public String autoID;
        public String name;
        public String value;
        public String discount;
        public String href;
        public int coin;
        public int originCoin;
        public boolean isSelected;
        
        /**
         * Two options are equal when name, value and href match. autoID, discount, coin,
         * originCoin and isSelected are ignored, so options differing only in price or selection
         * compare equal.
         */
        @Override
        public boolean equals(Object o) {
        	if (o instanceof MulityWMLInfo) {
        		MulityWMLInfo info = (MulityWMLInfo)o;
        		return info.name.equals(this.name) && info.value.equals(this.value) && info.href.equals(this.href);
        	}
        	// For any other type, this falls back to identity comparison.
        	return super.equals(o);
        }
    }

    /**
     * Parses a list of AddressInfo records followed by optional paging.
     */
    public class GetUserFavoriteResponse extends BaseNdData {

        private static final long serialVersionUID = 1L;
        public ArrayList<AddressInfo> content;
        public Pagination pageinfo;
        public GetUserFavoriteResponse(byte[] reply) {
            super(reply);
        }

        @Override
        protected void parseData(byte[] reply) {
            ProtocolReader reader = new ProtocolReader(reply);
            // On a failed header or a zero count, content and pageinfo both stay null.
            if(reader.readHeader() && reader.readInt() > 0)
            {
                reader.startRecord();
                this.content = new ArrayList<AddressInfo>();
                int count = reader.readInt();
                for(int i = 0; i < count; i++)
                {
                    AddressInfo info = ProtocolData.getInstance().new AddressInfo();
                    reader.startRecord();
                    info.bookId = reader.readString();
                    info.bookName = reader.readString();
                    info.author = reader.readString();
                    info.cover = reader.readString();
                    info.summary = reader.readString();
                    info.lastRead = reader.readString();
                    reader.endRecord();
                    this.content.add(i, info);
                }
                // Paging is optional behind an int flag. pageinfo stays null when the flag is zero
                // or less.
                if(reader.readInt() > 0)
                {
                    this.pageinfo = new BaseNdData.Pagination();
                    reader.startRecord();
                    this.pageinfo.pageIndex = reader.readInt();
                    this.pageinfo.pageNum = reader.readInt();
                    this.pageinfo.pageSize = reader.readInt();
                    this.pageinfo.recordNum = reader.readInt();
                    reader.endRecord();
                }
                reader.endRecord();
            }
            this.resultState = reader.getResultState();
            this.errMsg = reader.getErrorMessage();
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
            ProtocolReader reader = new ProtocolReader(reply);
            // items stays null unless the header succeeds and the record count is positive.
            if (reader.readHeader() && reader.readInt() > 0) {
                reader.startRecord();
                items = new ArrayList<BuyItem>();
                int count = reader.readInt();
                for (int i = 0; i < count; i++) {
                    BuyItem info = ProtocolData.getInstance().new BuyItem();
                    reader.startRecord();
                    info.title = reader.readString();
                    info.name = reader.readString();
                    info.icon = reader.readString();
                    info.action = reader.readString();
                    info.desc = reader.readString();
                    // type is the only int in a BuyItem, and it sits between desc and extra on the
                    // wire.
                    info.type = reader.readInt();
                    info.extra = reader.readString();
                    reader.endRecord();
                    items.add(i, info);
                }
                if (reader.readInt() > 0) {
                    this.pageinfo = new BaseNdData.Pagination();
                    reader.startRecord();
                    this.pageinfo.pageIndex = reader.readInt();
                    this.pageinfo.pageNum = reader.readInt();
                    this.pageinfo.pageSize = reader.readInt();
                    this.pageinfo.recordNum = reader.readInt();
                    reader.endRecord();
                }
                reader.endRecord();
            }
            this.resultState = reader.getResultState();
            this.errMsg = reader.getErrorMessage();
        }
    }
    
    public class ArticleInfo {
        public int taskId;
        public String taskName;
        public String taskDesc;
        public String taskUrl;
        public String taskIcon;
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

    public class BuyItem {
        public String title;
        public String name;
        public String icon;
        public String action;
        public String desc;
        public int type;
        public String extra;
    }
    
    public class CardInfo {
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
            ProtocolReader reader = new ProtocolReader(reply);
            if(reader.readHeader() && reader.readInt() > 0)
            {
                reader.startRecord();
                this.account = reader.readString();
                this.userId = reader.readLong();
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
                    reader.startRecord();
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
                    reader.endRecord();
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
                    reader.startRecord();
                    order.id = reader.readInt();
                    order.name = reader.readString();
                    order.money = reader.readInt();
                    reader.endRecord();
                    orders.add(i, order);
                }
                // orderTime follows the order list directly. Its position depends on all
                // orderCount records having been consumed.
                this.orderTime = reader.readLong();
                this.rechargeOption = reader.readInt();
                this.isVip = reader.readByte() == 1;
                this.facebook = reader.readString();
                this.noAdTime = reader.readString();
                this.introduction = reader.readString();
                this.activityShowType = reader.readInt();
                reader.endRecord();
            }
            this.resultState = reader.getResultState();
            this.errMsg = reader.getErrorMessage();
        }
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
            ProtocolReader reader = new ProtocolReader(reply);
            if(reader.readHeader() && reader.readInt() > 0)
            {
                reader.startRecord();
                reader.endRecord();
            }
            this.resultState = reader.getResultState();
            this.errMsg = reader.getErrorMessage();
        }
    }
    
    /**
     * Reads only the header, for replies where just the result state and message matter.
     */
    public class BaseResponse extends BaseNdData {
        private static final long serialVersionUID = 1L;
        
        public BaseResponse(byte[] reply) {
            super(reply);
        }

        @Override
        public void parseData(byte[] reply) {
            ProtocolReader reader = new ProtocolReader(reply);
            // The return value is ignored. The state and message are taken whether or not the
            // header read succeeded.
            reader.readHeader();
            this.resultState = reader.getResultState();
            this.errMsg = reader.getErrorMessage();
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
            ProtocolReader reader = new ProtocolReader(reply);
            // On a failed header or a zero count, sID and all profile fields stay null or zero.
            if(reader.readHeader() && reader.readInt() > 0)
            {
                reader.startRecord();
                this.account = reader.readString();
                this.userId = reader.readLong();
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
                reader.endRecord();
            }
            this.resultState = reader.getResultState();
            this.errMsg = reader.getErrorMessage();
        }
    }

    /**
     * Parsing is delegated to getParser for this class, which fills this instance's fields from
     * the reader.
     */
    public class Response_121 extends BaseNdData {

        private static final long serialVersionUID = 1L;
        public ArrayList<ProtocolData.HotBook> recentBooks;
        public ArrayList<ProtocolData.HotBook> hotBooks;
        public ProtocolData.UserSummary uInfo;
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
                    new ProtocolReader(reply), this);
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
                    .parse(new ProtocolReader(reply), this);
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
                    new ProtocolReader(reply), this);
        }
    }
    
    public class HotBook {
        public String bookId;
        public String cover;
        public String bookName;
        public long time;

    }

    public class CommentGroup {
        public String tag;
        public String extra;
        public String footer;
        public String cover;
        public String desc;
        public String id;
        public String author;
        public ArrayList<CommentItem2> items;
        public String title;
    }

    public class CommentItem2 {
        public String noticeText;
        public String noticeAction;
        public String id;
        public String name;
        public int level;
        public String avatar;
        public CharSequence nick;
    }

    public class UserSummary {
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
    }
}
