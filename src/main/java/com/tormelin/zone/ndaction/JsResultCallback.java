/*
 * Receives the value from a JavaScript evaluation, casts it to String and passes it to onResult,
 * whose body is empty.
 */
package com.tormelin.zone.ndaction;

import android.webkit.ValueCallback;

class JsResultCallback
  implements ValueCallback
{

    final ShareCallRunnable owner;

    JsResultCallback(ShareCallRunnable owner)
    {
        super();
        this.owner = owner;
    }

    public void onResult(String result)
    {
    }

    @Override
    public void onReceiveValue(Object value)
    {
        onResult((String)value);
    }
}
