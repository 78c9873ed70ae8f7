/*
 * Maps a numeric pay type to the activity class that handles it, passing codes not listed here to
 * OverseasActivityRouter, and maps pay types to a channel group number.
 */
package com.ralmetix.app;

import android.support.annotation.Nullable;

public class ChargeActivityRouter {

    @Nullable
    public static Class getActivityClass(int payType) {

        // Codes are tested top to bottom, so 22 resolves to the credit activity before the
        // overseas lookup is reached, and 999 returns null without that lookup.
        Class<?> activityClass =
                       2 == payType ? iCDPayCenterPhonePayActivity.class
                     : 4 == payType ? iCDPayChooseMoneyOneClickActivtiy.class
                     : 3 == payType ?  iCDPayChooseMoneyAlipayActivtiy.class
                     : 6 == payType || 6 == payType || 22 == payType ? iCDPayChooseMoneyCreditActivtiy.class
                     : 7 == payType ? iCDPayChooseMoneyVisaActivity.class
                     : 14 == payType ? iCDPayChoaseMoneyWeiXin.class //徽信支付
                     : 12 == payType ? iCDPayChoaseMoneyGooglePlay.class
                     : 18 == payType ? iCDPayChooseMoneyQQWallet.class
                     : 999 == payType ? null
                     : OverseasActivityRouter.getOverseasActivityClass(payType);
        return activityClass;

    }

    public static int getChannelGroup(int payType) {

        // A pay type of 10 gives group 1, 17 gives 2, and any other pay type gives 0.
        int i = 10 == payType ? 1 : 0;
        i = 17 == payType ? 2 : i;
        return i;
    }
}
