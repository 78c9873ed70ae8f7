/*
 * Handles a tap on one nested reply: the reply comes from the plain tag and its parent comment
 * from style_click_wrap_data.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.view.View;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionExecutor;

class ReplyClickListener2 implements View.OnClickListener
{
	final CommentItemCreator owner;
	ReplyClickListener2(CommentItemCreator owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View v)
	{
		ProtocolData.PortalItem_Style9_Child child = (ProtocolData.PortalItem_Style9_Child) v.getTag();
		ProtocolData.PortalItem_Style9 style = (ProtocolData.PortalItem_Style9) v.getTag(R.id.style_click_wrap_data);
		// The refresh is registered before the reply action runs; the view's Context must be an
		// Activity for the cast.
		owner.requestReplyRefresh(v.getContext(), owner.adapterData.portalForm, style);
		NdActionExecutor.executeReaduserdo((Activity) v.getContext(), child.replyHref, child.userName, null, null);
	}
}
