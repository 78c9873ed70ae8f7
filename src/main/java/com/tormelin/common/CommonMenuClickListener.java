/*
 * Hides the given CommonMenu whenever the view it is attached to is clicked; CommonMenu attaches
 * it to its overlay.
 */
package com.tormelin.common;

import android.view.View;

/**
 * 点击菜单外部时隐藏菜单
 *
 */
class CommonMenuClickListener implements View.OnClickListener {

	final CommonMenu menu;
	
	CommonMenuClickListener(CommonMenu _menu){
		menu = _menu;
	}
	
    @Override
    public void onClick(View v) {
	menu.hide();
    }

}
