/*
 * Fills a StyleView with the first form of an ajax pull result started by AjaxActionListener. The
 * owner's bundle picks the tab's FormView and the operation: append, replace, update, or set
 * action type 4; without a bundle it appends to tab 0. Errors are ignored, and a null result, a
 * null target view or a view that is not a StyleView leaves everything unchanged.
 */
package com.tormelin.zone.style;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.style.view.FormView;
import com.tormelin.zone.style.view.StyleView;

class StyleViewPullListener implements DataPullListener
{
    final AjaxActionListener owner;
    
    StyleViewPullListener(AjaxActionListener owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onPulled(int resultCode, Object result, DataPullover.PullResult callback)
    {
        fillForm(resultCode, (ProtocolData.Response_8001) result, callback);
    }
    
    @Override
    public void onError(int resultCode, int errorCode, DataPullover.PullResult callback)
    {
    }
    
    public void fillForm(int resultCode, ProtocolData.Response_8001 result,
            DataPullover.PullResult callback)
    {
        if (result == null || owner.targetView == null)
        {
            return;
        }

        ProtocolData.PortalForm form = null;
        if (result.formList != null && !result.formList.isEmpty())
        {
            form = result.formList.get(0);
        }

        if (owner.targetView instanceof StyleView)
        {
            int pointer;
            int option;
            boolean backView = false;
            StyleView currView = ((StyleView) owner.targetView);
            
            if (owner.bundle != null)
            {
                owner.bundle.getInt("item_position", -1);
                
                // Missing keys default to tab 0 and option 1, which appends.
                pointer = owner.bundle.getInt("item_tabindex", 0);
                
                option = owner.bundle.getInt("data_opt", 1);
                
                // The assignment keeps the flag in backView while the bundle entry is reset to
                // false, so a layout refresh is requested only once per request.
                if (backView = owner.bundle
                        .getBoolean("is_request_layout", false))
                {
                    owner.bundle.putBoolean("is_request_layout", false);
                }
                
                // Resets data_chang to 0 and url_data_chang to empty in the bundle shared with the
                // owner after each fill.
                owner.bundle.putInt("data_chang", 0);
                owner.bundle.putString("url_data_chang", "");
            }
            else
            {
                option = 1;
                pointer = 0;
            }
            
            FormView v = currView.getFormView(pointer);
            if (v != null)
            {
                // Options outside 1 to 4 leave the form view untouched; form may be null when the
                // response had no forms, and it is passed on anyway.
                if (option == 1)
                {
                    v.appendForm(form, FormView.AppendTo.END);
                }
                else if (option == 2)
                {
                    v.set(form);
                }
                else if (option == 3)
                {
                    v.updateForm(form);
                }
                else if(option == 4)
                {
                	v.setActionType(4);
                }

                // The refresh only runs when the bundle asked for it, so with no bundle there is
                // none.
                if (backView)
                {
                    v.refreshLayout(true);
                }
            }
        }
    }
}
