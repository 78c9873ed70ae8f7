/*
 * Mutable holder of one user's profile, balances and flags, plus helpers that move those values
 * between server messages and a UserInfo. applyLoginResult, applyUserInfoResponse and
 * applyRegResponse each copy one server shape into the UserInfo passed as an argument and return
 * that same object, while toUserInfoResponse goes the other way and fills a GetUserInfoResponse.
 * None of these helpers reads or writes the fields of this, so any instance can serve as the
 * receiver. applyLoginResult and applyRegResponse raise the dirty flag, and takeDirty reads and
 * clears it, so a consumer sees each change once. Token, account type and state are changed only
 * through their own setters.
 */
package com.tormelin.zone.sessionmanage;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.sessionmanage.result.UserInfoResult;

public class UserInfo {
	/**
	 * Starting value of accountType; no apply method changes accountType, so it stays 1 until
	 * setAccountType is called.
	 */
	public static final int DEFAULT_TYPE = 1;

	/** Token */
	private String token;

	private int accountType = DEFAULT_TYPE;

	// 性别
	private int sex;

	// 帐号
	private String account;

	// 会员ID
	private Long userId;

	// 昵称
	private String nickName;

	// 头像Url
	private String userHeadImg;

	// 会员等级
	private int expLv;

	// 账户经验值
	private int acc;

	// 体验图片
	private String expImg;

	// 手机号
	private String phone;

	// 充值额度
	private int money = 0;

	/**
	 * Every apply method copies this next to money, and toUserInfoResponse writes it back.
	 */
	private int giftMoney = 0;

	// 钱包Url
	private String payUrl;

	// VIP等级
	private int vipLv;

	// 完善信息Url
	private String infoUrl;

	/**
	 * All three apply methods copy these location and birthday strings as given, with no parsing
	 * or checks.
	 */
	private String country;
	private String province;
	private String city;
	private String birthday;
	/**
	 * facebook is filled only by applyUserInfoResponse or setFacebook; introduction comes from the
	 * login result and the user info response, but applyRegResponse leaves it as it was.
	 */
	public String facebook;
	public String introduction;

	/**
	 * Assigned directly, not through a setter, by applyLoginResult and applyUserInfoResponse;
	 * applyRegResponse leaves it unchanged.
	 */
	public boolean isVip;
	
	// 邮箱
	private String eMail;

	// 是否自动创建账号
	private boolean autoAccount;

	/**
	 * Holds the same server acc value as acc after any apply method, but toUserInfoResponse sends
	 * only acc.
	 */
	private int expPoints;

	private int state;
	
	/**
	 * After an apply method this is 1 when the server's signIn flag is true and 0 when it is
	 * false, though setSignInCount accepts any int.
	 */
	private int signInCount;
	public boolean synced = false;
	/**
	 * Written through the private setter by the login and both response apply methods;
	 * toUserInfoResponse does not send it back.
	 */
	public int unReadComment = 0;

	/**
	 * Writes into the userInfo argument, not this, and returns it. A null result returns it
	 * unchanged. result.userInfo must be non-null. Sets dirty so that takeDirty reports the
	 * change.
	 */
	public UserInfo applyLoginResult(UserInfo userInfo,UserInfoResult result) {
		if (result!=null) {
			userInfo.setNickName(result.userInfo.nickName);
			userInfo.setGiftMoney(result.userInfo.giftMoney);
			userInfo.setUserId(Long.valueOf(result.userInfo.userId));
			userInfo.setSex(result.userInfo.sex);
			userInfo.setMoney(result.userInfo.money);
			userInfo.setAccount(result.userInfo.account);
			userInfo.setPayUrl(result.userInfo.payUrl);
			userInfo.setUserHeadImg(result.userInfo.userHeadImg);
			// The server's acc value goes into expPoints, and into acc below.
			userInfo.setExpPoints(result.userInfo.acc);
			userInfo.setVipLv(result.userInfo.vipLv);
			userInfo.setEMail(result.userInfo.eMail);
			userInfo.setAutoAccount(result.userInfo.isAutoAccount);
			userInfo.setUnReadComment(result.userInfo.unReadComment);
			// The boolean signIn flag becomes a count: true gives 1 and false gives 0.
			userInfo.setSignInCount(result.userInfo.signIn ? 1 : 0);
			userInfo.setExpLv(result.userInfo.expLv);
			userInfo.setPhone(result.userInfo.phone);
			userInfo.setExpImg(result.userInfo.expImg);
			userInfo.setAcc(result.userInfo.acc);
			userInfo.setCity(result.userInfo.city);
			userInfo.setBirthday(result.userInfo.birthday);
			userInfo.setProvince(result.userInfo.province);
			userInfo.setCountry(result.userInfo.country);
			// isVip and introduction have no setter call here, so the public fields are assigned
			// directly.
			userInfo.isVip = result.userInfo.isVip;
			userInfo.introduction = result.userInfo.introduction;
			userInfo.setDirty(true);
		}
		return userInfo;
	}

	/**
	 * Fills the passed response and returns it. A null userInfo leaves the response untouched.
	 * unReadComment, signIn and facebook are not written, so they keep whatever the response held.
	 * acc comes from getAcc, which the apply methods copy from the server's acc.
	 */
	public ProtocolData.GetUserInfoResponse toUserInfoResponse(ProtocolData.GetUserInfoResponse response,
													UserInfo userInfo) {
		if (userInfo != null) {
			response.account = userInfo.account;
			response.giftMoney = userInfo.getGiftMoney();
			response.money = userInfo.getMoney();
			response.nickName = userInfo.getNickName();
			response.payUrl = userInfo.getPayUrl();
			response.sex = userInfo.getSex();
			response.userHeadImg = userInfo.getUserHeadImg();
			response.userId = userInfo.getUserId();
			response.acc = userInfo.getAcc();
			response.vipLv = userInfo.getVipLv();
			response.infoUrl = userInfo.getInfoUrl();
			response.eMail = userInfo.getEMail();
			response.isAutoAccount = userInfo.isAutoAccount();
			response.expLv = userInfo.getExpLv();
			response.phone =userInfo.getPhone();
			response.expImg = userInfo.getExpImg();
			response.city = userInfo.getCity();
			response.birthday = userInfo.getBirthday();
			response.province = userInfo.getProvince();
			response.country = userInfo.getCountry();
			// rechargeOption comes only from applyUserInfoResponse or setRechargeOption, so a user
			// filled by the login or registration path sends its current value, 0 by default.
			response.rechargeOption = userInfo.getRechargeOption();
			response.isVip = userInfo.isVip;
			response.introduction = userInfo.introduction;
		}

		return response;
	}

	/**
	 * Copies a GetUserInfoResponse into the userInfo argument and returns it. A null userInfo
	 * returns null, and response must be non-null otherwise. This is the only apply method that
	 * sets infoUrl's peers rechargeOption and facebook. It does not set dirty, so takeDirty will
	 * not report this update.
	 */
	public UserInfo applyUserInfoResponse(UserInfo userInfo,
											ProtocolData.GetUserInfoResponse response) {
		if (userInfo != null) {
			userInfo.setNickName(response.nickName);
			userInfo.setGiftMoney(response.giftMoney);
			userInfo.setUserId(Long.valueOf(response.userId));
			userInfo.setSex(response.sex);
			userInfo.setMoney(response.money);
			userInfo.setAccount(response.account);
			userInfo.setMoney(response.money);
			userInfo.setPayUrl(response.payUrl);
			userInfo.setUserHeadImg(response.userHeadImg);
			// As in applyLoginResult, the response's acc fills both expPoints here and acc below.
			userInfo.setExpPoints(response.acc);
			userInfo.setVipLv(response.vipLv);
			userInfo.setInfoUrl(response.infoUrl);
			userInfo.setEMail(response.eMail);
			userInfo.setAutoAccount(response.isAutoAccount);
			userInfo.setUnReadComment(response.unReadComment);
			userInfo.setSignInCount(response.signIn ? 1 : 0);
			userInfo.setExpLv(response.expLv);
			userInfo.setPhone(response.phone);
			userInfo.setExpImg(response.expImg);
			userInfo.setAcc(response.acc);
			userInfo.setCity(response.city);
			userInfo.setBirthday(response.birthday);
			userInfo.setProvince(response.province);
			userInfo.setCountry(response.country);
			userInfo.setRechargeOption(response.rechargeOption);
			userInfo.isVip = response.isVip;
			userInfo.facebook = response.facebook;
			userInfo.introduction = response.introduction;
		}
		return userInfo;
	}

	/**
	 * Copies a registration response into the userInfo argument and returns it. A null userInfo
	 * returns null, and response must be non-null otherwise. isVip, introduction, facebook and
	 * rechargeOption are not in this copy and keep their earlier values. It sets dirty at the end,
	 * so takeDirty reports the change.
	 */
	public UserInfo applyRegResponse(UserInfo userInfo,
                                     ProtocolData.RegPhoneAccountResponse response) {
		if (userInfo != null) {
			userInfo.setNickName(response.nickName);
			userInfo.setGiftMoney(response.giftMoney);
			userInfo.setUserId(Long.valueOf(response.userId));
			userInfo.setSex(response.sex);
			userInfo.setMoney(response.money);
			userInfo.setAccount(response.account);
			userInfo.setPayUrl(response.payUrl);
			userInfo.setUserHeadImg(response.userHeadImg);
			userInfo.setExpPoints(response.acc);
			userInfo.setVipLv(response.vipLv);
			userInfo.setInfoUrl(response.infoUrl);
			userInfo.setEMail(response.eMail);
			userInfo.setAutoAccount(response.isAutoAccount);
			userInfo.setUnReadComment(response.unReadComment);
			userInfo.setSignInCount(response.signIn ? 1 : 0);
			userInfo.setExpLv(response.expLv);
			userInfo.setPhone(response.phone);
			userInfo.setExpImg(response.expImg);
			userInfo.setAcc(response.acc);
			userInfo.setCity(response.city);
			userInfo.setBirthday(response.birthday);
			userInfo.setProvince(response.province);
			userInfo.setCountry(response.country);
			userInfo.setDirty(true);
		}
		return userInfo;
	}

	private void setSynced(boolean synced) {
		this.synced = synced;
	}

	/**
	 * Private, yet the apply methods can call it on their userInfo argument because Java private
	 * access is per class, not per instance.
	 */
	private void setUnReadComment(int unReadComment) {
		this.unReadComment = unReadComment;
	}

	/**
	 * No apply method touches the token, so it survives every server refresh and changes only
	 * through setToken.
	 */
	public final String getToken() {
		return token;
	}

	public final void setToken(String token) {
		this.token = token;
	}

	public final int getAcc() {
		return acc;
	}

	public final void setAcc(int acc) {
		this.acc = acc;
	}

	/**
	 * Set only by setState; no server message read here carries it.
	 */
	public final int getState() {
		return state;
	}

	public final void setState(int state) {
		this.state = state;
	}

	public final int getSignInCount() {
		return signInCount;
	}

	public final void setSignInCount(int signInCount) {
		this.signInCount = signInCount;
	}

	public final String getNickName() {
		return nickName;
	}

	public final void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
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

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAccount() {
		return account;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getUserHeadImg() {
		return userHeadImg;
	}

	public void setUserHeadImg(String userHeadImg) {
		this.userHeadImg = userHeadImg;
	}

	public int getExpPoints() {
		return expPoints;
	}

	public final void setExpPoints(int expPoints) {
		this.expPoints = expPoints;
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
		return autoAccount;
	}

	public void setAutoAccount(boolean autoAccount) {
		this.autoAccount = autoAccount;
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

	/**
	 * Public so that callers can also mark or clear a change by hand; applyLoginResult and
	 * applyRegResponse call it with true.
	 */
	public void setDirty(boolean value){
		dirty = value;
	}
	
	/**
	 * Public and declared after the methods that use it, but field initializers run at
	 * construction, so every new instance starts clean.
	 */
	public boolean dirty = false;

	public int getRechargeOption() {
		return rechargeOption;
	}

	public void setRechargeOption(int rechargeOption) {
		this.rechargeOption = rechargeOption;
	}

	/**
	 * Defaults to 0 and survives a login or registration apply, since only applyUserInfoResponse
	 * overwrites it.
	 */
	public int rechargeOption = 0;

	// Returns the dirty flag and resets it
	public boolean takeDirty() {
		// Read then clear, so after applyRegResponse the first call returns true and a second call
		// returns false until another apply or setDirty(true).
		boolean ret = dirty;
		dirty = false;
		return ret;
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
