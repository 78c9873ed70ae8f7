/*
 * Plain holder for one account's identity and profile data: user id, open id, access token,
 * nickname, icon URL and city. The fields are public and can also be reached through the getters
 * and setters, which read and write them directly with no checks.
 */
package com.tormelin.share.model;

public class ShareAccount {
    public String userId;
    public String openId;
    public String accessToken;
    public String nickname;
    public String iconUrl;
    public String city;

    public ShareAccount() {
    }

    /**
     * Arguments are assigned in the order given; the no-argument constructor leaves every field
     * null.
     */
    public ShareAccount(String userId, String openId, String accessToken, String nickname, String iconUrl, String city) {
        this.userId = userId;
        this.openId = openId;
        this.accessToken = accessToken;
        this.nickname = nickname;
        this.iconUrl = iconUrl;
        this.city = city;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
