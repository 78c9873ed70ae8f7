package com.tormelin.home;

import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.zone.ndaction.NdActionExecutor;

/**
 * Opens what the check popup shows and closes the popup.
 */
class CheckPopupOkListener implements View.OnClickListener {
    final Changdu home;

    CheckPopupOkListener(Changdu owner) {
        home = owner;
    }

    @Override
    public void onClick(View v) {
        if (home.checkPopup == null) {
            return;
        }
        TextView content = (TextView) home.checkPopup.getContentView().findViewById(R.id.content);
        home.checkPopup.dismiss();
        NdActionExecutor.createNdActionExecutor(home).dispatch(content.getText().toString(), true);
    }
}
