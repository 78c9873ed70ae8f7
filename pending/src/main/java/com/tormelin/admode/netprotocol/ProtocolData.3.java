package com.tormelin.admode.netprotocol;

import com.tormelin.admode.netprotocol.url.ProtocolReader;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds the response types and the plain records they fill. All of them are non-static inner
 * classes, so an instance of any one needs an enclosing ProtocolData.
 */
public class ProtocolData implements Serializable{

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
            ProtocolReader pr = new ProtocolReader(responseData);
            // An invalid reader, or a length of zero or less, skips the whole body. Every field
            // then keeps its Java default: null for strings and lists, 0 for numbers, false for
            // flags.
            if (pr.isValid()) {
                int len = pr.readInt();
                if ( len > 0 ) {
                    // The block is opened and closed without reading any field. This response
                    // carries only resultState and errMsg.
                    pr.beginObject();
                    pr.endObject();
                }
            }
            // resultState and errMsg are taken from the reader on every path, including the ones
            // where no field was read.
            resultState = pr.getResultState();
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
            ProtocolReader pr = new ProtocolReader(responseData);
            if (pr.isValid()) {
                int len = pr.readInt();
                if ( len > 0 ) {
                    pr.beginObject();
                    url = pr.readString();
                    pr.endObject();
                }
            }
            resultState = pr.getResultState();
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
            ProtocolReader pr = new ProtocolReader(responseData);
            if (pr.isValid()) {
                int len = pr.readInt();
                if ( len > 0 ) {
                    pr.beginObject();
                    // Only a flag value of exactly 1 counts as true; 0, 2 or any other value gives
                    // false.
                    isBindPhone = (pr.readFlag()==1);
                    code = pr.readString();
                    pr.endObject();
                }
            }
            resultState = pr.getResultState();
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
            ProtocolReader pr = new ProtocolReader(responseData);
            if (pr.isValid()) {
                int len = pr.readInt();
                if ( len > 0 ) {
                    pr.beginObject();
                    // The reader is sequential, so fields are read strictly in wire order. Moving
                    // one read, for example code before hasBindPhone, would misalign every later
                    // field.
                    todayMoney = pr.readString();
                    lastMoney = pr.readString();
                    totalMoney = pr.readString();
                    hasBindPhone = (pr.readFlag()==1);
                    code = pr.readString();
                    pr.endObject();
                }
            }
            resultState = pr.getResultState();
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
            ProtocolReader pr = new ProtocolReader(responseData);
            if (pr.isValid()) {
                int len = pr.readInt();
                if ( len > 0 ) {
                    pr.beginObject();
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
                        pr.beginObject();
                        b.image = pr.readString();
                        b.avatar = pr.readString();
                        b.phone = pr.readString();
                        b.desc = pr.readString();
                        pr.endObject();
                        // i always equals the list's current size at this point, so add(i, b)
                        // appends. A count of zero or less leaves the list empty but not null.
                        firstFriends.add(i, b);
                    }
                    secondFriends = new ArrayList<BannerInfo2>();
                    n = pr.readInt();
                    for (int i = 0; i < n; i++) {
                        BannerInfo2 b = ProtocolData.getInstance().new BannerInfo2();
                        pr.beginObject();
                        b.image = pr.readString();
                        b.avatar = pr.readString();
                        b.phone = pr.readString();
                        b.desc = pr.readString();
                        pr.endObject();
                        secondFriends.add(i, b);
                    }
                    recharges = new ArrayList<RechargeRecord>();
                    n = pr.readInt();
                    for (int i = 0; i < n; i++) {
                        RechargeRecord b = ProtocolData.getInstance().new RechargeRecord();
                        pr.beginObject();
                        b.count = pr.readInt();
                        b.money = pr.readInt();
                        pr.endObject();
                        recharges.add(i, b);
                    }
                    // invitationAction comes after all three lists in the stream. It can only be
                    // read once every friend and recharge entry has been consumed.
                    invitationAction = pr.readString();
                    pr.endObject();
                }
            }
            resultState = pr.getResultState();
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
            ProtocolReader pr = new ProtocolReader(responseData);
            if (pr.isValid()) {
                int len = pr.readInt();
                if ( len > 0 ) {
                    pr.beginObject();
                    result = (pr.readFlag()==1);
                    msg = pr.readString();
                    pr.endObject();
                }
            }
            resultState = pr.getResultState();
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
            ProtocolReader pr = new ProtocolReader(responseData);
            if (pr.isValid()) {
                int len = pr.readInt();
                if ( len > 0 ) {
                    pr.beginObject();
                    int n;
                    items = new ArrayList<String>();
                    n = pr.readInt();
                    // Each hot word sits inside its own object, so a single readString still needs
                    // the beginObject/endObject pair around it.
                    for (int i = 0; i < n; i++) {
                        String b;
                        pr.beginObject();
                        b = pr.readString();
                        pr.endObject();
                        items.add(i, b);
                    }
                    pr.endObject();
                }
            }
            resultState = pr.getResultState();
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
            ProtocolReader pr = new ProtocolReader(responseData);
            if (pr.isValid()) {
                int len = pr.readInt();
                if ( len > 0 ) {
                    pr.beginObject();
                    int n;
                    logs = new ArrayList<PromoteUsedLog>();
                    n = pr.readInt();
                    // Each log entry is logId, name, avatar, amount in that order. A mismatch in
                    // read type or order shifts every later entry.
                    for (int i = 0; i < n; i++) {
                        PromoteUsedLog b = ProtocolData.getInstance().new PromoteUsedLog();
                        pr.beginObject();
                        b.logId = pr.readInt();
                        b.name = pr.readString();
                        b.avatar = pr.readString();
                        b.amount = pr.readInt();
                        pr.endObject();
                        logs.add(i, b);
                    }
                    pr.endObject();
                }
            }
            resultState = pr.getResultState();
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
            ProtocolReader pr = new ProtocolReader(responseData);
            if (pr.isValid()) {
                int len = pr.readInt();
                if ( len > 0 ) {
                    pr.beginObject();
                     
                    // This block holds about two dozen fields read back to back. Each read method
                    // must match the field's wire type, and the sequence must match the order the
                    // fields arrive.
                    account = pr.readString();
                    userId = pr.readLong();
                    nickName = pr.readString();
                    sex = pr.readInt();
                    
                    money = pr.readInt();
                    giftMoney = pr.readInt();
                    // signIn, isAutoAccount and showChat are flags: each is true only for the
                    // value 1.
                    signIn = (pr.readFlag() == 1);
                    userHeadImg = pr.readString();
                    payUrl = pr.readString();
                    vipLv = pr.readInt();
                    acc = pr.readInt();
                    isAutoAccount = (pr.readFlag() == 1);
                    unReadComment = pr.readInt();
                    infoUrl = pr.readString();
                    eMail = pr.readString();
                    expLv = pr.readInt();
                    phone = pr.readString();
                    expImg = pr.readString();
                    province = pr.readString();
                    city = pr.readString();
                    birthday = pr.readString();
                    showChat = (pr.readFlag() == 1);
                    country = pr.readString();
                    newFans = pr.readInt();
                    pr.endObject();
                }
            }
            resultState = pr.getResultState();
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
            ProtocolReader pr = new ProtocolReader(responseData);
            if (pr.isValid()) {
                int len = pr.readInt();
                if ( len > 0 ) {
                    // The body is opened and closed with no field reads, so only resultState and
                    // errMsg carry information.
                    pr.beginObject();
                    pr.endObject();
                }
            }
            resultState = pr.getResultState();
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
            ProtocolReader pr = new ProtocolReader(responseData);
            if (pr.isValid()) {
                int len = pr.readInt();
                if ( len > 0 ) {
                    pr.beginObject();
                    int n;
                    userList = new ArrayList<BannedUser>();
                    n = pr.readInt();
                    for (int i = 0; i < n; i++) {
                        BannedUser b = ProtocolData.getInstance().new BannedUser();
                        pr.beginObject();
                        // recordId is read as a long, then name and reason as strings, for each
                        // banned user.
                        b.recordId = pr.readLong();
                        b.name = pr.readString();
                        b.reason = pr.readString();
                        pr.endObject();
                        userList.add(i, b);
                    }
                    pr.endObject();
                }
            }
            resultState = pr.getResultState();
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
            ProtocolReader pr = new ProtocolReader(responseData);
            if (pr.isValid()) {
                int len = pr.readInt();
                if ( len > 0 ) {
                    pr.beginObject();
                     
                    // ts is read as a string and then ts2 as a long. Reversing them would misread
                    // both.
                    ts = pr.readString();
                    ts2 = pr.readLong();
                    pr.endObject();
                }
            }
            resultState = pr.getResultState();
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
            ProtocolReader pr = new ProtocolReader(responseData);
            if (pr.isValid()) {
                int len = pr.readInt();
                if ( len > 0 ) {
                    pr.beginObject();
                    int n;
                    
                    // hour precedes the slot count in the stream, so it must be read before the
                    // list.
                    hour = pr.readInt();
                    items = new ArrayList<PushSlot>();
                    n = pr.readInt();
                    for (int i = 0; i < n; i++) {
                        PushSlot b = ProtocolData.getInstance().new PushSlot();
                        pr.beginObject();
                        // Each slot holds min and then endHour, both ints.
                        b.min = pr.readInt();
                        b.endHour = pr.readInt();
                        pr.endObject();
                        items.add(i, b);
                    }
                    pr.endObject();
                }
            }
            resultState = pr.getResultState();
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
            ProtocolReader pr = new ProtocolReader(responseData);
            if (pr.isValid()) {
                int len = pr.readInt();
                if ( len > 0 ) {
                    pr.beginObject();
                     
                    // iD is read as a long and timeInterval as an int. The three strings sit
                    // between them in this order.
                    iD = pr.readLong();
                    title = pr.readString();
                    url = pr.readString();
                    content = pr.readString();
                    timeInterval = pr.readInt();
                    pr.endObject();
                }
            }
            resultState = pr.getResultState();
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
            ProtocolReader pr = new ProtocolReader(responseData);
            if (pr.isValid()) {
                int len = pr.readInt();
                if ( len > 0 ) {
                    pr.beginObject();
                    int n;
                    
                    // cpGameMap is an ArrayList filled in wire order; entries are not keyed by id.
                    cpGameMap = new ArrayList<CpGameInfo>();
                    n = pr.readInt();
                    for (int i = 0; i < n; i++) {
                        CpGameInfo b = ProtocolData.getInstance().new CpGameInfo();
                        pr.beginObject();
                        b.id = pr.readLong();
                        b.name = pr.readString();
                        b.icon = pr.readString();
                        b.url = pr.readString();
                        pr.endObject();
                        cpGameMap.add(i, b);
                    }
                    pr.endObject();
                }
            }
            resultState = pr.getResultState();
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
        public AuthorInfo               data;

        /**
         * The constructor parameter data hides the AuthorInfo field of the same name, so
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
            getParser(Response_40075.class).parse(new ProtocolReader(responseData), this);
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
            getParser(Response_40076.class).parse(new ProtocolReader(responseData), this);
        }
    }
    
    public class ActivityInfo3 
    {
        public int                      id;
        public String                   name;
        public String                   url;
        public int                      count;
        public boolean                  enabled;
        public String                   desc;
    }
    
    public class BookInfo3 
    {
        public int                      id;
        public String                   name;
        public String                   author;
        public int                      type;
        public String                   cover;
        public int                      chapterCount;
        public int                      level;
        public boolean                  isFree;
        public boolean                  isNew;
        public String                   desc;
        public String                   url;
    }
    
    public class ChapterRef2 
    {
        public String                   name;
        public int                      current;
        public int                      total;
    }
    
    public class ShelfInfo2 
    {
        public String                   name;
        public String                   icon;
        public String                   desc;
    }
    
    public class CouponInfo2 
    {
        public String                   code;
        public String                   name;
        public String                   desc;
        public int                      amount;
        public String                   action;
        public String                   caption;
        public int                      score;
    }
    
    public class RechargeWay 
    {
        public int                      count;
        public ArrayList<Integer>       amounts;
    }
    
    public class RechargeWayGroup 
    {
        public ArrayList<RechargeWay>   items;
    }
    
    public class MoneyItem 
    {
        public String                   name;
        public int                      score;
        public String                   price;
        public String                   desc;
        public int                      amount;
        public int                      giftAmount;
        public String                   icon;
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
            ProtocolReader pr = new ProtocolReader(responseData);
            if (pr.isValid()) {
                int len = pr.readInt();
                if ( len > 0 ) {
                    pr.beginObject();
                    int n;
                    
                    headImgUrl = pr.readString();
                    userName = pr.readString();
                    // isVip is true only when the flag equals 1.
                    isVip = (pr.readFlag() == 1);
                    subTitle = pr.readString();
                    // The money items are counted and read before the optional recharge block, so
                    // this loop must finish first.
                    listMoney = new ArrayList<MoneyItem>();
                    n = pr.readInt();
                    for (int i = 0; i < n; i++) {
                        MoneyItem b = ProtocolData.getInstance().new MoneyItem();
                        pr.beginObject();
                        b.name = pr.readString();
                        b.score = pr.readInt();
                        b.price = pr.readString();
                        b.desc = pr.readString();
                        b.amount = pr.readInt();
                        b.giftAmount = pr.readInt();
                        b.icon = pr.readString();
                        pr.endObject();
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
                        pr.beginObject();
                        vipRechargeWay.items = new ArrayList<RechargeWay>();
                        n = pr.readInt();
                        for (int i = 0; i < n; i++) {
                            RechargeWay b = ProtocolData.getInstance().new RechargeWay();
                            pr.beginObject();
                            b.count = pr.readInt();
                            int n2;
                            b.amounts = new ArrayList<Integer>();
                            n2 = pr.readInt();
                            // Each recharge way carries its own count n2 of amounts. Each amount
                            // is a bare int with no beginObject/endObject pair, unlike the list
                            // entries around it.
                            for (int j = 0; j < n2; j++) {
                                int b2;
                                b2 = pr.readInt();
                                b.amounts.add(j, b2);
                            }
                            pr.endObject();
                            vipRechargeWay.items.add(i, b);
                        }
                        pr.endObject();
                    }
                    vipPrivileges = new ArrayList<ShelfInfo2>();
                    n = pr.readInt();
                    for (int i = 0; i < n; i++) {
                        ShelfInfo2 b = ProtocolData.getInstance().new ShelfInfo2();
                        pr.beginObject();
                        b.name = pr.readString();
                        b.icon = pr.readString();
                        b.desc = pr.readString();
                        pr.endObject();
                        vipPrivileges.add(i, b);
                    }
                    pr.endObject();
                }
            }
            resultState = pr.getResultState();
            errMsg = pr.getErrorMsg();      
        }
    }
    
    public class CpGameInfo
    {
        public long     id;
        public String   name;
        public String   icon;
        public String   url;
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
        public ArrayList<CouponInfo2>   items;
        public int                      recordCount;

        public Response_40065(byte[] data) {
            super(data);
        }
        @Override
        protected void parseData(byte[] responseData) {
            ProtocolReader pr = new ProtocolReader(responseData);
            if (pr.isValid()) {
                int len = pr.readInt();
                if ( len > 0 ) {
                    pr.beginObject();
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
                    items = new ArrayList<CouponInfo2>();
                    n = pr.readInt();
                    for (int i = 0; i < n; i++) {
                        CouponInfo2 b = ProtocolData.getInstance().new CouponInfo2();
                        pr.beginObject();
                        b.code = pr.readString();
                        b.name = pr.readString();
                        b.desc = pr.readString();
                        b.amount = pr.readInt();
                        b.action = pr.readString();
                        b.caption = pr.readString();
                        b.score = pr.readInt();
                        pr.endObject();
                        items.add(i, b);
                    }
                    // recordCount follows the coupon list, so it can only be read after every item
                    // has been consumed.
                    recordCount = pr.readInt();
                    pr.endObject();
                }
            }
            resultState = pr.getResultState();
            errMsg = pr.getErrorMsg();      
        }
    }
    
    public class GroupInfo 
    {
        public String                   name;
        public ArrayList<SectionItem>   items;
    }
    
    public class BookInfo4 
    {
        public long                     bookId;
        public long                     chapterId;
        public String                   title;
        public int                      wordCount;
        public String                   author;
        public int                      status;
        public int                      count;
        public String                   cover;
        public String                   intro;
        public long                     createTime;
        public long                     updateTime;
        public String                   category;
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
    
    public class CommentGroup 
    {
        public String                   id;
        public String                   tag;
        public String                   cover;
        public String                   title;
        public String                   author;
        public String                   extra;
        public String                   desc;
        public ArrayList<CommentItem2>  items;
        public String                   footer;
    }
    
    public class AdItem
    {
        public String                   title;
        public int                      index;
        public int                      count;
        public float                    ratio;
    }
    
    public class BookItem
    {
        public String                   url;
        public String                   title;
        public int                      count;
    }
    
    public class TimedInfo 
    {
        public long                     id;
        public String                   name;
        public String                   author;
        public String                   url;
    }
    
    /**
     * Entry with id, name and value; asString renders only the id.
     */
    public class CodeEntry
    {
        public int                      id;
        public String                   name;
        public String                   value;
        
        /**
         * Only id is rendered, as decimal text; name and value are ignored. For example, id 42
         * yields "42" and id -7 yields "-7".
         */
        public String asString()
        {
            return new StringBuilder().append(id).toString();
        }
    }
    
    public class BannerInfo2 
    {
        public String                   image;
        public String                   avatar;
        public String                   phone;
        public String                   desc;
    }
    
    public class AuthorInfo 
    {
        public String                   name;
        public String                   avatar;
        public String                   desc;
        public String                   actionUrl;
        public String                   buttonText;
    }
    
    public class BannedUser
    {
        public long                     recordId;
        public String                   name;
        public String                   reason;
    }
    
    public class PushSlot
    {
        public int                      min;
        public int                      endHour;
    }
    
    public class RechargeRecord
    {
        public int                      count;
        public int                      money;
    }
    
    public class PromoteUsedLog
    {
        public int          logId;
        public String       name;
        public String       avatar;
        public int          amount;
    }
}
