/*
 * Declares the VIP membership screen's contract. The model holds the 40071 response, the chosen
 * money item, the tab and the pay member list. The presenter loads, selects and pays, and the view
 * is handed each of these pieces. VipModel and VipPresenter implement the first two.
 */
package com.tormelin.mvp.vip;

import android.content.Intent;

import com.tormelin.bookshelf.usergrade.VipMemberActivity;
import com.tormelin.mvp.BaseModel;
import com.tormelin.mvp.MvpPresenter;
import com.tormelin.mvp.MvpView;
import com.tormelin.netprotocol.ProtocolData;
import com.ralmetix.util.PayConfigs;

import java.util.ArrayList;
import java.util.List;

/**
 * VipContract is itself an interface, so its nested interfaces are implicitly public and static
 * and the explicit public adds nothing.
 */
public interface VipContract {

    public interface Model extends BaseModel {

        /**
         * Interface fields are implicitly public static final; VipPresenter's two tab selectors
         * store exactly these values.
         */
        int TAB_FIRST = 0;
        int TAB_SECOND = 1;

        void setResponse(ProtocolData.Response_40071 value);

        ProtocolData.Response_40071 getResponse();

        void selectMoney(ProtocolData.MoneyItem item);

        void setTab(int value);

        void setMembers(List<VipMemberActivity.MemberItem> value);

        List<VipMemberActivity.MemberItem> getMembers();

        int getTab();

        ProtocolData.MoneyItem getSelectedMoney();

        PayConfigs.Channel getSelectedChannel();
    }

    public interface Presenter extends MvpPresenter {

        void loadData();

        void onMoneySelected(ProtocolData.MoneyItem item);

        void selectMember(int position);

        void onActivityResult(int requestCode, int resultCode, Intent intent);

        void selectFirstTab();

        void selectSecondTab();

        void pay();
    }

    public interface View extends MvpView {
        void showTab(int tab);

        void showResponse(ProtocolData.Response_40071 data);

        void showMembers(List<VipMemberActivity.MemberItem> list);

        void showMoneyItems(ArrayList<ProtocolData.MoneyItem> listMoney);

        void showPrivileges(List<ProtocolData.Privilege> privilegeList);
    }

}
