/*
 * Region helpers: updateTaiwanRegionFlag sets AppConfig2.flagBf and copies it into
 * CommonConfig.isTaiwanRegion, and encodeUrlParam reads that flag to decide whether text goes
 * through TextConverter before URL encoding, using whatever value the last update left.
 */
package com.tormelin.lib.netreader;

import android.app.ActivityManagerNative;

import com.tormelin.AppConfig2;
import com.tormelin.changdulib.Logger;
import com.tormelin.util.TextConverter;
import com.ralmetix.protocol.base.CommonConfig;

import java.net.URLEncoder;

public class ChargeRegionUtils {
	
	/**
	 * 对URL参数进行编码
	 */
	public static String encodeUrlParam(String url) {
		if (AppConfig2.flagBf) {
			TextConverter textConverter = new TextConverter();
			StringBuffer strBuff = new StringBuffer(url);
			textConverter.convert(strBuff);
			return URLEncoder.encode(strBuff.toString()).replace("+", "%20");
		}
		// For example "a b" encodes to "a+b" and is sent as "a%20b".
		return URLEncoder.encode(url).replace("+", "%20");// URLEncoder encode后+不能在服务器解析
	}
	
    /**
     * 更新台湾地区标志
     */
    public static void updateTaiwanRegionFlag() {
        // When apiVersionF is 93 or 89 the flag is set false without reading the locale.
        if (AppConfig2.apiVersionF == 93 || AppConfig2.apiVersionF == 89) {
            AppConfig2.flagBf = false;
        } else {
            String currentRegion = null;
            try {
                currentRegion = ActivityManagerNative.getDefault().getConfiguration().locale.getCountry();
            } catch (Exception e) {
                Logger.e(e);
            }
            // If the locale lookup throws, currentRegion stays null and the flag ends up false.
            AppConfig2.flagBf = (currentRegion != null && "TW".equals(currentRegion));
        }

        CommonConfig.isTaiwanRegion = AppConfig2.flagBf;
    }
}
