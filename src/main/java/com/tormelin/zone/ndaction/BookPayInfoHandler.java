/*
 * Parses a comma-separated pay descriptor into action params: an item id, a URL-decoded book name,
 * a price and a pay url. With at least five fields it also stores a book id, and with at least six
 * a recharge message. Fewer than four fields store nothing. Each branch repeats the same steps for
 * the first four fields, so a change to one must be made in all three.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;

import com.tormelin.changdulib.Logger;
import com.tormelin.common.UrlUtil;
import com.tormelin.util.file.FileBytes;

import java.net.URLDecoder;

final class BookPayInfoHandler implements ParamUtils.ParamHandler {
    @Override
    public void handle(NdAction.ActionParams params, String data) {
        // For empty data, TextUtils.split returns an empty array, which matches no branch. Fields
        // past the sixth are ignored. For example, "12,My%20Book,5,url,99" has five fields, takes
        // the second branch and stores the book name "My Book".
        String[] vals = TextUtils.split(data, ",");
        if (vals != null && vals.length >= 6) {
            params.putParam("book_itemid", UrlUtil.normalize(vals[0]));
            String bookName;
            try {
                // If decoding throws, as URLDecoder does on a malformed % escape, the raw field is
                // kept instead. That way a book name is still stored.
                bookName = URLDecoder.decode(vals[1]);
            } catch (Exception e) {
                Logger.error(e);
                bookName = vals[1];
            }
            params.putParam("book_name", FileBytes.sanitizeName(UrlUtil.normalize(bookName)));
            params.putParam("book_price", UrlUtil.normalize(vals[2]));
            params.putParam("book_pay_url", UrlUtil.normalize(vals[3]));
            // The book id and the recharge message are stored exactly as given, without
            // UrlUtil.normalize.
            params.putParam("book_id", vals[4]);
            params.putParam("message_recharge_panda_coin", vals[5]);
        } else if (vals != null && vals.length >= 5) {
            params.putParam("book_itemid", UrlUtil.normalize(vals[0]));

            String bookName;
            try {
                bookName = URLDecoder.decode(vals[1]);
            } catch (Exception e) {
                Logger.error(e);
                bookName = vals[1];
            }
            params.putParam("book_name", FileBytes.sanitizeName(UrlUtil.normalize(bookName)));
            params.putParam("book_price", UrlUtil.normalize(vals[2]));
            params.putParam("book_pay_url", UrlUtil.normalize(vals[3]));
            params.putParam("book_id", vals[4]);
        } else if (vals != null && vals.length >= 4) {
            params.putParam("book_itemid", UrlUtil.normalize(vals[0]));
            String bookName;
            try {
                bookName = URLDecoder.decode(vals[1]);
            } catch (Exception e) {
                Logger.error(e);
                bookName = vals[1];
            }
            params.putParam("book_name", FileBytes.sanitizeName(UrlUtil.normalize(bookName)));
            params.putParam("book_price", UrlUtil.normalize(vals[2]));
            params.putParam("book_pay_url", UrlUtil.normalize(vals[3]));
        }
    }
}
