/*
 * Derives the resource id for entity implementations: the product id when it is set, otherwise the
 * second underscore-separated part of the key. A long form is obtained through Utils.getLongPref
 * with -1 as the default.
 */
package com.tormelin.payment;

import android.text.TextUtils;

import com.tormelin.util.Utils;

public abstract class SuperPaymentEntity implements PaymentEntity {

    @Override
    public String getResId() {
        String resId = null;
        if (TextUtils.isEmpty(this.getProductId())) {
            // 没有商品id时取key中第二段
            if (!TextUtils.isEmpty(this.getKey())) {
                // Example: the key "book_123_4" gives "123". A key with no underscore leaves resId
                // null, and so does an empty key.
                String[] book_parts = this.getKey().split("_");
                if (book_parts != null && book_parts.length > 1) {
                    resId = book_parts[1];
                }
            }
        } else {
            resId = this.getProductId();
        }

        return resId;
    }

    @Override
    public long getResIdLong() {
        String resId = getResId();
        return Utils.getLongPref(resId, -1L);
    }
}
