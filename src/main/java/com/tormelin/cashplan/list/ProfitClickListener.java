/*
 * Click listener for profit rows; it keeps its adapter but does nothing on a tap.
 */
package com.tormelin.cashplan.list;

import android.view.View;

class ProfitClickListener implements View.OnClickListener {
	
	final ProfitAdapter adapter;


	ProfitClickListener(ProfitAdapter adapter) {
		this.adapter = adapter;
	}


	@Override
	public void onClick(View v) {
	}

}
