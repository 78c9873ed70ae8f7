/*
 * Handles a tap on a mission row using the task URL from the row's holder: a parsed gotobindphone
 * action asks CashProfitActivity to bind a phone, and anything else opens CashMissionActivity with
 * that URL, or with a fixed default page when the URL is empty.
 */
package com.tormelin.cashplan.list;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tormelin.cashplan.CashMissionActivity;
import com.tormelin.cashplan.CashProfitActivity;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.zone.ndaction.NdAction;

class MissionClickListener implements View.OnClickListener {
	
	final MissionAdapter adapter;

	MissionClickListener(MissionAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		Context context = v.getContext();
		MissionAdapter.MissionViewHolder holder = (MissionAdapter.MissionViewHolder) v.getTag();
		String url = holder.item.url;
		NdAction.NdActionEntity action = NdAction.NdActionEntity.parse(url);
		if (action != null && "gotobindphone".equals(action.getActionName())) {
			// From any other context the bind action does nothing.
			if (context instanceof  CashProfitActivity) {
				((CashProfitActivity) context).gotoBindPhone();
			}
		} else {
			Intent intent = new Intent(context, CashMissionActivity.class);
			intent.putExtra("PARAM_URL", StringUtil.isEmpty(url) ? "http://img.promo.example/worldcup/promote/index.aspx" : url);
			context.startActivity(intent);
		}
	}

}
