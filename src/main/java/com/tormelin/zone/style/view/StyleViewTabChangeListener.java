/*
 * Keeps a StyleView's tab container in step with its TabGroup. onPrepare records the chosen index
 * in view.extras under item_tabindex, where StyleViewTabClickListener later reads it, and reports
 * the change to the item state listener. onTabChanged then shows the container child at that index
 * and hides every other child. A shown FormView is reset and rewired with the StyleView's
 * settings, listeners and saved state and with the form at the same index in formGroup, and is
 * then bound to that form.
 */
package com.tormelin.zone.style.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.common.view.TabGroup;
import com.tormelin.netprotocol.ProtocolData;

class StyleViewTabChangeListener extends TabGroup.TabChangeListener {
    final StyleView view;
    
    StyleViewTabChangeListener(StyleView view) {
        this.view = view;
    }
    
    @Override
    public void onPrepare(int index) {
        if (view.extras != null) {
            view.extras.putInt("item_tabindex", index);
        }
        // The state listener is called even when extras is null, and then it receives null.
        if (view.itemStateListener != null) {
            view.itemStateListener.onStateChanged(view.extras);
        }
    }
    
    @Override
    public void onTabChanged(TabGroup parent, int index) {
        if (view.tabContainer == null) {
            return;
        }
        final int nestedCount = view.tabContainer.getChildCount();
        // An index at or past the child count does nothing, so the old tab stays shown. Container
        // child i is paired with form i of formGroup.
        if (nestedCount > index) {
            View child;
            FormView formView;
            ProtocolData.PortalForm form;
            Bundle extra;
            for (int i = 0; i < nestedCount; i++) {
                child = view.tabContainer.getChildAt(i);
                if (child != null) {
                    if (i == index) {// show tab
                        child.setVisibility(View.VISIBLE);
                        if (child instanceof FormView) {
                            formView = (FormView) child;
                            formView.setCurTabIndex(index);
                            // reset runs before every setting below is applied again, so the shown
                            // FormView is configured from scratch on each tab change.
                            formView.reset(null, null);
                            form = view.formGroup.getForms().get(index);
                            formView.setStyleView(view);
                            formView.setTabIndex(i);
                            formView.setCurTabIndex(index);
                            formView.setHasNext(view.hasNext);
                            formView.setModelCode(view.modelCode);
                            // A FormView is marked as the only one only when the StyleView is and
                            // the container holds exactly one child; onlyOne with three tabs gives
                            // false.
                            formView.setOnlyOne(view.onlyOne && nestedCount == 1);
                            // The state key and the form bundle below are both looked up by the
                            // tab index i.
                            formView.setStateKey(StyleView.stateKeyOf(view, i));
                            formView
                                    .setStyleViewBuilder(view.styleViewBuilder);
                            formView
                                    .setDataPullover(view.dataPullover);
                            formView
                                    .setDrawablePullover(view.drawablePullover);
                            formView.setOnStyleClickListener(view.styleClickListener);
                            formView
                                    .setOnItemStateChangedListener(view.itemStateListener);
                            formView.setOnStyleViewMoreListener(view.new MoreListener());
                            formView
                                    .setOnStyleLayoutMoreListener(view.onStyleLayoutMoreListener);
                            formView
                                    .setArguments(view.arguments);
                            Bundle b = view.getFormBundle(i);
                            // search_filter is true only when the caption is non-empty and
                            // contains a carriage return. A caption with a carriage return between
                            // two words gives true, while one without it, or a null caption, gives
                            // false. The flag is written into the bundle before restoreState reads
                            // it.
                            b
                                    .putBoolean(
                                            "search_filter",
                                            (TextUtils
                                                    .isEmpty(form.caption) || !form.caption
                                                    .contains("\r")) == false);
                            formView
                                    .restoreState(b);
                            // A fresh bundle on each bind carries the list index and the damping
                            // setting to bindForm.
                            extra = new Bundle();
                            extra.putInt("item_list_index", i);
                            extra.putBoolean("view_page_support_damping",
                                    view.supportDamping);
                            formView.bindForm(form,
                                    extra);
                            formView.setVisibility(View.VISIBLE);
                        }
                    } else {// hide current tab
                        // Hidden tabs use GONE so they take no space, and any FormView among them
                        // still learns the current index.
                        child.setVisibility(View.GONE);
                        if (child instanceof FormView) {
                            formView = (FormView) child;
                            formView.setCurTabIndex(index);
                        }
                    }
                }// if (child != null)
            }// for
        }// if (nestedCount > index)
    }
    
}
