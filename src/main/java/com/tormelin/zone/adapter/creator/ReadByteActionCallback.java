/*
 * Opens a page for a readbyte action URL. A URL that starts with ndaction:readbyte opens its style
 * activity inside the activity group. Any other URL has a book id and a resource type cut out of
 * it, and these are used to build a default readbyte URL for StyleActivity.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.util.Utils;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.ReadBtyeNdAction;
import com.tormelin.zone.style.StyleActivity;

class ReadByteActionCallback implements ReadBtyeNdAction.ReadByteListener {
	
	final ReadByteClickListener owner;
	final Context context;
	ReadByteActionCallback(ReadByteClickListener res, Context cont) {
		owner = res;
		context = cont;
	}
		@Override
		public boolean onByteReading(int type, NdAction.ActionParams params) {
			if(params == null){return false;}
			String url = params.getUrl();
			
			if(url.indexOf("ndaction:readbyte") == 0){
				Bundle bundle = new Bundle();
				bundle.putString("code_visit_url", url);
				AbstractActivityGroup.ActivityGroupHelper.startActivityInGroup((Activity) context, Utils.getStyleActivityClass(url), bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
			}else{
				// The book id lies between the last "&id=" and the last "&", so
				// "x(restype=2)&id=77&s=1" gives "77" and restype 2. If no "&" follows the id,
				// substring throws.
				String book_id = url.substring(url.lastIndexOf("&id=") + 4, url.lastIndexOf("&"));
				int resType = -1;
				// A restype that fails to parse leaves resType at -1.
				try {
					resType = Integer.valueOf(url.substring(url.indexOf("restype=") + 8, url.indexOf(")")));
				} catch (Throwable e) {
					
				}
				if(!TextUtils.isEmpty(book_id)){
					Bundle bundle = new Bundle();
					bundle.putString("code_visit_url", Utils.buildReadByteActionDefault(resType, book_id));
					bundle.putInt("PARAM_MODEL_CODE", 1);
					Intent intent = new Intent(context, StyleActivity.class);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			}
			// Every path returns false.
			return false;
		}
    }
