/*
 * Binds the shelf's sign-in and reading-time header to a root view. The constructor finds the
 * views, makes the coin-sign view's parent open the sign-in screen, sets the reading-time group to
 * open reading statistics, and shows a reading time of "0". updateUserInfo then fills in the
 * server's sign-in state and reading time.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.view.RichTextBuilder;
import com.tormelin.netprotocol.ProtocolData;

public class SignInPanel {

    private View rootView;
    private TextView readTimeView;
    private TextView coinSignView;
    private ViewGroup signContainer;
    private Context context;

    public SignInPanel(View rootView) {
        this.rootView = rootView;
        context = this.rootView.getContext();

        readTimeView = findView(R.id.read_time);

        coinSignView = findView(R.id.coin_sign);
        // The click listener goes on the parent of the coin-sign view, so the parent must be a
        // ViewGroup.
        if (coinSignView.getParent() instanceof ViewGroup) {
            signContainer = (ViewGroup) coinSignView.getParent();
        }

        signContainer.setOnClickListener(new CoinSignClickListener(this));

        readTimeView.setText(
                RichTextBuilder.highlight(
                        context,
                        context.getString(R.string.read_time, "0"),
                        Color.parseColor("#5da5ff"),
                        2.0f));

        ReadingTimeClickListener readingTimeListener = new ReadingTimeClickListener(this);
        findView(R.id.read_time_group).setOnClickListener(readingTimeListener);
    }

    /**
     * A null response leaves the panel as it is. Otherwise the container's selected state and
     * label follow signIn, and the reading time is highlighted the same way as the initial "0".
     */
    public void updateUserInfo(ProtocolData.GetUserInfoResponse response) {
        if (response == null) {
            return;
        }

        signContainer.setSelected(response.signIn);
        String signStr = context.getString(
                response.signIn ? R.string.signed : R.string.usergrade_sign);
        coinSignView.setText(signStr);

        String readTimeStr = context.getString(R.string.read_time, response.readTimeStr);
        SpannableString readTimeSpannable =
                RichTextBuilder.highlight(context, readTimeStr, Color.parseColor("#5da5ff"), 2.0f);
        readTimeView.setText(readTimeSpannable);
    }

    public <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }

}
