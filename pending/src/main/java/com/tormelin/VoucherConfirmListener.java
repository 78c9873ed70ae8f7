/*
 * Handles the confirm click on the voucher screen: it finishes the activity and, when a list was
 * loaded, returns the chosen voucher's ticketId under RESULT_CODE.
 */
package com.tormelin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class VoucherConfirmListener implements View.OnClickListener {

    final VoucherActivity activity;
    
    VoucherConfirmListener(VoucherActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        Intent it = new Intent();

        // A listState of -1 means the pulled list was empty, so the activity finishes without
        // setting a result.
        if (activity.listState != -1) {
            long voucher = -1;
            // A selection of -1 or one past the list end sends selectedPosition itself, for
            // example -1 when nothing is checked.
            if (activity.selectedPosition != -1&&activity.selectedPosition<activity.voucherList.size()) {
                voucher = ((VoucherItem) activity.voucherList.get(activity.selectedPosition)).ticketId;
                it.putExtra("RESULT_CODE", (long) voucher);

            } else
                it.putExtra("RESULT_CODE", (long) activity.selectedPosition);
            activity.setResult(Activity.RESULT_OK, it);
            activity.finish();
        } else {
            activity.finish();
        }
    }

}
