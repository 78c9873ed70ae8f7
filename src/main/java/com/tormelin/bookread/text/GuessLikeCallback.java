/*
 * Gets start and result notifications from GuessLikeTask; the result is null when nothing usable
 * came back.
 */
package com.tormelin.bookread.text;

import java.util.ArrayList;

public interface GuessLikeCallback {
    void onStart();

    void onResult(ArrayList<?> result);
}
