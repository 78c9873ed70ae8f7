/*
 * Handles the result of a read-byte action started by ReadByteClickListener2. A readbyte URL is
 * passed whole to the style activity class; for any other URL, an id is parsed out and a
 * StyleActivity is opened for it.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.AbstractActivityGroup.ActivityGroupHelper;
import com.tormelin.util.Utils;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.ReadBtyeNdAction;
import com.tormelin.zone.style.StyleActivity;

class ReadByteCallback implements ReadBtyeNdAction.ReadByteListener {
	
	final ReadByteClickListener2 owner;

	ReadByteCallback(ReadByteClickListener2 owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onByteReading(int state, NdAction.ActionParams p) {
		if (p == null)
			return false;
		String data = p.getUrl();
		// A URL that begins with ndaction:readbyte is forwarded whole; the item view's context
		// must be an Activity for the cast to succeed.
		if (data.indexOf("ndaction:readbyte") == 0) {
			Bundle bundle = new Bundle();
			bundle.putString("code_visit_url", data);
			ActivityGroupHelper.startActivityInGroup((Activity) owner.holder.itemView.getContext(),
					Utils.getStyleActivityClass(data), bundle,
					Intent.FLAG_ACTIVITY_NEW_TASK);
		} else {
			// The id is the text between the last &id= and the last &, giving 42 for a tail of
			// &id=42&x. resType is read from after restype= up to the first ), and stays -1 if
			// that text is not a number.
			int start = data.lastIndexOf("&id=");
			int end = data.lastIndexOf("&");
			String id = data.substring(start + 4, end);
			int resType = -1;
			try {
				resType = Integer.valueOf(data.substring(data
						.indexOf("restype=") + 8, data.indexOf(")")));
			} catch (Throwable e) {
			}

			// An empty id opens nothing; every path returns false.
			if (!TextUtils.isEmpty(id)) {
				Bundle bundle = new Bundle();
				bundle.putString(
						"code_visit_url",
						Utils.buildReadByteActionDefault(resType, id));
				bundle.putInt("PARAM_MODEL_CODE", 1);
				Intent intent = new Intent(owner.holder.itemView.getContext(),
						StyleActivity.class);
				intent.putExtras(bundle);
				owner.holder.itemView.getContext().startActivity(intent);
			}
		}
		return false;
	}
}
