/*
 * Holds the profile being shown and the page counter used for paging.
 */
package com.tormelin.mvp.personal;

import com.tormelin.netprotocol.ProtocolData;

public class PersonModelImpl implements  PersonContract.PersonModel{

    /**
     * Starts at 1, and nextPage increments it before returning, so the first call returns 2.
     */
    private int pageIndex =1;
    public ProtocolData.UserInfo userInfo;

    @Override
    public void setUserInfo(ProtocolData.UserInfo userInfo) {
        this.userInfo=userInfo;
    }

    @Override
    public ProtocolData.UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public int nextPage() {
        return ++pageIndex;
    }

    @Override
    public void updateUserInfo(String name, int gender, String description) {

        // userInfo must have been set first, or this throws a NullPointerException.
        userInfo.nick=name;
        userInfo.sex=gender;
        userInfo.introduction=description;

    }

}
