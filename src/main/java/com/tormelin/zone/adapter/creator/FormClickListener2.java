/*
 * Handles the reply icon of a comment row: it reads the form and the comment that bindItem tagged
 * on the icon, registers a reply refresh for that comment, then opens the action popup anchored on
 * the icon.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.client.PortalClientItem_Style9;

class FormClickListener2 implements View.OnClickListener
{
	final CommentItemCreator owner;
	FormClickListener2(CommentItemCreator owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View v)
	{
		ProtocolData.PortalForm	f = (ProtocolData.PortalForm)v.getTag(R.id.style_form_data);
		PortalClientItem_Style9 item = (PortalClientItem_Style9) v.getTag(R.id.style_click_wrap_data);
		owner.requestReplyRefresh(v.getContext(), f, item);
		owner.showPopup(v, item, (f));
	}
}
