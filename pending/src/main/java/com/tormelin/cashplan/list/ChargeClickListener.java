/*
 * Routes a tap on a charge row by comparing the bound item's icon resource with known drawables:
 * two of them open ShowInfoBrowserActivity with a URL read from online config, one calls the
 * adapter's callback, one shows a no-feature toast, and any other icon runs the recharge action.
 * The holder comes from the tag set in ChargeAdapter.getView, so the view must be a row bound by
 * that adapter.
 */
package com.tormelin.cashplan.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.umeng.onlineconfig.OnlineConfigAgent;

class ChargeClickListener implements View.OnClickListener {
	final ChargeAdapter adapter;
	
	ChargeClickListener(ChargeAdapter adapter) {
	    this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		ChargeAdapter.ChargeViewHolder holder = (ChargeAdapter.ChargeViewHolder) v.getTag();
		Context context = v.getContext();
		Activity activity = (context instanceof Activity) ? (Activity) context : null;

		// Without an Activity context no activity is started and the tap is ignored.
		if (activity == null)  {
			return;
		}
		if (holder.item.iconResId == R.drawable.charge_tel) {
			String url = OnlineConfigAgent.getInstance().getConfigParams(context, "commission_recharge");
			// A missing or empty config value shows a no-feature toast instead of opening the
			// page.
			if (TextUtils.isEmpty(url)) {
				ToastUtil.showToast(context.getResources().getString(R.string.no_feature));
				return;
			}
			Intent intent = new Intent(activity, ShowInfoBrowserActivity.class);
			intent.putExtra("code_visit_url", url);
			activity.startActivity(intent);
		}else if (holder.item.iconResId == R.drawable.charge_flow) {
			String url = OnlineConfigAgent.getInstance().getConfigParams(context, "commission_traffic");
			if (TextUtils.isEmpty(url)) {
				ToastUtil.showToast(context.getResources().getString(R.string.no_feature));
				return;
			}
			Intent intent = new Intent(activity, ShowInfoBrowserActivity.class);
			intent.putExtra("code_visit_url", url);
			activity.startActivity(intent);
		}else if (holder.item.iconResId == R.drawable.charge_coin) {
			if (adapter.callback != null) {
				adapter.callback.onChargeClick(v);
			} else {
				ToastUtil.showToast(context.getResources().getString(R.string.no_feature));
			}
		}else if (holder.item.iconResId == R.drawable.charge_cash_check) {
			OnlineConfigAgent.getInstance().getConfigParams(context, "commission_traffic");
			ToastUtil.showToast(context.getResources().getString(R.string.no_feature));
		} else
			NdActionExecutor.createNdActionExecutor(activity).ndRecharge();
	}
}
