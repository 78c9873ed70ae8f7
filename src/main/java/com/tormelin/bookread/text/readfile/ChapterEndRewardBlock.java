/*
 * Hosts an inflated end-of-chapter view in the page. Any click on the view's click targets records
 * a statistics event and asks ReadAdManager to show a reward ad for the current chapter.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.StatisticsHelper;
import com.tormelin.bookread.text.textpanel.LayoutConstants;
import com.tormelin.bookread.text.textpanel.ReadAdManager;
import com.tormelin.html.HtmlTagHandler;
import com.tormelin.setting.ReadSettings;

/**
 * 章末文字
 */
public class ChapterEndRewardBlock extends ViewLine implements View.OnClickListener {

    @Override
    void attachView(View view) {
        bindRewardView((ChapterEndAdvertiseView) view);
    }

    @Override
    View createView(Context context) {
        return inflateView(context);
    }

    public ChapterEndRewardBlock(Context c, StringBuffer text, LayoutConstants param) {
        super(c, text,  param.getWidth());
    }

    public ChapterEndRewardBlock(ChapterEndRewardBlock source) {
        super(source);
    }

    ChapterEndAdvertiseView inflateView(Context c) {
       return  (ChapterEndAdvertiseView) LayoutInflater.from(c).inflate(R.layout
                .chapter_end_reward_hint_view, null);
    }

    /**
     * Click listeners are attached before the chapter check, so clicks work even when no chapter
     * info is set. The text is filled only when it is set.
     */
    void bindRewardView(ChapterEndAdvertiseView view) {
        View[] views = view.getClickViews();
        if (views != null) {
            for (View clickView : views) {
                clickView.setOnClickListener(this);
            }
        }

        if (getChapterInfo() == null) {
            return;
        }

        TextView text = (TextView) view.findViewById(R.id.text);
        ReadSettings.getInstance();
        // Font size is the reading font size plus 12, and the text is parsed as HTML with the
        // project's tag handler.
        text.setTextSize(ReadSettings.getInstance().getFontSize() + 12);
        text.setTextColor(ReadSettings.getInstance().getTextColor());
        text.setText(Html.fromHtml(this.text.toString(), null, new HtmlTagHandler()));
    }

    /**
     * Uses the chapter info at click time, which may be null if none was set.
     */
    @Override
    public void onClick(View v) {
        StatisticsHelper.onEvent(v.getContext(), "2019031901", "章末激励视频免广告点击");

        ReadAdManager.getInstance().showRewardAd(getChapterInfo());
    }
}
