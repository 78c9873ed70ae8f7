package com.tormelin.zone;

import com.tormelin.changdulib.Logger;

public class ResourceTypeParser {
	public static final int RES_NONE = 0;
	public static final int RES_INVALID = -1;
	public static final int RES_LIST_ONE = 1;
	public static final int RES_TYPE_2 = 2;
	public static final int RES_BOOK = 5;
	public static final int RES_TYPE_8 = 8;
	public static final int RES_TYPE_11 = 11;

	public static int SPECIAL_CODE_A = 147147;
	public static int SPECIAL_CODE_B = 147148;
	public static final int SPECIAL_CODE_C = 147149;
	public static final int PAGE_CODE_A = 250250;
	public static final int PAGE_CODE_B = 250251;
	public static final int PAGE_CODE_C = 250252;

	public static int[] KNOWN_CODES = new int[] {
		4399,
        SPECIAL_CODE_A,
        SPECIAL_CODE_C,
        SPECIAL_CODE_B,
        PAGE_CODE_A,
        PAGE_CODE_B,
        PAGE_CODE_C
	};

    /**
     * Linear scan that returns true on the first equal entry.
     */
    public static boolean isKnownCode(int channelCode) {
        boolean match = false;
        for (int i = 0; i < KNOWN_CODES.length; i++) {
            if(KNOWN_CODES[i]==channelCode) {
                match=true;
                break;
            }
        }
        return match;
    }
  

    /**
     * 解析url中restype参数的值，url为空时返回-1
     * @param url
     * @return
     */
	public static int parseResType(String url) {
		if (url == null || url.equals("")) {
			return RES_INVALID;
		}
		
		return parseResTypeParam(url);
	}
	
	/**
	 * Splits on ? and & and takes the first parameter whose name is restype in any case; "a=1&ResType=8"
	 * gives 8. If the value is not an integer (including an empty value), the result is 5 when the
	 * whole string contains "restype=5", else 8 when it contains "restype=8", else 5. With no
	 * restype parameter the result is -1.
	 */
	private static int parseResTypeParam(String condition) {

		Logger.debug("split" + condition);

		String[] params = condition.split("[?&]");

		for (int i = 0, len = params.length; i < len; i++) {
			if (params[i].toLowerCase().startsWith("restype=")) {
				String value = params[i].substring("restype=".length());
				try {
					return Integer.valueOf(value);
				} catch (Exception e) {
					if (condition.toLowerCase().indexOf(
							"restype=" + RES_BOOK) != -1) {
						return RES_BOOK;
					} else if (condition.toLowerCase().indexOf(
							"restype=" + RES_TYPE_8) != -1) {
						return RES_TYPE_8;
					}
					
					Logger.error();
					return RES_BOOK;
				}
			}
		}

		return RES_INVALID;
	}
}
