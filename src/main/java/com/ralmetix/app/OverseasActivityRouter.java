/*
 * Resolves the pay types 15, 19, 22 and 13 to their activity classes and returns null for any
 * other code.
 */
package com.ralmetix.app;

public class OverseasActivityRouter {

    public static Class<?> getOverseasActivityClass(int payType) {

        return 15 == payType ? iCDPayChooseMoneyTLPayActivity.class
             : 19 == payType ? iCDPayChoaseMoneyWXwft.class
             : 22 == payType ? iCDPayChooseMoneyMyCardActivity.class
             : 13 == payType ? iCDPayChooseMoneyUPPayActivity.class
             : null;

    }
}
