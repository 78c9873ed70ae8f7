package com.ralmetix.util;

import android.content.Context;

/**
 * Localises a channel's name: a name that is also the name of a host string (such as
 * "ipay_mobile_wx") gives that string; any other name stays as it is.
 */
public class PayNameFormatter {

	public String format(String name) {
		Context context = AppContextHolder.getContext();
		if (context == null || name == null) {
			return name;
		}
		int id = ResourceUtils.getResourceId(context, "string", name);
		return id == 0 ? name : context.getString(id);
	}
}
