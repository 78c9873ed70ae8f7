/*
 * Callback with a single no-argument method; StyleItem holds one as its refresh callback.
 */
package com.tormelin.zone.adapter;

public interface RefreshListener {
    void onRefresh();
}
