/*
 * Click listener that sends request 10001 with the clicked view through the common interface
 * manager. Only if that call returns 0 or -1000 does it send request 10006 with the activity and
 * the amount parsed from its text.
 */
package com.ralmetix.app;

import android.view.View;

import com.ralmetix.commonInterface.CommonInterfaceManager;
import com.ralmetix.commonInterface.CommonInterfaceRequest;

class ChooseMoneyCommonInterfaceClickListener implements View.OnClickListener {
    final iCDPayChooseMoneyActivtiy activity;

    ChooseMoneyCommonInterfaceClickListener(iCDPayChooseMoneyActivtiy activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CommonInterfaceRequest request = new CommonInterfaceRequest();
        request.target = v;
        int result = CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10001, request);
        if(result == 0 || result == -1000) {
            request = new CommonInterfaceRequest();
            request.target = this.activity;
            int amount = 0;

            try {
                // Empty or non-numeric text throws here and leaves amount at 0; for example "abc"
                // sends 0.
                amount = Integer.valueOf(this.activity.amountInput).intValue();
            } catch (Exception e) {
                e.printStackTrace();
            }

            request.amount = amount;
            // Mode is set to 0 only when no channel is selected.
            if(this.activity.selectedChannel == null) {
                request.mode = 0;
            }

            CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10006, request);
            // The target is cleared after the second call, so the request keeps no reference to
            // the activity.
            request.target = null;
        }
    }
}
