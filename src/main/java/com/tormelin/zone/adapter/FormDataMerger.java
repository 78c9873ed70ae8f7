/*
 * Combines a source portal form into a target in place. mergeForm can first copy fields, then adds
 * the source's data items before or after the target's own. replaceForm copies fields and swaps
 * the target's items for the source's. Both do nothing if either form is null.
 */
package com.tormelin.zone.adapter;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.netprotocol.ProtocolDataUtils;
import com.tormelin.zone.style.view.FormView;

import java.util.ArrayList;

public class FormDataMerger {
    public static void mergeForm(ProtocolData.PortalForm target, ProtocolData.PortalForm src, FormView.AppendTo appendTo, boolean mergeDef) {
        if (src != null && target != null) {
            if (mergeDef) {
                ProtocolDataUtils.copyFields(src, target, false);
            }
            // A null item list on the target is replaced by an empty one so the adds below always
            // have a list to work on.
            if (target.dataItemList == null) {
                target.dataItemList = new ArrayList();
            }
            if (src.dataItemList != null && !src.dataItemList.isEmpty()) {
                // FRIST inserts the source items ahead of the existing ones, keeping their order;
                // any other value appends them.
                if (appendTo == FormView.AppendTo.FRIST) {
                    target.dataItemList.addAll(0, src.dataItemList);
                } else {
                    target.dataItemList.addAll(src.dataItemList);
                }
            }
        }
    }

    public static void replaceForm(ProtocolData.PortalForm target, ProtocolData.PortalForm src) {
        if (src != null && target != null) {
            ProtocolDataUtils.copyFields(src, target, false);
            if (target.dataItemList == null) {
                target.dataItemList = new ArrayList();
            }
            target.dataItemList.clear();
            if (src.dataItemList != null && !src.dataItemList.isEmpty()) {
                target.dataItemList.addAll(src.dataItemList);
            }
        }
    }
}
