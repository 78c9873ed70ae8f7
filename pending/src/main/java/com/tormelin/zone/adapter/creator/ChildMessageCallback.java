/*
 * Folds a returned command result into a Style9 portal item and redraws the list. With no key
 * action id and a 7001 response, the response's first child is appended to the item's childList
 * and msgCount is raised by one. Then, for any non-null bundle, the item is written back into the
 * form's dataItemList, turned if it implements Turnable, and the adapter's list is refreshed. When
 * the weakly held context is gone, nothing happens.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.common.CallbackRegistry;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.client.Turnable;

import java.io.Serializable;
import java.lang.ref.WeakReference;

class ChildMessageCallback implements CallbackRegistry.Callback
{

    final PortalAdapter adapter;
    /**
     * Weak, so this callback does not keep the Context alive.
     */
    final WeakReference contextRef;
    final ProtocolData.PortalItem_Style9 style;
    final ProtocolData.PortalForm form;

    ChildMessageCallback(PortalAdapter adapter, WeakReference contextRef,
            ProtocolData.PortalItem_Style9 style, ProtocolData.PortalForm form)
    {

        this.adapter = adapter;
        this.contextRef = contextRef;
        this.style = style;
        this.form = form;
    }

    @Override
    public Object call(Bundle arg)
    {

        return handleResult(arg);
    }
    public Boolean handleResult(Bundle bundle)
    {

        Context context = (Context) contextRef.get();
        if (context == null)
        {
            return false;
        }

        if (bundle != null)
        {
            String id = bundle.getString("command_id");

            String key_action_id = bundle
                    .getString("key_action_id");
            // A non-empty key_action_id skips the update but still reaches the write-back and
            // refresh below.
            if (TextUtils.isEmpty(key_action_id))
            {
                Serializable s = bundle
                        .getSerializable("action_data");
                if (!TextUtils.isEmpty(id)
                        && s instanceof ProtocolData.Response_7001)
                {
                    // Only the first data item of the first form is used; it must be a
                    // PortalItem_Style9_Child or the cast throws.
                    ProtocolData.PortalItem_Style9_Child child = (ProtocolData.PortalItem_Style9_Child) ((ProtocolData.Response_7001) s).formList
                            .get(0).dataItemList.get(0);

                    if (style.childList != null)
                    {
                        // Drops the oldest entry before appending once the list holds more than
                        // four, so a list of five stays at five.
                        if (style.childList.size() > 4)
                        {
                            style.childList.remove(0);
                        }

                        style.childList.add(child);
                    }

                    // msgCount must hold a decimal integer, else Integer.valueOf throws
                    // NumberFormatException; "3" becomes "4".
                    int i = Integer.valueOf(style.msgCount).intValue();
                    i++;
                    style.msgCount = String.valueOf(i);

                }
            }

            // put the updated item back in place of the one with the same comment id
            int i = 0;
            int size = form.dataItemList.size();
            ProtocolData.PortalItem_BaseStyle temp;
            for (i = 0; i < size; i++)
            {
                temp = form.dataItemList.get(i);
                if (temp instanceof ProtocolData.PortalItem_Style9)
                {
                    if (((ProtocolData.PortalItem_Style9) temp).commentID
                            .equals(style.commentID))
                    {
                        form.dataItemList.remove(i);
                        form.dataItemList.add(i, style);
                        break;
                    }
                }
            }

            if (style instanceof Turnable)
            {
                ((Turnable) style).turn();
            }

            adapter.listHolder.refresher.refresh();

        }

        return false;

    }
}
