/*
 * Base for a reward ad that wraps a content object of type T; the lifecycle hooks default to
 * no-ops, and each subclass must implement play.
 */
package com.tormelin.advertise;

import android.content.Context;

public abstract class RewardAdBase<T> {
    protected T content;

    public RewardAdBase(T content) {
        this.content = content;
    }

    public void onResume(){

    }

    public void onPause(Context context){

    }

    public void show(Context context) {

    }

    public void load(Context context) {

    }

    public void onFailed(String message) {

    }

    public void onClose(){

    }

    public abstract void play();
}
