/*
 * Describes one entry of a style layout: listeners, extras, helper objects and a type code, plus
 * accessors that delegate to the owning StyleLayout. Each accessor checks the layout first. An
 * item without a layout returns null or the given default, ignores writes and skips refreshes.
 */
package com.tormelin.zone.adapter;

import android.os.Bundle;
import android.view.View;

import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.creator.FormCommentMerger;
import com.tormelin.zone.adapter.creator.widget.StyleWidget;
import com.tormelin.zone.style.PagePullLoader;
import com.tormelin.zone.style.view.StyleLayout;
import com.tormelin.zone.style.view.SuperStyleView;

import java.util.ArrayList;

public class StyleItem {
    public View.OnClickListener clickListener;
    public Bundle extras;
    public RefreshListener refreshCallback;
    public DataPullover pullover;
    public StyleLayout layout;
    public FormCommentMerger viewCreator;
    public PagePullLoader styleContext;
    public SuperStyleView.StyleClickListener styleListener;
    /**
     * Holds the form style in the bits above the low eight and a sub-type in the low eight, as
     * FormChild.toString decodes it.
     */
    public int type;
    public StyleWidget widget;

    public ArrayList<ProtocolData.PortalForm> getFormList() {
        if (this.layout != null) {
            return this.layout.getResponse().formList;
        }
        return null;
    }

    /**
     * Example: with no layout, getIntValue("k", 5) returns 5 without any lookup.
     */
    public int getIntValue(String key, int defaultValue) {
        if (this.layout != null) {
            return this.layout.getExtraInt(key, defaultValue);
        }
        return defaultValue;
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        if (this.layout != null) {
            return this.layout.getExtraBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    public void setBooleanValue(String key, boolean value) {
        if (this.layout != null) {
            this.layout.putExtraBoolean(key, value);
        }
    }

    public void refresh() {
        if (this.layout != null) {
            this.layout.refreshAdapter();
        }
    }
}
