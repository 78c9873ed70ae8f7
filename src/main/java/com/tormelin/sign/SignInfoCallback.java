/*
 * Applies the sign-in page reply to SignActivity's views and state, and keeps the global sign
 * state in step. A successful reply refreshes counters, texts, the book list, the sign-day grid,
 * banners and lottery prizes. It also sets several link tags that click handlers read later,
 * including the rules link used by SignActionClickListener. When today is not yet signed, it
 * records the sign time and shows the sign alert. Both the success path and the error path end the
 * pull-to-refresh and hide the waiting indicator, whatever the result state.
 */
package com.tormelin.sign;

import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.home.Changdu;
import com.tormelin.html.HtmlTagHandler;
import com.tormelin.netprotocol.NdDataHelper;
import com.tormelin.netprotocol.ProtocolData;

import java.util.concurrent.atomic.AtomicInteger;

class SignInfoCallback implements DataPullListener {

    final SignActivity activity;

    SignInfoCallback(SignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPulled(int nProtocol, Object data, DataPullover.PullResult result) {
        handleSignInfo(nProtocol, (com.tormelin.netprotocol.ProtocolData.Response_40046) data, result);
    }

    public void handleSignInfo(int nProtocol,
            ProtocolData.Response_40046 response, DataPullover.PullResult result) {
        // This runs before the state check, so the loading indicator and the refresh header close
        // even when the server reports failure.
        activity.hideWaiting();
        // 设置下拉框状态
        activity.refreshGroup.onRefreshComplete();

        if (response.resultState == 10000) {
            
            // 更新签到结果文本
            activity.gradeText.setText("+" + response.todayGiftNum);
            
            // 可以补签的次数
            activity.replenishableCount = new AtomicInteger(response.canBackChance);
            // Each successful reply replaces both counters with new objects seeded from the
            // response; pendingCount is read further down to fill the sign-count label.
            activity.pendingCount = new AtomicInteger(response.signCount);
            
            // 本周获得m银券
            activity.signResultText.setText(Html.fromHtml(String.format(
                    activity.signResultLabel, response.weekTotalCoin,
                    (int) (response.rank * 100)),
                    null, new HtmlTagHandler()));
            // The label above gets the week's coin total and the rank as a whole percentage,
            // truncated by the int cast: a rank of 0.853 becomes 85. The achievement link is
            // stored as the tag even when it is empty.
            activity.signResultText.setTag(response.achievementLink);
            

            // 补签信息
            activity.replenishVoucherText.setText(activity.replenishVoucherLabel + response.backCanGetGift);
            activity.replenishExpText.setText(activity.replenishExpLabel + response.backCanGetExp);
            activity.replenishHelpText.setText(response.backRule);

            // An empty book list leaves the previously shown books in place; only a non-empty list
            // clears the layout and rebuilds it.
            if (!response.books.isEmpty()) {
                activity.userReadBooksLayout.removeAllViews();
                activity.userReadBooksLayout.addView(activity.buildBooksView(response.books));
            }
            
            // 如果今日未签到需要弹出对话框
            if (!response.isSigned) {
                // 记录签到时间
                NdDataHelper.setLastSignTime(System.currentTimeMillis());
                
                // 签到状态置为2 
                Changdu.signState = 2;
                // 显示银券提示对话框
                activity.showSignAlert(response.todayGiftNum,
                        response.todayRecommend,
                        response.todayRecommendType,
                        response.todayRecommend_Books,
                        response.todayRecommend_Subject);

                // 签到业务流程文本更新
                activity.signFlowWxText.setText(response.flowWx);
            } else {
                // The stored sign time is rewritten and signState set to 2 only when
                // getLastSignTime returns the same value as the NdDataHelper.lastSignTime field;
                // otherwise this branch changes nothing.
                if(NdDataHelper.getLastSignTime() == NdDataHelper.lastSignTime) {
                    // 如果本身就是签到状态,则进入此方法需要修改标志位
                    // 记录签到时间
                    NdDataHelper.setLastSignTime(System.currentTimeMillis());
                    
                    // 签到状态置为2
                    Changdu.signState = 2;
                }
            }
            
            // 签到说明
            if(TextUtils.isEmpty(response.descript)) {
                activity.ruleTitleView.setVisibility(View.GONE);
                activity.ruleText.setVisibility(View.GONE);
            } else {
                activity.ruleTitleView.setVisibility(View.VISIBLE);
                activity.ruleText.setVisibility(View.VISIBLE);
                activity.ruleText.setText(response.descript);
            }
            
            // 签到
            if(!response.signItems.isEmpty()) {
                // An empty sign-item list keeps the old items and skips both the count label and
                // bindSignDays. The new items are stored before bindSignDays(true) runs.
                activity.signItems    = response.signItems;
                activity.signCountText.setText(Html.fromHtml(String.format(activity.signCountLabel, activity.pendingCount.get()),
                        null, new HtmlTagHandler()));

                activity.bindSignDays(true);
            }
            
            // 漏签统计状态
            if(response.notSignCount > 0) {
                // A positive missed-day count is formatted into its label; zero or a negative
                // count hides the label.
                activity.signLessText.setVisibility(View.VISIBLE);
                activity.signLessText.setText(Html.fromHtml(String.format(
                        activity.signLessLabel, response.notSignCount),
                        null, new HtmlTagHandler()));
            } else {
                activity.signLessText.setVisibility(View.GONE);
            }
            
            // 签到页banner
            if(!response.banners.isEmpty()) {
                activity.bannerContainer.setVisibility(View.VISIBLE);
                activity.bindBanners(response.banners);
            } else {
                activity.bannerContainer.setVisibility(View.GONE);
            }
            
            // 广告文本
            activity.setAdvertisement(response.advTitle, response.advLink);
            
            // “更多推荐 > ” 信息
            activity.recommendMoreText.setTag(response.moreLink);
            // The more link is stored as the tag even when the text is hidden; the text shows only
            // when both the link and the title are non-empty.
            if(!TextUtils.isEmpty(response.moreLink) && !TextUtils.isEmpty(response.moreTitle)) {
                activity.recommendMoreText.setText(response.moreTitle);
                activity.recommendMoreText.setVisibility(View.VISIBLE);
            } else {
                activity.recommendMoreText.setVisibility(View.GONE);
            }
            

            // 奖品轮播图
            if(!response.lotteryItems.isEmpty()) {
                // Unlike the book list, an empty prize list hides the container rather than
                // leaving the old items visible.
                activity.lotteryContainer.setVisibility(View.VISIBLE);
                activity.showLotteryItems(response.lotteryItems);
            } else {
                activity.lotteryContainer.setVisibility(View.GONE);
            }
            
            // The tag is set before the visibility check, so a hidden view still carries the link,
            // which may be empty.
            activity.lastLotteryResultView.setTag(response.lastLotteryLink);
            if(!TextUtils.isEmpty(response.lastLotteryLink)) {
                activity.lastLotteryResultView.setVisibility(View.VISIBLE);
            } else {
                activity.lastLotteryResultView.setVisibility(View.GONE);
            }
            // This rule link is only replaced on a successful reply, so a failed refresh leaves
            // the previous link on the view for SignActionClickListener.
            activity.signRulesView.setTag(response.signRuleLink);
        }
    }

    @Override
    public void onError(int nProtocol, int nErrCode, DataPullover.PullResult result) {
        Log.e("UserMessageActivity", "pullNdData 40046 error:" + nErrCode);
        ToastUtil.showToast(R.string.network_request_error);
        // Unlike the lottery and sign-result callbacks, the error path here also ends the
        // pull-to-refresh, so a failed refresh does not leave the header open.
        activity.refreshGroup.onRefreshComplete();
        activity.hideWaiting();
    }

}
