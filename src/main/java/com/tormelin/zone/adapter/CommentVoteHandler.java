/*
 * Reacts to like and unlike form events by finding the affected comment in every tab's forms,
 * changing its vote state in place, and refreshing the adapter. onFormEvent maps the event kind to
 * a direction and hands off to updateCommentApproval, which walks each tab's forms and sends each
 * one to the avatar-list update, to comment forms nested in reward widget buttons, or to plain
 * comment forms. updateComment finds the matching comment item and uses toggleVoteState for items
 * whose nType marks a vote, or applyVoteChange otherwise, which rewrites the supporter name list
 * and the control buttons. Every change edits the adapter's shared protocol objects, so
 * notifyDataSetChanged has to follow for the list to redraw, and onFormEvent calls it only when
 * some form changed.
 */
package com.tormelin.zone.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.common.CallbackRegistry;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.client.Turnable;
import com.tormelin.util.netprotocol.ProtocolDataUtils;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.style.StyleHelper;
import com.tormelin.zone.style.view.event.ViewEventRegistry;

import java.util.ArrayList;
import java.util.Arrays;

public class CommentVoteHandler implements ViewEventRegistry.FormEventListener {
    /**
     * Adapter whose tab data is searched and changed, whose context supplies the vote caption
     * strings, and which is notified after a change.
     */
    CommentAdapter adapter;

    public CommentVoteHandler(CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onFormEvent(int kind, ProtocolData.PortalForm pForm,
                            String event_type) {
        boolean updated = false;
        switch (kind) {
            // 赞
            case 2:
                // The event's type string is passed on as the comment id, and the event's form as
                // lastForm; a non-null lastForm keeps the avatar-list branch from running.
                if (updateCommentApproval(this.adapter, event_type, true, pForm)) {
                    updated = true;
                }
                break;
            // 取消赞
            case 3:
                if (updateCommentApproval(this.adapter, event_type, false, pForm)) {
                    updated = true;
                }
                break;
            // Any other kind leaves updated false, so no refresh happens.
            default:
                break;
        }

        if (updated) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Scans the form for Style9 items whose commentID equals the given id; a comment-detail item
     * (isCommentDetail 1) qualifies only when it carries a vote nType. The loop does not stop at a
     * match, so if several match, the last one is the one changed. The returned flag is what tells
     * the caller a refresh is needed.
     */
    public boolean updateComment(ProtocolData.PortalForm pForm, String commentID, Context context, boolean upvote_down) {
        boolean flag = false;
        ProtocolData.PortalItem_Style9 comment = null;
        for (ProtocolData.PortalItem_BaseStyle base : pForm.dataItemList) {
            if (base instanceof ProtocolData.PortalItem_Style9) {
                ProtocolData.PortalItem_Style9 style = (ProtocolData.PortalItem_Style9) base;
                if (style.commentID.equals(commentID)
                        && (style.isCommentDetail != 1 || PortalItemBuilder.hasVote(style)) ) {
                    comment = style;
                    flag = true;
                }
            }
        }

        if (flag) {

            // Vote-typed items (nType 1 or 2) keep their state in href and counters; all others
            // are updated through the supporter list and the control buttons.
            if (PortalItemBuilder.hasVote(comment)) {
                toggleVoteState(comment, upvote_down);
            } else {
                // 默认处理方式
                applyVoteChange(context, comment, upvote_down);
            }

        }

        return flag;
    }

    /**
     * Swaps the actionid in the href between a pair of values and sets hasUpVote and upCount; an
     * item that is neither the up nor the down vote type is left as it is.
     */
    private void toggleVoteState(ProtocolData.PortalItem_Style9 comment, boolean upvote_down)
    {
        if (PortalItemBuilder.isUpVote(comment)) {
            if (upvote_down) {
                // 点赞
                comment.href = comment.href.replace("actionid=30002","actionid=30003");
                comment.hasUpVote = 1;
                // The max keeps the count from going below zero, and the cancel branch below does
                // the same, so cancelling at "0" stays "0".
                comment.upCount = String.valueOf(Math.max(ProtocolDataUtils.parseInt(comment.upCount) + 1, 0));

            } else {
                // 取消点赞
                comment.href = comment.href.replace("actionid=30003","actionid=30002");
                comment.hasUpVote = 0;
                comment.upCount = String.valueOf(Math.max(0, ProtocolDataUtils.parseInt(comment.upCount) - 1));
            }

            // Only the up-vote branch broadcasts the change: operation 3, the new href and the
            // direction go to the "input_event" callback through CallbackRegistry.
            Bundle args = new Bundle();
            args.putInt("input_operation", 3);
            args.putString("input_vote", comment.href);
            args.putBoolean("input_vote_state", upvote_down);
            CallbackRegistry.getInstance().invokeCallback("input_event", args);
        }
        else if (PortalItemBuilder.isDownVote(comment)) {
            // The down-vote branch swaps its own pair of action ids and, unlike the up-vote
            // branch, neither clamps the count nor fires the callback.
            if (upvote_down) {
                // 点赞
                comment.href = comment.href.replace("actionid=30015","actionid=30016");
                comment.hasUpVote = 1;
                comment.upCount = String.valueOf(ProtocolDataUtils.parseInt(comment.upCount) + 1);

            } else {
                // 取消点赞
                comment.href = comment.href.replace("actionid=30016","actionid=30015");
                comment.hasUpVote = 0;
                comment.upCount = String.valueOf(ProtocolDataUtils.parseInt(comment.upCount) - 1);
            }
        }

    }

    /**
     * Handles comments without a vote nType: updates the 、-separated supporter names, then the
     * like and cancel control buttons, then lets a Turnable comment update itself.
     */
    public void applyVoteChange(Context context, ProtocolData.PortalItem_Style9 comment, boolean upvote_down)
    {
        // Splitting an empty supportList yields one empty string, which the next check removes so
        // the list starts out empty.
        ArrayList<String> sl = new ArrayList(Arrays.asList(comment.supportList.split("、")));
        if (TextUtils.isEmpty(sl.get(0)))
            sl.remove(0);
        //SP_NICK_NAME
        String mark = "";

        // With no signed-in user the mark stays empty, so an empty name is what gets added or
        // removed.
        if(UserSession.getCurrentUser() != null) {
            mark = UserSession.getCurrentUser().getNickName();
        }

        if (!upvote_down) {
            sl.remove(mark);
        }
        else {
            sl.add(0, mark);
        }

        // Only index 5 is removed, so a five-name list that just gained the user at the front
        // stays at five: "A、B、C、D、E" liked by "Me" becomes "Me、A、B、C、D".
        if (sl.size() > 5)//只显示前5条数据
            sl.remove(5);

        // An emptied list clears supportList; otherwise the names are joined back together with 、
        // between them.
        if (sl != null && sl.size() == 0)
            comment.supportList = "";
        else if (sl != null && sl.size() > 0) {
            StringBuffer sb = new StringBuffer();
            int connt = sl.size();
            if (connt > 0) {
                sb.append(sl.get(0));
            }

            for (int i = 1; i < connt; i++) {
                String s = sl.get(i);
                sb.append("、");
                sb.append(s);
            }

            comment.supportList = sb.toString();
        }

        // Each button is toggled by its current caption, not by upvote_down: a vote_up caption
        // becomes cancel with the count raised, a cancel caption becomes vote_up with the count
        // lowered, and each also swaps the actionid in that button's href.
        for (ProtocolData.PortalItem_Style7 item : comment.controlList) {
            if (item.caption.equals(context.getString(R.string.vote_up)))//若为赞则++
            {
                item.href = item.href.replace("actionid=30002","actionid=30003");//mark赞
                comment.hasUpVote = 1;
                comment.upCount = String.valueOf(ProtocolDataUtils.parseInt(comment.upCount) + 1);
                item.caption = context.getResources().getString(R.string.cancel);
            }
            else if (item.caption.equals(context.getString(R.string.cancel)))//若为"取消"则--
            {
                item.href = item.href.replace("actionid=30003","actionid=30002");//取消赞
                comment.hasUpVote = 0;
                comment.upCount = String.valueOf(ProtocolDataUtils.parseInt(comment.upCount) - 1);
                item.caption = context.getResources().getString(R.string.vote_up);
            }
        }

        if (comment instanceof Turnable) {
            ((Turnable) comment).turn();
        }
    }

    /**
     * Walks every form of every tab and returns true if any form was changed; an avatar-list form
     * counts as changed even when no user is signed in and nothing was edited.
     */
    private boolean updateCommentApproval(CommentAdapter adapter, String commentID, boolean upvote_down,
                                          ProtocolData.PortalForm lastForm) {
        boolean updated = false;
        Context context = adapter.getContext();

        for (StyleHelper.StyleData data : adapter.getTabDatas()) {
            for (ProtocolData.PortalForm pForm : data.getForms()) {
                // 评论赞的头像列表更新
                if (pForm.style == NdDataConst.FormStyle.COMMENT_APPROVE.value && lastForm == null) {
                    // Approval-avatar forms are touched only when lastForm is null; each item is
                    // cast to Style16, whose children are the avatar entries.
                    int nCommentApproveItem = pForm.dataItemList.size();
                    for (int j = 0; j < nCommentApproveItem; j++) {
                        ProtocolData.PortalItem_Style16 style = (ProtocolData.PortalItem_Style16) pForm.dataItemList.get(j);
                        ArrayList<ProtocolData.PortalItem_Style16_Child> childs = style.childList;

                        if (UserSession.getCurrentUser() != null) {
                            String img = UserSession.getCurrentUser().getUserHeadImg();
                            // The user's entry is an img tag around the head image URL, so removal
                            // below matches children by substring of that URL.
                            String mark = "<img src='" + img + "'/>";
                            if (!upvote_down) {
                                // 赞的用户数
                                style.recordCount--;
                                // 删除自己的赞

                                for (ProtocolData.PortalItem_Style16_Child child : childs) {
                                    //contains是因为mark改成了整个image 标签
                                    if (child.title.contains(img)) {
                                        // Only the first matching avatar is removed, and breaking
                                        // right after the remove stops the for-each from running
                                        // on over a list it just changed.
                                        childs.remove(child);
                                        break;
                                    }
                                }
                            } else {
                                // 赞的用户数
                                style.recordCount++;
                                // 添加上自己的赞
                                ProtocolData.PortalItem_Style16_Child child = new ProtocolData.PortalItem_Style16_Child();
                                child.title = mark;
                                // The user's avatar goes to the front of the list, the same place
                                // applyVoteChange puts the user's name.
                                childs.add(0, child);
                            }
                        }
                    }
                    updated = true;
                } else {
                    // Reward widget buttons hold their comments in a sub form; only items of the
                    // detail comment reward mock type whose sub form has comment style are
                    // searched.
                    if (pForm.style == NdDataConst.FormStyle.OPT_WIDGET_BUTTON.value) {
                        for (ProtocolData.PortalItem_BaseStyle base : pForm.dataItemList) {
                            ProtocolData.PortalItem_Style7 style7 = (ProtocolData.PortalItem_Style7) base;
                            if (style7.mockType == NdDataConst.MockType.DETAIL_COMMENT_REWARD.value) {
                                if (style7.subForm != null) {
                                    if (style7.subForm.style == NdDataConst.FormStyle.COMMENT.value) {
                                        if (updateComment(style7.subForm, commentID, context, upvote_down))
                                            updated = true;
                                    }
                                }
                            }
                        }
                    } else {
                        if (pForm.style == NdDataConst.FormStyle.COMMENT.value) {
                            if (updateComment(pForm, commentID, context, upvote_down))
                                updated = true;
                        }
                    }
                }
            }
        }

        return updated;
    }
}
