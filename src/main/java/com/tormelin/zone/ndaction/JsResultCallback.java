package com.tormelin.zone.ndaction;

import android.webkit.ValueCallback;

class JsResultCallback
  implements ValueCallback
{

    final ShareCallRunnable owner;

    JsResultCallback(ShareCallRunnable sharecallrunnable)
    {
        super();
        owner = sharecallrunnable;
    }

    public void onResult(String s)
    {
    }

    /**
     * The script's result is cast to String and then discarded, since onResult is empty.
     */
    @Override
    public void onReceiveValue(Object obj)
    {
        onResult((String)obj);
    }
}
