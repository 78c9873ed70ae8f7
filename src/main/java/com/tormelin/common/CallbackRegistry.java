/*
 * Keeps one shared map from string keys to callbacks, each run with a Bundle of parameters.
 * Callers register under a non-empty key. invokeCallback looks the key up, runs the callback and
 * then drops the entry unless the callback returned Boolean false. So a key normally fires once.
 */
package com.tormelin.common;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * 回调注册类
 */
public class CallbackRegistry {
	
    private static CallbackRegistry instance;
    /**
     * Keys are held strongly, so an entry stays until it is removed after invocation or
     * unregistered.
     */
    private HashMap<String, Callback> callbacks;
    
    public static final String CALLBACK_CODE_KEY="CODE_ON_CALLBACK";
    public interface Callback
    {
      public abstract Object call(Bundle parameters);
    }

    private CallbackRegistry() {
	callbacks = new HashMap<String, Callback>();
    }

    public static CallbackRegistry getInstance() {
	if (instance == null) {
	    synchronized (CallbackRegistry.class) {
		if (instance == null) {
		    instance = new CallbackRegistry();
		}
	    }
	}
	return instance;
    }

    /**
     * Returns the callback's own result, or null when the key is empty or not registered. For
     * example, a result of Boolean.TRUE, a String or null removes the entry, while Boolean.FALSE
     * keeps it for the next call.
     */
    public Object invokeCallback(String appCallbackKey, Bundle params)
    {
       if (!TextUtils.isEmpty(appCallbackKey)) {
	   Callback callback = callbacks.get(appCallbackKey);
	   if (callback!=null) {
	       Object res = callback.call(params);
	       // 回调返回 false 时保留注册
	       if (res==null||!(res instanceof Boolean)||(Boolean)res!=false) {
		   callbacks.remove(appCallbackKey);   
	       }
	       return res;
	   }
       }
       return null;
    }

    public void registerCallback(String key, Callback callback) {
	if (!TextUtils.isEmpty(key)) {
	    // Registering under a key already in use replaces the earlier callback.
	    callbacks.put(key, callback);
	}
    }
    
    public void unregisterCallback(String key){
	if (!TextUtils.isEmpty(key)) {
	    if (callbacks!=null&&callbacks.containsKey(key)) {
		callbacks.remove(key);
	    }
	}
    }

}
