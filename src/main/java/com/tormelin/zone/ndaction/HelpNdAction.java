/*
 * Finds the help path for the activity and opens it if it exists, or shows a help-missing toast.
 * The result is 0 in both cases.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.util.help.HelpUtil;

public class HelpNdAction extends NdAction {

	@Override
	protected int execute(WebView wv, ActionParams params,
			NdActionHandler handler) {
		super.execute(wv, params, handler);
		String path = HelpUtil.getHelpPath(getActivity());
		
		if (HelpUtil.exists(path, getActivity())) {
			HelpUtil.openHelp(getActivity(),
					path);
		} else {
			ToastUtil.show(R.string.help_not_exist);
		}
		
		return 0;
	}
	
	@Override
	public String getName() {
		return "help";
	}

}
