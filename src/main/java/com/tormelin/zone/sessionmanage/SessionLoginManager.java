/*
 * Runs the account server calls behind login: fetching a random account, password, external-id,
 * open-id and account logins, and two reads of the user profile. Each method builds its query with
 * NetWriter, passes the URL to a returning form of DataPullover.pullData and checks resultState,
 * treating 10000 as success. Several calls also store a text in resultMessage for
 * getResultMessage, whose meaning depends on which call set it last. loginByPassword sends
 * whatever accountId the last successful fetchRandomAccount stored in the static field shared by
 * all instances, or 0 if none has.
 */
package com.tormelin.zone.sessionmanage;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.tormelin.AppConfig2;
import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.EncryptHelper;
import com.tormelin.changdulib.Logger;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.DeviceInfo;
import com.tormelin.util.Utils;
import com.tormelin.zone.sessionmanage.result.UserInfoResult;
import com.nd.android.util.xmlparser.exception.ElementNotFoundException;
import com.nd.android.util.xmlparser.exception.ElementPathErrorException;
import com.nd.android.util.xmlparser.exception.XmlFormatErrorException;

import java.io.IOException;

public class SessionLoginManager {

	/**
	 * Success code for the int-returning calls and for UserInfoResult; the other codes used are
	 * -1, 1, 2 or a server status, depending on the method.
	 */
	public static final int RESULT_SUCCESS = 0;
	private String imei = "00000000";
	private String imsi;
	private static final String ZERO_ID = "0";
	/**
	 * Text left by the last call that set it: a random account name, nickname, server error,
	 * session id or current session id, depending on the method.
	 */
	private String resultMessage = null;
	/**
	 * Static, so an id stored by fetchRandomAccount on one instance is sent by loginByPassword on
	 * any other; it starts at 0.
	 */
	private static long accountId;

	private Context context;

	/**
	 * The device identifiers are read once here and reused by the login requests of this instance.
	 */
	public SessionLoginManager(Context context) {
		this.context = context;
		this.imei = DeviceInfo.getImei();
		this.imsi = DeviceInfo.getImsi();
	}

	/**
	 * Returns -1 when no reply arrives, RESULT_SUCCESS with the account name in resultMessage and
	 * its id in accountId on status 10000, and otherwise the server's status with its errMsg in
	 * resultMessage.
	 */
	public int fetchRandomAccount() throws XmlFormatErrorException,
			IOException, ElementPathErrorException, ElementNotFoundException {
		int result = -1;
		NetWriter netWriter = new NetWriter();

		String url = netWriter.url(6044);
		// This form of pullData returns the parsed reply, or null, instead of calling back, so the
		// method waits for the reply.
		DataPullover pullover = new DataPullover(Looper.getMainLooper());
		ProtocolData.GetRndAccountResponse accountObj = pullover.pullData(
				DataPullover.Protocol.ACT,
				7001, url.toString(),
				ProtocolData.GetRndAccountResponse.class);
		if (accountObj == null) {
			return result;
		}

		if (accountObj.resultState == 10000) {
			result = RESULT_SUCCESS;
			resultMessage = accountObj.account;
			accountId = accountObj.accountId;
		} else {
			resultMessage = accountObj.errMsg;
			result = accountObj.resultState;
		}
		Logger.e(resultMessage);
		return result;
	}

	/**
	 * Returns only RESULT_SUCCESS, with the nickname in resultMessage, on status 10000, or 1 on
	 * any other status or on no reply. The password is encrypted here, and the static accountId is
	 * sent with the account.
	 */
	public int loginByPassword(String account, String password)
			throws IOException, XmlFormatErrorException,
			ElementPathErrorException, ElementNotFoundException {
		int result = -1;

		NetWriter netWriter = new NetWriter();
		netWriter.append("mt", 4);
		netWriter.append("Account", account);
		netWriter.append("AccountId", accountId);
		netWriter.append("Pwd", EncryptHelper.getInstance().encrypt("n7=7=7d", password));
		netWriter.append("imei", imei);
		netWriter.append("imsi", imsi);
		netWriter.append("ver", AppConfig2.webApiVersion);
		netWriter.append("clientver", ApplicationInit.appVersionName);
		netWriter.append("chl", ApplicationInit.channel);
		// Screen width and height go out as sw and sh, from the first two entries of
		// getScreenSize.
		int[] widthHeightInt = Utils.getScreenSize();
		netWriter.append("sw", widthHeightInt[0]);
		netWriter.append("sh", widthHeightInt[1]);

		String url = netWriter.url(604);
		DataPullover pullover = new DataPullover(Looper.getMainLooper());
		ProtocolData.LoginResponse accountObj = pullover.pullData(
				DataPullover.Protocol.ACT,
				7001, url.toString(),
				ProtocolData.LoginResponse.class);

		if (accountObj == null) {
			return 1;
		}

		if (accountObj.resultState == 10000) {
			result = RESULT_SUCCESS;
			resultMessage = accountObj.nickName;
		} else {
			resultMessage = accountObj.errMsg;
			result = 1;
		}

		return result;
	}

	/**
	 * Same result codes as loginByPassword, but no password is sent: the caller's external id and
	 * access token go into the URL built with url(603), and a success also installs the returned
	 * session id.
	 */
	public int loginByExternalId(int type, String exId, String accessToken)
			throws IOException, XmlFormatErrorException,
			ElementPathErrorException, ElementNotFoundException {
		int result = -1;
		NetWriter netWriter = new NetWriter();
		netWriter.append("mt", 4);
		netWriter.append("Type", type);
		netWriter.append("Exid", exId);
		netWriter.append("AccessToken", accessToken);
		netWriter.append("imei", imei);
		netWriter.append("imsi", imsi);
		netWriter.append("ver", AppConfig2.webApiVersion);
		netWriter.append("clientver", ApplicationInit.appVersionName);
		netWriter.append("chl", ApplicationInit.channel);
		int[] widthHeightInt = Utils.getScreenSize();
		netWriter.append("sw", widthHeightInt[0]);
		netWriter.append("sh", widthHeightInt[1]);
		netWriter.append("package", Utils.getAppPackageName());

		String url = netWriter.url(603);
		DataPullover pullover = new DataPullover(Looper.getMainLooper());
		ProtocolData.LoginResponse accountObj = pullover.pullData(
				DataPullover.Protocol.ACT,
				7001,
				url.toString(), ProtocolData.LoginResponse.class);
		if (accountObj == null) {
			return 1;
		}

		if (accountObj.resultState == 10000) {
			result = RESULT_SUCCESS;
			resultMessage = accountObj.nickName;
			// The session id from the reply is installed in NetWriter first; the alias is saved
			// only when that id is non-empty and differs from Utils.getCurrentSessionId().
			NetWriter.setSessionID(accountObj.sID);
			if (!TextUtils.isEmpty(accountObj.sID)) {
				if (!accountObj.sID.equals(Utils.getCurrentSessionId())) {
					Utils.saveSessionIdAlias(accountObj.sID);
				}
			}
		} else {
			resultMessage = accountObj.errMsg;
			result = 1;
		}
		return result;
	}

	/**
	 * Matches loginByExternalId except that the id is sent as OpenId in the URL built with
	 * url(612); results and session handling are the same.
	 */
	public int loginByOpenId(int type, String openId, String accessToken)
			throws IOException, XmlFormatErrorException,
			ElementPathErrorException, ElementNotFoundException {
		int result = -1;
		NetWriter netWriter = new NetWriter();
		netWriter.append("mt", 4);
		netWriter.append("Type", type);
		netWriter.append("OpenId", openId);
		netWriter.append("AccessToken", accessToken);
		netWriter.append("imei", imei);
		netWriter.append("imsi", imsi);
		netWriter.append("ver", AppConfig2.webApiVersion);
		netWriter.append("clientver", ApplicationInit.appVersionName);
		netWriter.append("chl", ApplicationInit.channel);
		int[] widthHeightInt = Utils.getScreenSize();
		netWriter.append("sw", widthHeightInt[0]);
		netWriter.append("sh", widthHeightInt[1]);
		netWriter.append("package", Utils.getAppPackageName());

		String url = netWriter.url(612);
		DataPullover pullover = new DataPullover(Looper.getMainLooper());
		ProtocolData.LoginResponse accountObj = pullover.pullData(
				DataPullover.Protocol.ACT,
				7001, url.toString(),
				ProtocolData.LoginResponse.class);
		if (accountObj == null) {
			return 1;
		}

		if (accountObj.resultState == 10000) {
			result = RESULT_SUCCESS;
			resultMessage = accountObj.nickName;
			NetWriter.setSessionID(accountObj.sID);
			if (!TextUtils.isEmpty(accountObj.sID)) {
				if (!accountObj.sID.equals(Utils.getCurrentSessionId())) {
					Utils.saveSessionIdAlias(accountObj.sID);
				}
			}
		} else {
			resultMessage = accountObj.errMsg;
			result = 1;
		}
		return result;
	}

	/**
	 * Reads the signed-in user's profile. The result is -1 with no message on no reply,
	 * RESULT_SUCCESS with a LoginResponse copy of the profile on 10000, 2 on 10003, and -1 with
	 * the server message for any other status.
	 */
	public UserInfoResult getUserInfo() {
		NetWriter netWriter = new NetWriter();
		netWriter.append("FixIMEI", DeviceInfo.getFixedImei());
		String url = netWriter.url(1001);
		DataPullover pullover = new DataPullover(Looper.getMainLooper());
		ProtocolData.GetUserInfoResponse accountObj = pullover.pullData(
				DataPullover.Protocol.ACT,
				7001, url.toString(),
				ProtocolData.GetUserInfoResponse.class);
		String message = null;
		int result = -1;
		ProtocolData.LoginResponse responseClone = null;
		if (accountObj == null) {
			return new UserInfoResult(result, message, responseClone);
		} else {
			message = accountObj.errMsg;
			if (accountObj != null
					&& accountObj.resultState == 10000) {
				// On success resultMessage becomes the current session id, not a name.
				resultMessage = Utils.getCurrentSessionId();
				// LoginResponse is an inner class of ProtocolData, so the copy is created through
				// its instance; the profile fields are then copied into it one by one.
				responseClone = ProtocolData.getInstance().new LoginResponse();
				responseClone.acc = accountObj.acc;
				responseClone.account = accountObj.account;
				responseClone.birthday = accountObj.birthday;
				responseClone.city = accountObj.city;
				responseClone.country = accountObj.country;
				responseClone.eMail = accountObj.eMail;
				responseClone.errMsg = accountObj.errMsg;
				responseClone.expImg = accountObj.expImg;
				responseClone.expLv = accountObj.expLv;
				responseClone.giftMoney = accountObj.giftMoney;
				responseClone.infoUrl = accountObj.infoUrl;
				responseClone.isAutoAccount = accountObj.isAutoAccount;
				responseClone.money = accountObj.money;
				responseClone.newFans = accountObj.newFans;
				responseClone.nickName = accountObj.nickName;
				responseClone.payUrl = accountObj.payUrl;
				responseClone.phone = accountObj.phone;
				responseClone.province = accountObj.province;
				responseClone.resultState = accountObj.resultState;
				responseClone.sex = accountObj.sex;
				responseClone.showChat = accountObj.showChat;
				responseClone.signIn = accountObj.signIn;
				responseClone.unReadComment = accountObj.unReadComment;
				responseClone.userHeadImg = accountObj.userHeadImg;
				responseClone.userId = accountObj.userId;
				responseClone.vipLv = accountObj.vipLv;
			}
			if (accountObj.resultState == 10000) {
				result = RESULT_SUCCESS;
			} else if (accountObj.resultState == 10003) {
				result = 2;
				UserSession.setCurrentUser((UserSessionInfo) null);
			}

			return new UserInfoResult(result, message, responseClone);
		}
	}

	/**
	 * Builds a session record from the server profile, or returns null on no reply or on any
	 * status but 10000. A non-empty password is stored encrypted and an empty one as an empty
	 * string; the record is flagged for auto-login, remember and logged-in.
	 */
	public UserSessionInfo buildUserInfo(String account, String password) {
		UserSessionInfo user = null;
		NetWriter netWriter = new NetWriter();
		netWriter.append("FixIMEI", DeviceInfo.getFixedImei());
		String url = netWriter.url(1001);
		DataPullover pullover = new DataPullover(Looper.getMainLooper());
		ProtocolData.GetUserInfoResponse accountObj = pullover.pullData(
				DataPullover.Protocol.ACT,
				7001, url.toString(),
				ProtocolData.GetUserInfoResponse.class);
		if (accountObj != null
				&& accountObj.resultState == 10000) {
			user = new UserSessionInfo();
			user.setSex(accountObj.sex);
			user.setMoney(accountObj.money);
			if (!TextUtils.isEmpty(password)) {
				user.setUserId(account);
			} else {
				user.setUserId(accountObj.account);
			}
			user.setNickName(accountObj.nickName);
			user.setPayUrl(accountObj.payUrl);
			user.setGiftMoney(accountObj.giftMoney);
			if (!TextUtils.isEmpty(password)) {
				EncryptHelper encryClass = EncryptHelper.getInstance();
				// Holds the shared EncryptHelper's monitor while encrypting, so this does not
				// interleave with other blocks that lock the same instance, as in loginByAccount.
				synchronized (encryClass) {
					String pUserPass = encryClass.encrypt("n7=7=7d",
							password);
					user.setPassword(pUserPass);
				}
			} else {
				user.setPassword("");
			}

			user.setUserHeadImg(accountObj.userHeadImg);
			user.setAutoLogin(1);
			user.setRemember(1);
			user.setLogin(1);
			user.setUid(Long.valueOf(accountObj.userId));
			user.setUserId(accountObj.account);
		}
		return user;
	}

	/**
	 * Sends the account login in the URL built with url(6010), with the account lowercased, imsi
	 * only when known and a clientapp flag when that app check passes. The result is -1 with no
	 * message on no reply, RESULT_SUCCESS with the session id in resultMessage on 10000, 2 on
	 * 10003 and -1 otherwise; the raw reply is returned with it.
	 */
	private UserInfoResult requestLogin(String userId, String password)
			throws IOException, XmlFormatErrorException,
			ElementPathErrorException, ElementNotFoundException {
		int result = -1;

		NetWriter netWriter = new NetWriter();
		netWriter.append("mt", 4);
		if (Utils.isWeChatInstalled()) {
			netWriter.append("clientapp", "weixin");
		}
		netWriter.append("Account", userId.toLowerCase());
		netWriter.append("pwd", password);
		netWriter.append("imei", imei);
		netWriter.append("pid", 1);
		netWriter.append("ver", AppConfig2.webApiVersion);
		netWriter.append("clientver", ApplicationInit.appVersionName);
		netWriter.append("chl", ApplicationInit.channel);
		int[] widthHeightInt = Utils.getScreenSize();
		netWriter.append("sw", widthHeightInt[0]);
		netWriter.append("sh", widthHeightInt[1]);
		if (this.imsi != null)
			netWriter.append("imsi", this.imsi);

		String url = netWriter.url(6010);
		DataPullover pullover = new DataPullover(Looper.getMainLooper());
		ProtocolData.LoginResponse accountObj = pullover.pullData(
				DataPullover.Protocol.ACT,
				7001, url.toString(),
				ProtocolData.LoginResponse.class);
		String message = null;

		if (accountObj == null) {
			return new UserInfoResult(result, message, accountObj);
		} else {
			message = accountObj.errMsg;
			if (accountObj != null
					&& accountObj.resultState == 10000) {
				NetWriter.setSessionID(accountObj.sID);
				if (!TextUtils.isEmpty(accountObj.sID)) {
					if (!accountObj.sID.equals(Utils.getCurrentSessionId())) {
						Utils.saveSessionIdAlias(accountObj.sID);
					}
				}
			}
			if (accountObj.resultState == 10000) {
				result = RESULT_SUCCESS;
				resultMessage = accountObj.sID;
			} else {
				if (accountObj.resultState == 10003) {
					result = 2;
				}
			}
			return new UserInfoResult(result, message, accountObj);
		}
	}

	/**
	 * Chooses whether to encrypt the password, then leaves the request and its result to
	 * requestLogin.
	 */
	public UserInfoResult loginByAccount(String account, String pass,
			int passType) throws Exception {
		String transedPass = pass;

		// short plain passwords are encrypted before sending; type 1 is already encrypted
		if (passType != 1
				&& (TextUtils.isEmpty(pass) || pass.length() < 128)) {
			// With passType 0, "abc" (3 characters) is encrypted, while a 128-character value is
			// sent unchanged, as is any value with passType 1. If encryption throws, the original
			// pass is sent.
			try {
				EncryptHelper encryClass = EncryptHelper.getInstance();
				synchronized (encryClass) {
					transedPass = encryClass.encrypt("n7=7=7d", pass);
				}
			} catch (Exception e) {
				Logger.e(e);
			}
		}
		return requestLogin(account, transedPass);
	}

	/**
	 * Never returns null: when no call has set a message, the result is an empty string.
	 */
	public String getResultMessage() throws NullPointerException {
		if (resultMessage == null) {
			return "";
		}
		return resultMessage;
	}
}
