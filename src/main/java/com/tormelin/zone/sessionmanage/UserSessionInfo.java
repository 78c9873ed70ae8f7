/*
 * Holds one user's account and login state in memory and converts it to and from the server's
 * user-info objects and the rows UserSessionDao stores. The apply methods copy server data into
 * the session passed in, not into this, return it and mark it logged in with auto-login;
 * fillUserInfoResponse copies the other way. needsRefresh is a one-shot flag set by two of the
 * apply methods and cleared by consumeNeedsRefresh. infoUrl, birthday, city, province, country,
 * expImg, isAutoAccount, active and status are never written by UserSessionDao, so they last only
 * as long as the object.
 */
package com.tormelin.zone.sessionmanage;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;
import com.tormelin.zone.sessionmanage.result.UserInfoResult;

public class UserSessionInfo {
    /**
     * Initial value of flag, so a session whose flag is never set is stored with 1.
     */
    public static final int DEFAULT_TYPE = 1;
    /**
     * Account name taken from the server's account field and used by UserSessionDao as the row
     * key; distinct from uid.
     */
    private String userId;
    private String password;
    /**
     * Within this code the apply methods set this and login to 1, and UserSessionDao.upsertSession
     * sets both to 0 on every stored row before writing its own.
     */
    private int autoLogin;
    private int remember;
    private int login;
    private String nickName;
    private int flag = UserSessionInfo.DEFAULT_TYPE;
    private int sex;
    private int money;
    private int giftMoney;
    private String payUrl;
    // 用户头像
    private String userHeadImg;
    /**
     * Numeric id taken from the server's userId field; being a boxed Long, it is null until set,
     * so getUid can return null.
     */
    private Long uid;
    private int vipLv; //用户VIP等级
    private int acc;
    private String eMail; //邮箱
    private String infoUrl; //用户信息网址
    private boolean isAutoAccount; //是否是自动注册账号
    private String birthday; //生日
    private String expImg; //经验等级对应的图像地址
    private int expLv; //用户经验等级
    private String phone; //手机号
    private String province; //用户所在省
    private String city; //用户所在市
    private String country; //用户所在国家

    public String facebook;
    public String introduction;
    public boolean isVip;

    /**
     * active and status are filled only from the server's signIn and unReadComment values through
     * the private setters below, and are not stored by UserSessionDao.
     */
    public boolean active = false;
    public int status = 0;

    /**
     * Set to true by applyUserInfoResult and applyRegPhoneAccountResponse but not by
     * applyUserInfoResponse; read and reset by consumeNeedsRefresh.
     */
    public boolean needsRefresh = false;

    /**
     * Filled from the server's rechargeOption and persisted by UserSessionDao as the moneyMethod
     * column.
     */
    public int moneyMethod = 0;

    private void setActive(boolean active) {
        this.active = active;
    }

    private void setStatus(int status) {
        this.status = status;
    }

    /**
     * Copies up.userInfo into session and returns session; this object is not touched. A null up
     * returns session unchanged, and a non-null up needs a non-null session. The names cross over:
     * userInfo.userId becomes uid and userInfo.account becomes userId. facebook, infoUrl and
     * moneyMethod keep their old values.
     */
    public UserSessionInfo applyUserInfoResult(UserSessionInfo session, UserInfoResult up) {
        if(up != null){
            session.setNickName(up.userInfo.nickName);
            session.setGiftMoney(up.userInfo.giftMoney);
            session.setUid(up.userInfo.userId);
            session.setSex(up.userInfo.sex);
            session.setMoney(up.userInfo.money);
            session.setUserId(up.userInfo.account);
            session.setPayUrl(up.userInfo.payUrl);
            session.setUserHeadImg(up.userInfo.userHeadImg);
            session.setAcc(up.userInfo.acc);
            session.setVipLv(up.userInfo.vipLv);
            session.setEMail(up.userInfo.eMail);
            session.setAutoAccount(up.userInfo.isAutoAccount);
            session.setStatus(up.userInfo.unReadComment);
            session.setActive(up.userInfo.signIn);
            session.setExpLv(up.userInfo.expLv);
            session.setPhone(up.userInfo.phone);
            session.setExpImg(up.userInfo.expImg);
            // Receiving server data marks the session logged in with auto-login, so a following
            // upsertSession stores it as the logged-in row.
            session.setAutoLogin(1);
            session.setLogin(1);
            session.setCity(up.userInfo.city);
            session.setBirthday(up.userInfo.birthday);
            session.setProvince(up.userInfo.province);
            session.setCountry(up.userInfo.country);
            session.isVip = up.userInfo.isVip;
            session.introduction = up.userInfo.introduction;
            session.setNeedsRefresh(true);
        }

        return session;
    }

    /**
     * Fills response from session and returns response; a null session leaves response unchanged,
     * otherwise response must be non-null. uid goes into response.userId and userId into
     * response.account, while facebook, status and active are not copied.
     */
    public ProtocolData.GetUserInfoResponse fillUserInfoResponse(ProtocolData.GetUserInfoResponse response, UserSessionInfo session) {
        if(session != null){
            response.account = session.userId;
            response.giftMoney = session.getGiftMoney();
            response.money = session.getMoney();
            response.nickName = session.getNickName();
            response.payUrl = session.getPayUrl();
            response.sex = session.getSex();
            response.userHeadImg = session.getUserHeadImg();
            response.userId = session.getUid();
            response.acc = session.getAcc();
            response.vipLv = session.getVipLv();
            response.infoUrl = session.getInfoUrl();
            response.eMail = session.getEMail();
            response.isAutoAccount = session.isAutoAccount();
            response.expLv =session.getExpLv();
            response.phone = session.getPhone();
            response.expImg = session.getExpImg();
            response.city = session.getCity();
            response.birthday = session.getBirthday();
            response.province = session.getProvince();
            response.country = session.getCountry();
            response.rechargeOption = session.getMoneyMethod();
            response.isVip = session.isVip;
            response.introduction = session.introduction;
        }
        return response;
    }

    /**
     * Copies a server response into session and returns session. Unlike applyUserInfoResult it
     * also sets infoUrl, moneyMethod and facebook, and leaves needsRefresh alone; response must be
     * non-null when session is.
     */
    public UserSessionInfo applyUserInfoResponse(UserSessionInfo session, ProtocolData.GetUserInfoResponse response) {
        if(session != null){
            session.setNickName(response.nickName);

            session.setGiftMoney(response.giftMoney);
            session.setUid(response.userId);
            session.setSex(response.sex);
            session.setMoney(response.money);
            session.setUserId(response.account);
            session.setMoney(response.money);
            session.setPayUrl(response.payUrl);
            session.setUserHeadImg(response.userHeadImg);
            session.setAcc(response.acc);
            session.setVipLv(response.vipLv);

            session.setInfoUrl(response.infoUrl);
            session.setEMail(response.eMail);
            session.setAutoAccount(response.isAutoAccount);
            session.setStatus(response.unReadComment);
            session.setActive(response.signIn);
            session.setExpLv(response.expLv);
            session.setPhone(response.phone);
            session.setExpImg(response.expImg);

            session.setAutoLogin(1);
            session.setLogin(1);
            session.setCity(response.city);
            session.setBirthday(response.birthday);
            session.setProvince(response.province);
            session.setCountry(response.country);
            session.setMoneyMethod(response.rechargeOption);
            session.isVip = response.isVip;
            session.facebook = response.facebook;
            session.introduction = response.introduction;
        }

        // Runs even when session is null, passing the numeric id as text ("null" if
        // response.userId is null). Any Throwable here, including a null response, is printed and
        // swallowed so the session is still returned.
        try {
            Utils.setUserId(String.valueOf(response.userId));
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return session;
    }

    /**
     * Same mapping as applyUserInfoResponse for a phone-registration response, but moneyMethod,
     * isVip, facebook and introduction keep their old values, Utils.setUserId is not called, and
     * needsRefresh is set.
     */
    public UserSessionInfo applyRegPhoneAccountResponse(UserSessionInfo session, ProtocolData.RegPhoneAccountResponse response) {
        if(session != null){
            session.setNickName(response.nickName);

            session.setGiftMoney(response.giftMoney);
            session.setUid(response.userId);
            session.setSex(response.sex);
            session.setMoney(response.money);
            session.setUserId(response.account);
            session.setPayUrl(response.payUrl);
            session.setUserHeadImg(response.userHeadImg);
            session.setAcc(response.acc);
            session.setVipLv(response.vipLv);

            session.setInfoUrl(response.infoUrl);
            session.setEMail(response.eMail);
            session.setAutoAccount(response.isAutoAccount);
            session.setStatus(response.unReadComment);
            session.setActive(response.signIn);
            session.setExpLv(response.expLv);
            session.setPhone(response.phone);
            session.setExpImg(response.expImg);

            session.setAutoLogin(1);
            session.setLogin(1);
            session.setCity(response.city);
            session.setBirthday(response.birthday);
            session.setProvince(response.province);
            session.setCountry(response.country);
            session.setNeedsRefresh(true);
        }

        return session;
    }
    
    public final String getPassword() {
        return password;
    }
    
    public final void setPassword(String password) {
        this.password = password;
    }
    
    public final int getAutoLogin() {
        return autoLogin;
    }
    
    public final void setAutoLogin(int autoLogin) {
        this.autoLogin = autoLogin;
    }
    
    public final int getRemember() {
        return remember;
    }
    
    public final void setRemember(int remember) {
        this.remember = remember;
    }
    
    public final int getLogin() {
        return login;
    }
    
    public final void setLogin(int login) {
        this.login = login;
    }
    
    public final String getNickName() {
        return nickName;
    }
    
    public final void setNickName(String nickName) {
        this.nickName = nickName;
    }
    
    public int getFlag() {
        return flag;
    }
    
    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getGiftMoney() {
        return giftMoney;
    }

    public void setGiftMoney(int giftMoney) {
        this.giftMoney = giftMoney;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getUserHeadImg() {
        return userHeadImg;
    }

    public void setUserHeadImg(String userHeadImg) {
        this.userHeadImg = userHeadImg;
    }

    public int getAcc() {
        return acc;
    }

    public final void setAcc(int acc) {
        this.acc = acc;
    }

    public int getVipLv() {
        return vipLv;
    }

    public final void setVipLv(int vipLv) {
        this.vipLv = vipLv;
    }

    public String getInfoUrl() {
        return infoUrl;
    }

    public void setInfoUrl(String infoUrl) {
        this.infoUrl = infoUrl;
    }

    public String getEMail() {
        return eMail;
    }

    public void setEMail(String eMail) {
        this.eMail = eMail;
    }

    public boolean isAutoAccount() {
        return isAutoAccount;
    }

    public void setAutoAccount(boolean isAutoAccount) {
        this.isAutoAccount = isAutoAccount;
    }

    public int getExpLv() {
        return expLv;
    }

    public void setExpLv(int expLv) {
        this.expLv = expLv;
    }

    public final String getPhone() {
        return phone;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public String getExpImg() {
        return expImg;
    }

    public void setExpImg(String expImg) {
        this.expImg = expImg;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    public int getMoneyMethod() {
        return moneyMethod;
    }

    /**
     * Takes the server's recharge option; the parameter is named after the response field it comes
     * from.
     */
    public void setMoneyMethod(int rechargeOption) {
        this.moneyMethod = rechargeOption;
    }

    /**
     * Returns needsRefresh and clears it, so the flag is seen once: after applyUserInfoResult the
     * first call returns true and the next returns false until an apply method sets it again.
     */
    public boolean consumeNeedsRefresh() {
        boolean result = needsRefresh;
        needsRefresh = false;
        return result;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
}
