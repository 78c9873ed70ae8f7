/*
 * Sends a URL clicked in a detail item's rich text to FormActionHelper as a DETAIL_WEB action,
 * passing the clicked view and null for the other two arguments.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.zone.adapter.FormActionHelper;
import com.tormelin.zone.personal.SimpleUrlSpan;

/**
 * 可点击文本内容操作接口
 *
 */
class UrlClickListener implements SimpleUrlSpan.OnUrlClickListener {
	final DetailWebItemCreator owner;
        UrlClickListener(DetailWebItemCreator res) {
        	owner = res;
        }

        @Override
        public void onClick(String url, View clickView) {
            FormActionHelper.executeAction(clickView, null, NdDataConst.FormStyle.DETAIL_WEB, null, url);
        }
    }
