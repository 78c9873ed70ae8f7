/*
 * Holds static book store rules that pick a type code from one flag and test whether a book type
 * is restricted.
 */
package com.tormelin.zone;

import com.tormelin.util.Utils;

public class BookStoreRules {
    public static final int TYPE_ONE = 1;
    public static final int TYPE_FIVE = 5;

    /**
     * 获取要用到的restype码
     * @param isSpecial
     * @return
     */
    public static int resolveTypeCode(boolean isSpecial) {
        
        return isSpecial ? 2 : 5;
    }
    
    public static boolean isRestricted(int bookType) {
        // Only types below 1 can be restricted, and only while Utils.isPurchaseHintEnabled returns
        // false.
        return bookType < 1 &&! Utils.isPurchaseHintEnabled();
    }
}
