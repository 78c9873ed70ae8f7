/*
 * Merges the reply to a user-comment request into a form layout that is already showing. If the
 * first form of the reply starts with a child-comment item, the whole layout is refreshed instead.
 * Otherwise, the items of the reply's comment form are put in front of the last COMMENT-style form
 * the layout holds, that form takes the reply's caption, and the adapter is refreshed. A failed
 * request shows the layout's error view.
 */
package com.tormelin.zone.adapter.creator;

import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.tormelin.zone.style.view.StyleLayout;

import java.util.ArrayList;

/**
 * 获取用户批注列表返回后，需要将批注信息合并至本地模块。
 * 
 */
public class FormCommentMerger implements ReaduserdoNdAction.ReadUserDoListener {

    StyleLayout layout;
    public int pendingIndex;

    public FormCommentMerger(StyleLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {
        if (response == null || response.formList == null || response.formList.isEmpty())
            return;

        ProtocolData.PortalForm form = response.formList.get(0);

        // The reply counts as a sub-comment when the first item of its first form has the
        // child-comment style. Sub-comments skip the merge and reload the layout.
        boolean isSubComment = false;
        if (form.dataItemList != null && !form.dataItemList.isEmpty()) {
            ProtocolData.PortalItem_BaseStyle baseItem = form.dataItemList.get(0);
            if (baseItem instanceof ProtocolData.PortalItem_Style9_Child) {
                isSubComment = true;
            }
        }

        if (isSubComment) {
            layout.refresh(false, true);
            return;
        }

        ProtocolData.PortalForm auth = null;
        ProtocolData.PortalForm pass = null;
        int pendingCount = response.formList.size();
        // With one form, that form is the comment list. With two forms, the second is the list and
        // the first is kept as auth. Any other count leaves both null and returns below.
        if (pendingCount == 1) {
            pass = response.formList.get(0);

        } else if (pendingCount == 2) {
            pass = response.formList.get(1);
            auth = response.formList.get(0);
        }

        if (auth == null && pass == null) {
            return;
        }

        ArrayList<ProtocolData.PortalForm> originForms = this.layout.getResponse().formList;
        int size = originForms.size();
        ProtocolData.PortalForm f = null;
        // Scanning backwards makes the merge land on the last COMMENT form, and the break stops at
        // that first match. If no form matches, nothing is merged but the adapter still refreshes.
        for (int i = size - 1; i >= 0; i--) {
            f = originForms.get(i);
            if (f != null && f.style == NdDataConst.FormStyle.COMMENT.value) {
                // Inserting at index 0 places the fetched items ahead of the form's existing
                // items.
                f.dataItemList.addAll(0, pass.dataItemList);
                f.caption = pass.caption;

                size = f.dataItemList.size();
                if (size > 0) {
                    // The tail item is cast to the comment style, and it is dropped when its
                    // commentID is empty.
                    ProtocolData.PortalItem_Style9 style9 = (ProtocolData.PortalItem_Style9) f.dataItemList.get(size - 1);
                    if (style9 != null && StringUtil.isEmpty(style9.commentID)) {
                        f.dataItemList.remove(size - 1);
                    }
                }

                break;
            }
        }

        this.layout.refreshAdapter();
    }

    @Override
    public void onReadUserDoFail(ProtocolData.Response_7001 response) {
        layout.showErrorView();
    }

}
