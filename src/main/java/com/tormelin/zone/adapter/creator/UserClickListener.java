/*
 * Opens the message page of a comment's author when the avatar is tapped, using userNameHref and
 * img from the item that bindCoverImages tags on the avatar.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;
import com.tormelin.zone.ndaction.NdActionExecutor;

class UserClickListener implements View.OnClickListener
{
	final CommentItemCreator owner;
	UserClickListener(CommentItemCreator owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View v)
	{
		// The click is dropped unless Utils.hasDebugFlags accepts the view's hash code with 1000.
		if (!Utils.hasDebugFlags(v.hashCode(), 1000))
		{
			return;
		}
		ProtocolData.PortalItem_Style9 item = (ProtocolData.PortalItem_Style9) v.getTag();
		NdActionExecutor.executeReadusermessage((Activity) v.getContext(), item.userNameHref, item.img);
	}
}
