/*
 * Builds signed GET request URLs. An instance accumulates a query string that starts with the
 * shared session id and St value. The append methods add name=value pairs, and url()/signUrl() add
 * device and app parameters, then sign the result. Static helpers rebuild an existing URL through
 * a fresh instance, or append base parameters directly. Session id and St are static, so every
 * writer shares them once NetReader or a caller sets them. replaceUrlHost swaps configured hosts
 * for their mapped ones.
 */
package com.tormelin.netprotocol.netreader;

import android.os.Build;
import android.text.TextUtils;

import com.tormelin.AppConfig2;
import com.tormelin.AppConfig3;
import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.DeviceUtil;
import com.tormelin.changdulib.util.UrlEncoder;
import com.tormelin.changdulib.util.hash.HashUtils;
import com.tormelin.common.UrlSign;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.DeviceInfo;
import com.tormelin.util.UmengSwitch;
import com.tormelin.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NetWriter {
	public static final String DEFAULT_ENCODE = "UTF-8";
	private String mStrPostData = "", mBaseUrl;
	/**
	 * Query parameters without the base URL. It starts with "Sid=…&St=…" and later entries carry a
	 * leading "&", so the presence checks in signUrlImpl search for "&name=".
	 */
	private StringBuffer mStrUserData = new StringBuffer();
	/**
	 * Shared by all instances. The session id is loaded from storage lazily while empty, and the
	 * setters ignore null.
	 */
	private static String s_strSessionID = "";
	private static String s_strSt = "";

	public NetWriter() {
		resetData();
	}

	public NetWriter(String url) {
		resetData(url);
		mBaseUrl = url;
		mBaseUrl = mBaseUrl.replace("http://", "https://");
	}

	public static String initDefaultURL() {
		return AppConfig2.apiReqUrls;
	}

	/**
	 * Clears this writer's parameters and restarts them with the shared session pair.
	 */
	public void resetData() {
		if (s_strSessionID == null || (s_strSessionID != null && s_strSessionID.length() == 0)) {
			s_strSessionID = Utils.getSessionId(ApplicationInit.appContext);
		}
		if (null == s_strSessionID)
			s_strSessionID = "";
		mStrPostData = "";
		mStrUserData.setLength(0);
		mStrUserData.append("Sid=" + s_strSessionID + "&St=" + s_strSt);
	}

	public void resetData(String url) {
		if (s_strSessionID == null || (s_strSessionID != null && s_strSessionID.length() == 0)) {
			s_strSessionID = Utils.getSessionId(ApplicationInit.appContext);
		}
		if (null == s_strSessionID)
			s_strSessionID = "";

		mStrPostData = "";
		// With a non-empty URL that contains "?" and does not end in "&", the pair is appended
		// with a leading "&" without clearing existing parameters. Otherwise it falls back to
		// resetData().
		if (!TextUtils.isEmpty(url)
				&& !url.substring(url.length() - 1).equals("&")
				&& url.contains("?")) {
			mStrUserData.append("&Sid=").append(s_strSessionID).append("&St=")
					.append(s_strSt);
		} else {
			resetData();
		}
	}

	public void append(String name, int data) {
		mStrUserData.append(String.format("&%s=%s", name, String.valueOf(data)));
	}

	public void append(String name, float data) {
		mStrUserData.append(String.format("&%s=%s", name, String.valueOf(data)));
	}

	/**
	 * Null becomes "" before URL encoding; if encoding throws, the unencoded value is appended.
	 */
	public void append(String name, String data) {

		try {
			if (data == null) {
				data = "";
			}
			data = UrlEncoder.encode(data, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (data == null) {
			data = "";
		}

		mStrUserData.append("&").append(name).append("=");
		mStrUserData.append(data);
	}

	/**
	 * Unlike append, the value is not encoded and a null value adds nothing; it is used for values
	 * already taken from a URL.
	 */
	private void appendString(String name, String data) {
		if (data == null) {
			return;
		}
		mStrUserData.append("&").append(name).append("=");
		mStrUserData.append(data);
	}

	public void append(String name, long data) {
		mStrUserData.append(String.format("&%s=%s", name, String.valueOf(data)));
	}

	public void append(String name, boolean data) {
		mStrUserData
				.append(String.format("&%s=%s", name, String.valueOf(data)));
	}

	public void writeBuf(String name, byte[] buf, int menuId) {

	}

	public void appendActID(int actionId) {
		mStrUserData.append(String.format("&%s=%s", "ActionID",
				String.valueOf(actionId)));
	}

	public static String GeDefaultUrl() {
		return initDefaultURL();
	}

	public static Map<String, String> GeUmengHost() {
		return AppConfig2.apiHeaders;
	}

	/**
	 * The MD5 is computed by HashUtils over a stream of the bytes.
	 */
	public static String getMd5String(byte[] bytes) {
		HashUtils util = new HashUtils();
		ByteArrayInputStream dummyFileInputStream = new ByteArrayInputStream(
				bytes);
		String result = util.getMd5(dummyFileInputStream);
		try {
			dummyFileInputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * getBytes() uses the platform default charset.
	 */
	public static String getMd5String(String msg) {
		return getMd5String(msg.getBytes());
	}

	/**
	 * The ActionID parameter is added before signing, so it becomes part of the signed query.
	 */
	public String url(int actionId) {
		appendActID(actionId);
		return signUrl();
	}

	public String url() {
		return signUrl();
	}

	private String signUrl() {
		return signUrlImpl();
	}

	/**
	 * Without a base URL, the configured default is used and upgraded to https. Each call rebuilds
	 * mStrPostData but keeps adding to mStrUserData.
	 */
	private String signUrlImpl() {
		if (TextUtils.isEmpty(mBaseUrl)) {
			mBaseUrl = initDefaultURL();
			mBaseUrl = mBaseUrl.replace("http://", "https://");
		}
		// A base that already holds "?" is used as is, and the parameters follow it directly.
		if (mBaseUrl.contains("?")) {
			mStrPostData = mBaseUrl;
		} else {
			mStrPostData = mBaseUrl + "?";
		}
		// 应用版本号
		if (mStrUserData.indexOf("&ver=") == -1) {
			append("ver", AppConfig2.apiVersionF);
		}

		if (mStrUserData.indexOf("&mt=") == -1) {
			append("mt", "4");
		}

		// These entries, and skinid, have no presence check, so they are appended again on every
		// call on the same instance.
		if (AppConfig3.getInstance().isMobileStore()) {
			append("mobilestorever", AppConfig2.apiVersionF);
		}

		if (!AppConfig3.getInstance().isAdEnabled()) {
			append("appad", false);
		}


		if (mStrUserData.indexOf("&device=") == -1) {
			append("device", android.os.Build.MODEL);
		}

		if (mStrUserData.indexOf("&sysreleasever=") == -1) {
			append("sysreleasever", android.os.Build.VERSION.RELEASE);
		}

		// 增加屏幕尺寸
		if (mStrUserData.indexOf("&sw=") == -1) {
			// Index 0 is sent as sw and index 1 as sh.
			int[] screenSize = Utils.getScreenSize();
			append("sw", screenSize[0]);
			append("sh", screenSize[1]);
		}

		if (mStrUserData.indexOf("&imei=") == -1) {
			append("imei", DeviceInfo.getImei());
		}

		if (mStrUserData.indexOf("&guid=") == -1) {
			append("guid", Utils.getOrCreateGuidFile());
		}

		if (mStrUserData.indexOf("&chl=") == -1) {
			append("chl", ApplicationInit.channel);
		}

		// The shared xguid is created once, when empty, and reused by later calls.
		if (mStrUserData.indexOf("&xguid=") == -1) {
			if (TextUtils.isEmpty(ApplicationInit.xguid)) {
				ApplicationInit.xguid = Utils.getOrCreateUuid();
			}

			append("xguid", ApplicationInit.xguid);
		}

		if (mStrUserData.indexOf("&MacToken=") == -1) {
			String strMAC = Utils.getOrCreateGuidFile();
			append("MacToken", strMAC);
		}

		if (mStrUserData.indexOf("&appver=") == -1) {
			append("appver", ApplicationInit.appVersionName);
		}

		if (mStrUserData.indexOf("&x=") == -1) {
			append("x", AppConfig2.xParam);
		}

		try {
			int skinId = SkinManager.getInstance().getWorkSkinId();
			if (skinId != Integer.MAX_VALUE) {
				append("skinid", skinId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (mStrUserData.indexOf("&realimei=") == -1) {
			// 统一增加realimei参数
			String imei = DeviceUtil.getDeviceId(ApplicationInit.appContext);
			if (!TextUtils.isEmpty(imei)) {
				append("realimei", imei);
			}
		}

		// Built before signing as the fallback query, ending in an empty sign value.
		String strParam = mStrUserData + "&sign=";

		// sign
		String sign = "";
		try {
			sign = UrlSign.sign(mStrUserData.toString(), ApplicationInit.appContext);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		// A non-empty sign result is appended in place of the parameter string, so the query
		// becomes whatever UrlSign.sign returns. An exception or Error while signing falls back to
		// the unsigned form.
		if (TextUtils.isEmpty(sign)) {
			mStrPostData += strParam;
		} else {
			mStrPostData += sign;
		}

		return mStrPostData;
	}

	public static String urlSign(String url) {
		return urlSign(url, false);
	}

	/**
	 * Re-signs a URL whatever parameters it holds. Old sign, St and Sid values are dropped
	 * case-insensitively, and the fresh writer adds the current session pair. Parameter order
	 * follows HashMap iteration, which is unspecified.
	 */
	public static String finalSign(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		HashMap<String, String> maps = splitParameters(url);
		NetWriter newWriter = null;
		// The part before "?" holds no "?", so the new writer starts its parameters with a fresh
		// session pair.
		if (url.indexOf("?") > 0) {
			String[] urls = url.split("\\?");
			newWriter = new NetWriter(urls[0]);
		} else {
			newWriter = new NetWriter();
		}
		Iterator<String> ite = maps.keySet().iterator();
		while (ite.hasNext()) {
			String key = ite.next();
			// act and qt are renamed to actionID and URL-encoded; every other value is copied raw.
			if (key.equalsIgnoreCase("sign") || key.equalsIgnoreCase("st")
					|| key.equalsIgnoreCase("sid")) {
				// sign, St and Sid are regenerated
			} else if (key.equalsIgnoreCase("act")
					|| key.equalsIgnoreCase("qt")) {
				newWriter.append("actionID", maps.get(key));
			} else {
				String value = maps.get(key);
				newWriter.appendString(key, value);
			}
		}
		return newWriter.signUrl();
	}

	// url签名化
	public static String urlSign(String url, boolean bReserveOriginalParmas) {
		// Any URL that already contains "St=" or "Sid" is returned unchanged.
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		if (url.contains("St=")) {
			return url;
		}
		if (url.contains("Sid")) {
			return url;
		}
		// 把url的参数解析成key-values
		HashMap<String, String> maps = splitParameters(url);
		NetWriter newWriter = null;
		// With bReserveOriginalParmas set, the writer has no base URL, so a signed result uses the
		// configured default base.
		if (url.indexOf("?") > 0 && !bReserveOriginalParmas) {
			String[] urls = url.split("\\?");
			newWriter = new NetWriter(urls[0]);
		} else {
			newWriter = new NetWriter();
		}
		if (maps.size() > 0) {
			Iterator<String> ite = maps.keySet().iterator();
			boolean bActionPrameterExist = false;
			while (ite.hasNext()) {
				String key = ite.next();
				// sign值不能从这里出现，完全是另外新生成的
				if (key.equalsIgnoreCase("sign")) {
					continue;
				}
				if (key.equalsIgnoreCase("act")
						|| key.equalsIgnoreCase("qt")) {
					newWriter.append("actionID", maps.get(key));
					bActionPrameterExist = true;
				} else {
					String value = maps.get(key);
					newWriter.appendString(key, value);
				}

				if (key.equalsIgnoreCase("actionID")) {
					bActionPrameterExist = true;
				}
			}
			// 请求类型
			if (bActionPrameterExist) {
				// Signing happens only when an act, qt or actionID key exists. Otherwise the
				// original URL keeps its query and only gets base parameters appended with "&".
				return newWriter.signUrl();
			} else {
				return addBaseParatoUrl(url, true);
			}
		} else {
			return addBaseParatoUrl(url, false);
		}
	}

	public static String addBaseParatoUrl(String url, boolean isAddSidAndStime) {
		StringBuilder sb = new StringBuilder(url);
		if (isAddSidAndStime) {
			sb.append("&Sid=");
			sb.append(s_strSessionID);
			sb.append("&St=");
			sb.append(s_strSt);
		} else {
			sb.append("?Sid=");
			sb.append(s_strSessionID);
			sb.append("&St=");
			sb.append(s_strSt);
		}

		// The checks look at the original url, not the builder; only the channel is URL-encoded.
		if (!url.contains("&ver=")) {
			sb.append("&ver=");
			sb.append(AppConfig2.apiVersionF);
		}
		if (!url.contains("&imei=")) {
			sb.append("&imei=");
			sb.append(DeviceInfo.getImei());
		}

		if (!url.contains("&chl=")) {
			try {
				sb.append("&chl=");
				sb.append(UrlEncoder.encode(ApplicationInit.channel, "utf-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (!url.contains("&xguid=")) {
			sb.append("&xguid=");
			sb.append(ApplicationInit.xguid);
		}

		if (!url.contains("&mt=")) {
			sb.append("&mt=");
			sb.append("4");
		}

		if (!url.contains("&appver=")) {
			sb.append("&appver=");
			sb.append(ApplicationInit.appVersionName);
		}

		if (!url.contains("&x=")) {
			sb.append("&x=");
			sb.append(AppConfig2.xParam);
		}

		return sb.toString();
	}

	// 把url的参数解析成key-values
	public static HashMap<String, String> splitParameters(String url) {
		// A URL with no "?", or with "?" first or last, gives an empty map.
		HashMap<String, String> params = new HashMap<String, String>();
		if (!TextUtils.isEmpty(url)) {
			int index = url.indexOf("?");
			int urlLenght = url.length();
			if (index > 0 && index < urlLenght - 1) {
				// key=value&key2=value2形式
				String pars = url.substring(index + 1);
				String[] paramList = pars.split("&");
				if (paramList != null && paramList.length > 0) {
					for (String param : paramList) {
						if (TextUtils.isEmpty(param)) {
							continue;
						}
						// Splitting at the first "=" keeps "=" inside values, so "k=a=b" maps k to
						// "a=b".
						String[] keyValue = param.split("=", 2);
						if (keyValue.length == 2) {
							String key = keyValue[0];
							String value = keyValue[1];
							// Duplicate keys keep the last value; values are not decoded.
							params.put(key, value);
						} else {
							// 没有值
							params.put(keyValue[0], "");
						}
					}
				}
			}
		}
		return params;
	}

	/**
	 * Called by NetReader.check after a successful response. It affects every later resetData and
	 * addBaseParatoUrl call.
	 */
	public static void setSessionID(String strSessionID) {
		if (strSessionID != null) {
			s_strSessionID = strSessionID;
		}
	}

	public static String getSessionID() {
		return s_strSessionID;
	}

	public static void setStime(String stime) {
		if (stime != null) {
			s_strSt = stime;
		}
	}

	// 匹配到的主机改为http并替换成映射的主机
	public synchronized static String replaceUrlHost(String url) {

		// Hosts are replaced while the switch is uninitialized, or when its status is false.
		boolean replaceHost = UmengSwitch.getInstance().isInitialized()
				? !UmengSwitch.getInstance().getSwitchStatus().booleanValue()
				: true;

		if (replaceHost && NetWriter.GeUmengHost() != null
				&& NetWriter.GeUmengHost().size() > 0) {
			Iterator<Map.Entry<String, String>> iterator = NetWriter.GeUmengHost().entrySet().iterator();
			String httpUrl = url;
			while (iterator.hasNext()) {
				Map.Entry<String, String> entry = iterator.next();

				String hostKey = entry.getKey();

				// A matching https URL is first rewritten to http so that the next test can match
				// it.
				if (httpUrl.startsWith("https://" + hostKey)) {
					httpUrl = httpUrl.replace("https://", "http://");
				}

				if (httpUrl.startsWith("http://" + hostKey)) {
					int iEndIndex = httpUrl.indexOf("/", "http://".length());
					if (iEndIndex > 0) {
						String host = httpUrl.substring("http://".length(), iEndIndex);
						url = httpUrl.replace(host, entry.getValue());
					}
					break;
				}
			}
		}

		return url;
	}

}
