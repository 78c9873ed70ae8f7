/*
 * On a click, reads the PortalItem_Style20 stored in the view's style_form_data tag and runs its
 * contentHref as a readbyte action, with ReadByteActionCallback handling the result.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionExecutor;

/**
 * 点击后执行 readbyte 动作
 *
 */
class ReadByteClickListener implements View.OnClickListener {
	final GiftScrollItemCreator owner;
        ReadByteClickListener(GiftScrollItemCreator res) {
        	owner = res;
        }

		@Override
		public void onClick(View v) {
			Context context = v.getContext();
			// The tag must hold a PortalItem_Style20, or the cast fails.
			ProtocolData.PortalItem_Style20 portalItem_Style20 = (ProtocolData.PortalItem_Style20)v.getTag(R.id.style_form_data);
			NdActionExecutor.executeReadByte(portalItem_Style20.contentHref, new ReadByteActionCallback(this,context));
		}
    }
