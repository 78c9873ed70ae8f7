/*
 * Base for item creators whose buttons trigger comment actions. handleAction reads the action type
 * from a PortalItem_Style7 href and routes it to a submit method, and each submit method sends the
 * href through NdActionExecutor.executeReaduserdo with its own callback. The callbacks come back
 * into this class to update the screen: flower and egg through updateSelection, up-votes through
 * bindUpVote, and new counts through sendCommentBundle, which hands them to callbacks registered
 * under a comment or chapter id. The item field is the shared state, and both handleAction and the
 * callbacks read and write its flags. Items with no special action type go to the item's style
 * listener, but reader captions may first open a downloaded local UMD file.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.browser.filebrowser.BookFileOpener;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.CallbackRegistry;
import com.tormelin.common.ToastUtil;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.netprotocol.ProtocolDataUtils;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.style.StyleActivity;
import com.tormelin.zone.style.StyleHelper;
import com.tormelin.zone.style.view.StyleLayout;

import java.io.File;
import java.util.ArrayList;

/**
 * Subclasses set item to the row being acted on before a click is handled. Every data key read or
 * written here lives on that FormChild: data_has_flower, data_has_egg, data_comment_has_up_vote,
 * data_old_panda_restype and item_position.
 */
public abstract class CommentActionCreator extends BaseItemCreator<FormChild> {

    protected static final String RECHARGE_ACTION = ("ndaction:rechargepandacoin");
    public static final String CREATOR_CLASS_NAME = "com.tormelin.zone.adapter.creator.br";
    /**
     * 当前交互的Item
     */
    protected FormChild item;

    /**
     * 根据链接类型处理按钮点击
     *
     * @param actionView
     *            点击回调对象
     * @param btn
     *            buttonView
     * @param isForce
     *            是否播放动画
     * @param textview
     *            数字view
     * @param styleItem
     */
    protected void handleAction(final View actionView, View btn,
            boolean isForce, final TextView textview,
            ProtocolData.PortalItem_Style7 styleItem) {
        if (canHandle()) {
            return;
        }
        Context ctx = actionView.getContext();
        // The branch is chosen from the href alone, so the caption does not change which case
        // runs. Types not listed fall to default and do nothing.
        switch (NdAction.getActionType(styleItem.href)) {
        // Flower and egg share runReadAction and differ only in the stored flag they send,
        // data_has_flower or data_has_egg, which each default to false when unset.
        case FLOWER:
            // 送花逻辑
            runReadAction(actionView, btn, isForce, textview, styleItem,
                    item.getBooleanValue("data_has_flower", false));
            break;
        case EGG:
            // 鸡蛋逻辑
            runReadAction(actionView, btn, isForce, textview, styleItem,
                    item.getBooleanValue("data_has_egg", false));
            break;
        // Commenting from outside and replying both use submitComment. Only the reply passes true,
        // and that makes UpVoteCallback refresh the layout after success.
        case OUTER_COMMENT:
            // 有回调的评论和统计
            CommentItemCreator.init();
            submitComment(textview, styleItem, false);
            break;
        case REVERT_COMMENT:
            // 回复评论逻辑
            submitComment(textview, styleItem, true);
            break;
        case REWARD_COMMENT:
            // 打赏逻辑
            submitReward(textview, styleItem);
            break;
        // Batch purchase, chapter purchase and GET_CM_CONTENT all go through submitChapter. It
        // sends the caption along with the href and gives textview to CountTextCallback.
        case BATCH:
        case CHAPTER:
            // 批量购买,购买章节
            submitChapter(textview, styleItem);
            break;
        // Both types read the same stored up-vote flag, which bindUpVote later sets to the
        // opposite state.
        case SNOOTY:
        case COMMEND:
            // 顶和二合一
            submitUpVote(actionView, btn, isForce, textview, styleItem,
                    item.getBooleanValue("data_comment_has_up_vote", false));
            break;
        // The stored up-vote flag is passed as submitOuterUp's isForce argument, and from there it
        // goes to RefreshCallback.
        case OUTER_UP:
            //运营平台 顶
            submitOuterUp(actionView, btn, textview, styleItem,
                    item.getBooleanValue("data_comment_has_up_vote", false));
            break;
        case GET_CM_CONTENT:
            // 获取章测试内容
            submitChapter(textview, styleItem);
            break;
        case NONE:
            // With no style listener on the item, a NONE action does nothing.
            if (item.styleListener != null) {
                // 离线阅读本地UMD文件
                if (!TextUtils.isEmpty(styleItem.href)) {
                    // Only the two reader captions look for a local file, and caption must be
                    // non-null because equals is called on it. Any other caption skips this block
                    // and reaches the listener call after it.
                    String bookId = "";
                    // 判断本地UMD文件是否存在
                    if (styleItem.caption.equals(ApplicationInit.appContext
                            .getString(R.string.comment_to_reader))
                            || styleItem.caption.equals(ApplicationInit.appContext
                            .getString(R.string.url_listen_reader))) {
                        // Worked example: for href "...?name=123&type=2", start lands just past
                        // "name=", end is the next "&", and bookId becomes "123". If "name=" is
                        // absent or begins the href, bookId stays empty and the path becomes
                        // AppConfig.BOOK_DIR + ".umd".
                        int start = styleItem.href.lastIndexOf("name=");
                        if (start > 0) {
                            start += "name=".length();
                            int end = styleItem.href.indexOf("&", start);
                            if (end > 0) {
                                bookId = styleItem.href.substring(start, end);
                            } else {
                                bookId = styleItem.href.substring(start,
                                        styleItem.href.length() - 1);
                            }
                        }
                        // 本地UMD文件路径
                        String umdUrlFile = AppConfig.BOOK_DIR + bookId + ".umd";
                        // The file is looked up under the external storage root plus
                        // AppConfig.BOOK_DIR. bookId is appended straight after BOOK_DIR, so any
                        // separator between them must come from BOOK_DIR.
                        String rootPath = Environment
                                .getExternalStorageDirectory().getAbsolutePath()
                                + File.separator;
                        File umdFile = new File(rootPath + umdUrlFile);
                        // If the file is on disk, the reader caption opens it directly and the
                        // listen caption only shows a toast. If the file is missing, the href goes
                        // to the style listener as an ordinary button click.
                        if (umdFile.exists()) {
                            if (styleItem.caption
                                    .equals(ApplicationInit.appContext
                                            .getString(R.string.url_listen_reader))) {
                                ToastUtil.show(R.string.all_book_down_listen);
                            } else
                                BookFileOpener.create((Activity) ctx).open(
                                        umdFile);
                        } else {
                            item.styleListener.onStyleClick(
                                    NdDataConst.FormStyle.OPT_WIDGET_BUTTON, styleItem.href,
                                    actionView, null);
                        }
                        // This break leaves the switch, so the reader-caption path never also
                        // reaches the generic listener call below.
                        break;
                    }

                    item.styleListener.onStyleClick(NdDataConst.FormStyle.OPT_WIDGET_BUTTON,
                            styleItem.href, actionView, null);
                } else {
                    // An empty href is still forwarded to the listener, just as a non-reader
                    // caption is.
                    item.styleListener.onStyleClick(NdDataConst.FormStyle.OPT_WIDGET_BUTTON,
                            styleItem.href, actionView, null);
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * 花,蛋的动作请求
     */
    private void runReadAction(final View actionView, final View btn,
            boolean isForce, final TextView textview,
            ProtocolData.PortalItem_Style7 styleItem, boolean hasFlower) {
        // The stored flag is sent as "1" or "0". No request is made when the view lacks an
        // Activity context or there is no style item. FlowerEggCallback receives actionView and
        // btn so it can mark the selection after the reply.
        Context ctx = actionView.getContext();
        if (ctx == null || (!(ctx instanceof Activity))
                || (null == styleItem)) {
            return;
        }
        NdActionExecutor.executeReaduserdo((Activity) ctx, styleItem.href,
                String.valueOf(hasFlower ? 1 : 0), null,
                new FlowerEggCallback(this, textview, styleItem, ctx, actionView, btn, isForce));
    }

    /**
     * 评论的回复和统计
     *
     * @param textview
     * @param styleItem
     * @param isForce
     */
    private void submitComment(final TextView textview,
            ProtocolData.PortalItem_Style7 styleItem, boolean isForce) {
        // The extra argument is empty here. isForce only decides whether UpVoteCallback refreshes
        // the StyleLayout on success.
        Context ctx = textview.getContext();
        if (ctx == null || (!(ctx instanceof Activity))
                || (null == styleItem)) {
            return;
        }
        NdActionExecutor.executeReaduserdo((Activity) ctx, styleItem.href, "",
                null, new UpVoteCallback(this, isForce));
    }

    /**
     * 打赏逻辑
     *
     * @param textview
     * @param styleItem
     */
    private void submitReward(final TextView textview,
            ProtocolData.PortalItem_Style7 styleItem) {
        Context ctx = textview.getContext();
        if (ctx == null || (!(ctx instanceof Activity))
                || (null == styleItem)) {
            return;
        }
        // restype falls back to 0 when the item has no data_old_panda_restype, and it is sent as a
        // decimal string such as "0".
        final int restype = item.getIntValue("data_old_panda_restype", 0);
        NdActionExecutor.executeReaduserdo((Activity) ctx, styleItem.href, "" + restype,
                null, new RewardCoinCallback(this, textview));
    }

    /**
     * 通过commandId回调通知数据变化
     *
     * @param styleLayout
     * @param msg
     *            Bundle中的数值键
     * @param commentCount
     */
    void sendCommentBundle(StyleLayout styleLayout, String msg, int commentCount) {
        // RewardCoinCallback calls this with the key "reward_coin". Nothing is sent if there is no
        // layout, no position above zero, no response, or no parsed style data. The default
        // position -1 and position 0 both stop here.
        if (styleLayout == null) {
            return;
        }
        int pos = item.getIntValue("item_position", -1);
        if (pos <= 0) {
            return;
        }
        ProtocolData.Response_8001 response = styleLayout.getResponse();
        if (null == response)
            return;
        ArrayList<StyleHelper.StyleData> datas = StyleHelper.parseStyleData(response);
        if (null == datas || datas.isEmpty()) {
            return;
        }
        int dataSize = datas.size();
        // Entries with no first form or no first item are skipped. The loop stops at the first
        // entry whose first item is a Style9 or Style17, so at most one callback fires per call.
        for (int i = 0; i < dataSize; i++) {
            StyleHelper.StyleData styleData = datas.get(i);
            if (null == styleData) {
                continue;
            }
            ProtocolData.PortalForm form = styleData.getForm(0);
            if (null == form) {
                continue;
            }
            ProtocolData.PortalItem_BaseStyle baseStyleItem = ProtocolDataUtils.getStyleItem(form, 0);
            if (null == baseStyleItem) {
                continue;
            }
            String commandId;
            // Example: with msg "reward_coin" and commentCount 12, the bundle holds command_id set
            // to the commentID and reward_coin set to 12. It is passed to CallbackRegistry with
            // that same commentID as the key.
            if (baseStyleItem instanceof ProtocolData.PortalItem_Style9) {
                // 热门讨论
                commandId = ((ProtocolData.PortalItem_Style9) baseStyleItem).commentID;
                Bundle extras = new Bundle();
                extras.putString("command_id", commandId);
                try {
                    extras.putInt(msg, commentCount);
                } catch (Exception e) {
                    LogUtil.e(e);
                }
                CallbackRegistry.getInstance().invokeCallback(
                        commandId, extras);
                // Only the Style9 path refreshes an activity, the one found at step 1 of
                // ActivityStack; the chapter path returns without refreshing.
                refreshActivity(1);
                return;
            }

            // This uses the same bundle layout, keyed by chapterID instead of commentID.
            if (baseStyleItem instanceof ProtocolData.PortalItem_Style17) {
                // 章节
                commandId = ((ProtocolData.PortalItem_Style17) baseStyleItem).chapterID;
                Bundle extras = new Bundle();
                extras.putString("command_id", commandId);
                try {
                    extras.putInt(msg, commentCount);
                } catch (Exception e) {
                    LogUtil.e(e);
                }
                CallbackRegistry.getInstance().invokeCallback(
                        commandId, extras);
                return;
            }
        }
    }

    /**
     * 刷新第2页面
     *
     * @param step
     */
    private void refreshActivity(int step) {
        // Nothing happens when that step has no activity or the activity there is not a
        // StyleActivity, because instanceof is false for null.
        BaseActivity curr = ActivityStack.getInstance().getActivity(step);
        if (curr != null && curr instanceof StyleActivity) {
            ((StyleActivity) curr).applyVisibility(false, true);
        }
    }

    /**
     * 点赞和踩一起的逻辑
     *
     * @param actionView
     * @param btn
     * @param isForce
     * @param textview
     * @param styleItem
     * @param hasUpVote
     */
    private void submitUpVote(final View actionView, final View btn,
            boolean isForce, final TextView textview,
            ProtocolData.PortalItem_Style7 styleItem, boolean hasUpVote) {
        // ActionStatusCallback receives everything bindUpVote needs, including the current
        // hasUpVote flag and the styleItem whose href bindUpVote rewrites.
        Context ctx = actionView.getContext();
        if (ctx == null || (!(ctx instanceof Activity))
                || (null == styleItem)) {
            return;
        }
        NdActionExecutor.executeReaduserdo(
                (Activity) ctx,
                styleItem.href,
                "",
                null,
                new ActionStatusCallback(this, ctx, textview, actionView, btn, isForce, hasUpVote, styleItem));
    }

    /**
     * 批量购买逻辑
     *
     * @param textview
     * @param styleItem
     */
    private void submitChapter(final TextView textview,
            ProtocolData.PortalItem_Style7 styleItem) {
        // Unlike the other submit paths, this one sends the caption as the extra argument to
        // executeReaduserdo.
        Context ctx = textview.getContext();
        if (ctx == null || (!(ctx instanceof Activity))
                || (null == styleItem)) {
            return;
        }
        NdActionExecutor.executeReaduserdo(
                (Activity) ctx,
                styleItem.href,
                styleItem.caption,
                null,
                new CountTextCallback(this, textview));
    }

    /**
     * 运营平台点赞逻辑
     *
     * @param actionView
     * @param btn
     * @param textview
     * @param styleItem
     * @param isForce
     */
    private void submitOuterUp(final View actionView, final View btn, final TextView textview,
            ProtocolData.PortalItem_Style7 styleItem, boolean isForce) {
        // This uses the same guard as the other submit methods: no request goes out without an
        // Activity context and a style item.
        Context ctx = actionView.getContext();
        if (ctx == null || (!(ctx instanceof Activity)) || (null == styleItem)) {
            return;
        }
        NdActionExecutor.executeReaduserdo(
                (Activity) ctx,
                styleItem.href,
                "",
                null,
                new RefreshCallback(this, isForce));
    }

    /**
     * Applies a finished up-vote toggle. It plays the scale animation, shows replaceUpValue as the
     * count and flips the state stored on item. When cnUpVote is true the button returns to the
     * unselected icon, the flag becomes false and actionid=30003 in the href becomes 30002; when
     * it is false the reverse happens. String.replace leaves the href unchanged if the expected id
     * is not in it.
     */
    final void bindUpVote(final View actionView, final View btn, final TextView textview,
                          boolean isForce, boolean cnUpVote, ProtocolData.PortalItem_Style7 styleItem, String replaceUpValue) {
        if (null == actionView || null == btn || null == textview) {
            return;
        }
        Animation animation = init();
        if (animation != null) {
            btn.clearAnimation();
            btn.startAnimation(animation);
        }
        // The value goes through ProtocolDataUtils.parseInt and String.valueOf, so the text is
        // always a plain integer.
        textview.setText(String.valueOf(ProtocolDataUtils.parseInt(replaceUpValue)));
        if (cnUpVote) {
            btn.setBackgroundResource(R.drawable.icon_good_unsel);
            styleItem.href = styleItem.href.replace("actionid=30003",
                    "actionid=30002");
            item.setBooleanValue("data_comment_has_up_vote", false);
        } else {
            btn.setBackgroundResource(R.drawable.icon_good_sel);
            styleItem.href = styleItem.href.replace("actionid=30002",
                    "actionid=30003");
            item.setBooleanValue("data_comment_has_up_vote", true);
        }
        // A new DebounceClickListener is installed on every call, holding the rewritten styleItem
        // so the next click sends the updated href.
        actionView.setOnClickListener(new DebounceClickListener(this, btn, isForce, textview, styleItem));
    }

    /**
     * 处理花蛋的选中状态
     *
     * @param btn
     * @param isForce
     */
    void updateSelection(View actionView, View btn, boolean isForce,
                         boolean hasFlower) {
        // Once an item is selected, its action view is disabled, so a flower or egg cannot be sent
        // from it again. The animation plays only when isForce is true.
        if ((null == actionView) || (null == btn)) {
            return;
        }
        btn.setSelected(hasFlower);
        actionView.setEnabled(!hasFlower);
        if (isForce) {
            Animation animation = init();
            if (animation != null) {
                btn.clearAnimation();
                btn.startAnimation(animation);
            }
        }
    }

    /**
     * Scales the button once to 120% about its center over 300 ms, and fillAfter false lets it
     * return to normal size afterwards. A new animation is built on each call; bindUpVote and
     * updateSelection skip the animation if an override returns null.
     */
    protected Animation init() {
        ScaleAnimation animation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animation.setStartOffset(0);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(300);
        animation.setFillAfter(false);
        animation.setRepeatCount(0);
        return animation;
    }

    private boolean canHandle() {
        return false;
    }
}
