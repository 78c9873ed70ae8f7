/*
 * Static helpers around platform ids. They map ids to share types and to and from numeric codes,
 * and parse a comma list of codes into ids. They also send analytics events for auth and share
 * failures and turn a provider's result map into a UserInfo2. No state is kept beyond the constant
 * tables; parsePlatforms relies on fromCode, and buildUserInfo relies on toShareType.
 */
package com.tormelin.share;

import com.tormelin.AnalyticsAgent;
import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.changdulib.util.UrlEncoder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShareUtils {
    /**
     * Parallel with shareTypes: the entry at index i maps to shareTypes[i], so both arrays must
     * keep the same length and order.
     */
    public static final int[] platformIds = new int[]{
            1,
            2,
            3,
            901,
            902,
            905,
            903,
            99
    };

    public static final int[] shareTypes = new int[]{
            1,
            2,
            3,
            4,
            5,
            6,
            7,
            8,
    };

    /**
     * Linear search of platformIds that returns the share type at the same index; e.g. 905 sits at
     * index 5 and gives 6, 903 at index 6 gives 7, and an unknown id gives 0.
     */
    public static int toShareType(int platform) {
        int lens = platformIds.length;
        for (int i = 0; i < lens; i++) {
            if (platformIds[i] == platform) {
                return shareTypes[i];
            }
        }
        return 0;
    }

    /**
     * Platforms without a case keep the empty eventId, so no event is sent for them.
     */
    public static void reportAuthError(int platform) {
        String eventId = "";
        switch (platform) {
            case 901:
                eventId = "80012";
                break;
            case 902:
                eventId = "80016";
                break;
            case 903:
                eventId = "80013";
                break;
            case 905:
                eventId = "80015";
                break;
            case 906:
                eventId = "80014";
                break;
            case 907:
                eventId = "80017";
                break;
        }

        if (!StringUtil.isEmpty(eventId)) {
            AnalyticsAgent.getInstance().onEvent(ApplicationInit.appContext, eventId);
        }
    }

    /**
     * Same scheme as reportAuthError but with share-failure event ids and four platforms; 906 and
     * 907 send nothing here.
     */
    public static void reportShareError(int platform) {
        String eventId = "";
        switch (platform) {
            case 901:
                eventId = "51005";
                break;
            case 902:
                eventId = "51007";
                break;
            case 903:
                eventId = "51006";
                break;
            case 905:
                eventId = "51008";
                break;
        }

        if (!StringUtil.isEmpty(eventId)) {
            AnalyticsAgent.getInstance().onEvent(ApplicationInit.appContext, eventId);
        }
    }

    public static int[] parsePlatforms(String platformStr) {
        int[] result = null;
        if (!StringUtil.isEmpty(platformStr)) {
            // Splits on an ASCII comma or a full-width comma; e.g. "3, 5，x" gives the tokens "3",
            // " 5" and "x".
            String[] tokens = platformStr.split(",|，");
            if (tokens.length > 0) {
                List<Integer> platforms = new ArrayList<>();
                int platform = -1;
                for (String token : tokens) {
                    // Reset for each token so that a parse failure leaves -1, which fromCode also
                    // maps to -1, and the token is dropped.
                    platform = -1;
                    try {
                        platform = Integer.valueOf(token.trim());
                    } catch (Throwable ignore) {
                    }
                    // Tokens hold codes, not ids: in the example, 3 becomes 1, 5 becomes 3 and x
                    // is dropped, giving [1, 3]. Duplicates and order are kept.
                    platform = fromCode(platform);
                    if (platform != -1) {
                        platforms.add(platform);
                    }
                }
                int size = platforms.size();
                if (size > 0) {
                    result = new int[size];
                    for (int i = 0; i < size; i++) {
                        result[i] = platforms.get(i);
                    }
                }
            }
        }
        // Null when the input is empty or no token yields a known code; passing that null to
        // configSharedView gives the default platforms.
        return result;
    }

    /**
     * map must be non-null. uid and accessToken come from generic keys first, with "access_token"
     * used when "accessToken" is empty. Each case then reads that platform's keys, and ids without
     * a case get only uid, accessToken and shareType.
     */
    public static UserInfo2 buildUserInfo(int platform, Map<String, String> map) {
        int shareType = toShareType(platform);
        String uid, accessToken, nickname, iconUrl, city, province, country;
        nickname = iconUrl = city = province = country = null;
        uid = map.get("uid");
        accessToken = map.get("accessToken");
        if (StringUtil.isEmpty(accessToken)) {
            accessToken = map.get("access_token");
        }

        switch (platform) {
            case 1:
                iconUrl = map.get("iconurl");
                nickname = map.get("name");
                city = map.get("city");
                province = map.get("province");
                break;
            case 901:
            case 905:
                iconUrl = map.get("iconurl");
                nickname = map.get("name");
                break;
            case 2:
                iconUrl = map.get("iconurl");
                nickname = map.get("name");
                city = map.get("location");
                break;
            case 3:
                iconUrl = map.get("iconurl");
                if (StringUtil.isEmpty(iconUrl)) {
                    iconUrl = map.get("profile_image_url");
                }
                nickname = map.get("name");
                if (StringUtil.isEmpty(nickname)) {
                    nickname = map.get("screen_name");
                }
                city = map.get("city");
                province = map.get("province");
                country = map.get("conntry");
                // For this platform uid comes from "openid", replacing the generic value.
                uid = map.get("openid");
                accessToken = map.get("accessToken");
                if (StringUtil.isEmpty(accessToken)) {
                    accessToken = map.get("access_token");
                }
                break;
            case 902:
                iconUrl = map.get("iconurl");
                nickname = map.get("name");
                break;
            case 903: {
                iconUrl = map.get("iconurl");
                nickname = map.get("username");
                // The token and its secret are joined with a pipe and URL-encoded as UTF-8 into
                // one accessToken; if the encoding is unsupported, the generic accessToken is
                // kept.
                String token = map.get("access_token");
                String secretToken = map.get("access_token_secret");
                try {
                    accessToken = UrlEncoder.encode(token + "|" + secretToken,
                            "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 99:
                iconUrl = map.get("iconurl");
                nickname = map.get("name");
                break;
        }

        // token and expire are left at their defaults.
        UserInfo2 userInfo = new UserInfo2();
        userInfo.city = city;
        userInfo.uid = uid;
        userInfo.accessToken = accessToken;
        userInfo.nickname = nickname;
        userInfo.iconUrl = iconUrl;
        userInfo.province = province;
        userInfo.country = country;
        userInfo.shareType = shareType;
        return userInfo;
    }

    /**
     * Maps a platform id to a numeric code, or 0 when the id is unknown. fromCode reverses this
     * for codes 1 to 6, e.g. toCode(31) is 6 and fromCode(6) is 31, but code 9 from id 4 has no
     * reverse.
     */
    public static int toCode(int platformId) {
        switch (platformId) {
            case 1:
                return 3;
            case 2:
                return 1;
            case 3:
                return 5;
            case 4:
                return 9;
            case 11:
                return 4;
            case 31:
                return 6;
            case 111:
                return 2;
        }
        return 0;
    }

    /**
     * Unknown codes, including -1, give -1.
     */
    public static int fromCode(int code) {
        switch (code) {
            case 1:
                return 2;
            case 2:
                return 111;
            case 3:
                return 1;
            case 4:
                return 11;
            case 5:
                return 3;
            case 6:
                return 31;
        }
        return -1;
    }

    public static class UserInfo2 {
        public int shareType;
        public String uid;
        public String accessToken;
        public String nickname;
        public String iconUrl;
        public String city;
        public String province;
        public String country;
        public String token;
        public int expire;
    }
}
