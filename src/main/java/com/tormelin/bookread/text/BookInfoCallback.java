/*
 * Gets start and result notifications from BookInfoTask; the result is null when the fetch fails.
 */
package com.tormelin.bookread.text;

import com.tormelin.netprotocol.ProtocolData;

public interface BookInfoCallback {
    void onStart();

    void onResult(ProtocolData.Response_40026 result);
}
