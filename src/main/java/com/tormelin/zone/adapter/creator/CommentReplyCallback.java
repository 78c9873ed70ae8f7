/*
 * Merges a reply result into a cached comment and refreshes the list. When the result Bundle
 * carries a 7001 response, its first item is added to the comment's child list and msgCount rises
 * by one. The comment then replaces the entry with the same commentID in the form, and the
 * adapter's refresh callback runs. CommentItemCreator.requestReplyRefresh registers it; if the
 * weakly held Context is gone or the Bundle is null, nothing changes.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.common.CallbackRegistry;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.client.Turnable;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

class CommentReplyCallback implements CallbackRegistry.Callback
{
	final CommentItemCreator owner;
	final WeakReference contextRef;
	final ProtocolData.PortalItem_Style9 style;
	final ProtocolData.PortalForm form;
	CommentReplyCallback(CommentItemCreator owner, WeakReference contextRef, ProtocolData.PortalItem_Style9 style, ProtocolData.PortalForm form)
	{
		this.owner = owner;
		this.contextRef = contextRef;
		this.style = style;
		this.form = form;
	}

	@Override
	public Object call(Bundle data)
	{
		return onResult(data);
	}

	public Boolean onResult(Bundle data)
	{
		Context ctx = (Context) this.contextRef.get();
		if (ctx == null)
		{
			return false;
		}
		
		if (data != null)
		{
			Serializable actionData;
			String command_id = data.getString("command_id");
			String actionId = data.getString("key_action_id");
			// A reply is merged only when key_action_id is empty and command_id is present.
			if (TextUtils.isEmpty(actionId))
			{
				actionData = data.getSerializable("action_data");
				if(!TextUtils.isEmpty(command_id))
				{
					if (actionData instanceof ProtocolData.Response_7001)
					{
						ProtocolData.Response_7001 response = (ProtocolData.Response_7001) actionData;
						ArrayList<ProtocolData.PortalForm> list = response.formList;
						// The response must hold at least one form whose first item is the new
						// reply.
						ProtocolData.PortalForm awardForm = list.get(0);
						ProtocolData.PortalItem_Style9_Child child = (ProtocolData.PortalItem_Style9_Child)awardForm.dataItemList.get(0);
						if(style.childList != null)
						{
							// The list is capped at five, matching the five reply slots: with five
							// entries the oldest is dropped before the new one is added.
							if (style.childList.size() > 4)
							{
								style.childList.remove(0);
							}
							
							style.childList.add(child);
						}
						
						style.msgCount = String.valueOf(Integer.valueOf(style.msgCount) + 1);
					}
				}
			}
			
			// The comment goes back at its old index; with no commentID match the form is left
			// unchanged.
			int count = form.dataItemList.size();
			for (int i = 0; i < count; ++i)
			{
				ProtocolData.PortalItem_BaseStyle d = form.dataItemList.get(i);
				if ((d instanceof ProtocolData.PortalItem_Style9) && ((ProtocolData.PortalItem_Style9) d).commentID.equals(style.commentID))
				{
					form.dataItemList.remove(i);
					form.dataItemList.add(i, style);
					break;
				}
			}
			if (style instanceof Turnable)
			{
				((Turnable) style).turn();
			}
			owner.adapterData.refreshCallback.onRefresh();
		}
		// Returns false in every case.
		return false;
	}
}
