/*
 * Handles a tab button click on a StyleView. A tab action that ZoneConfig.passThrough turns into
 * an ndaction:refresh action is forwarded right away. Any other action is forwarded after flags
 * are written into view.extras, and for specify-type views the current tab's FormView is refreshed
 * first.
 */
package com.tormelin.zone.style.view;

import android.view.View;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;
import com.tormelin.zone.style.ZoneConfig;

import java.io.Serializable;

class StyleViewTabClickListener implements View.OnClickListener {
    final StyleView view;
    
    StyleViewTabClickListener(StyleView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Returns at once whenever Utils.hasDebugFlags with this view's hash code and 1000 is
        // false.
        if (!Utils.hasDebugFlags(v.hashCode(), 1000)) return;// 防重复点击
        
        final ProtocolData.PortalForm portalForm = view.getPortalForm();
        // indexOf equal to 0 means the passed-through action starts with the refresh prefix. The
        // original tabButtonAction, not the passed-through text, is what gets sent.
        if (portalForm != null && view.styleClickListener != null
                && ZoneConfig.passThrough(portalForm.tabButtonAction)
                .indexOf("ndaction:refresh") == 0) {
            view.styleClickListener
            .onStyleClick(NdDataConst.FormStyle.toFormStyle(portalForm.style),
                    portalForm.tabButtonAction, view,
                    view.extras);
            return;
        }

        if (portalForm != null && view.styleClickListener != null) {
            int index = -1;
            if (view.extras != null) {
                int itemIndex = view.extras.getInt("item_position");
                // getInt yields 0 for a missing key, so without an earlier onPrepare from
                // StyleViewTabChangeListener the first tab is used.
                index = view.extras.getInt("item_tabindex");
                final FormView formView;
                // These two keys are written on each such click, with the tab action stored under
                // url_data_chang.
                view.extras.putInt("data_chang", 1);
                view.extras.putString("url_data_chang",
                        portalForm.tabButtonAction);
                if (view.getExtraInt("specify_type", 0) == 1) {
                    if (view.formGroup != null
                            && view.formGroup.getForms() != null
                            && view.formGroup.getForms().size() > index) {
                        // rowCol comes from the form at the tab index, and stays 4 when that entry
                        // is null. The size() > index check keeps get(index) in range; for
                        // example, index 2 needs at least three forms.
                        int rol = 4;
                        ProtocolData.PortalForm temp = view.formGroup.getForms()
                                .get(index);
                        if (temp != null) {
                            rol = temp.rowCol;
                        }
                        formView = view.getFormView(index);
                        if (formView != null) {// refresh
                            formView.setRowCol(rol);
                            // The FormView's cached data is stored in the extras under data_cache
                            // only when it is Serializable, before refresh(true) runs on that
                            // view.
                            Object object = formView.getCacheData();
                            if (object != null
                                    && object instanceof Serializable) {
                                view.putExtraSerializable(
                                        "data_cache",
                                        (Serializable) object);
                            }
                            formView.refresh(true);
                        }
                    }
                    // data_opt and is_request_layout are set on every specify-type click, even
                    // when no FormView was refreshed.
                    view.putExtraInt("data_opt", 1);
                    view.putExtraBoolean("is_request_layout", true);
                }
            }
            // This is also reached when extras is null; then no flags are set and null extras are
            // passed on.
            view.styleClickListener
            .onStyleClick(NdDataConst.FormStyle.toFormStyle(portalForm.style),
                    portalForm.tabButtonAction, view,
                    view.extras);
        }
    }
    
}
