/*
 * Builds share and login panels inside a caller-supplied ViewGroup. configSharedView turns
 * platform ids into ShareItem entries with buildItems. It then lays them out either as a row of
 * item views or as a GridView, and appends the result to rootView. A tap on either layout ends in
 * ShareOptionCallback.onPlatformSelected with the tapped item's platformId. configAuthView
 * inflates a fixed three-button panel and gives each button its own click listener.
 */
package com.tormelin.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.tormelin.R;

import java.util.ArrayList;
import java.util.List;

public class DefaultShareViewConfig implements ShareViewConfig {
    /**
     * Platform ids used when the caller passes null platforms; their order is the order the items
     * appear in.
     */
    private static final int[] defaultPlatforms = new int[]{
            3,
            31,
            1,
            11,
            2,
            4
    };

    @Override
    public void configSharedView(ViewGroup rootView, int[] platforms, ShareOptionCallback listener) {
        // Style 0 has neither the 1024 bit nor the 1001 bits, so this gives the grid layout with
        // the gray theme.
        configSharedView(rootView, platforms, listener, 0);
    }

    @Override
    public void configSharedView(final ViewGroup rootView, int[] platforms, ShareOptionCallback listener, int dialogStyle) {
        View contentView;
        // style flag 1024 selects the horizontal scrolling layout
        if ((dialogStyle & 1024) == 1024) {
            contentView = buildScrollView(rootView, platforms, listener, dialogStyle);
        } else {
            contentView = buildGridView(rootView, platforms, listener, dialogStyle);
        }
        // The panel is appended after any children rootView already has, so calling this twice
        // adds two panels.
        rootView.addView(contentView);
    }

    private View buildScrollView(final ViewGroup rootView, int[] platforms, ShareOptionCallback listener, int dialogStyle) {
        Context context = rootView.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.share_layout_share_scroll, null);
        final LinearLayout group = layout.findViewById(R.id.itemGroup);
        final List<ShareItem> items = buildItems(platforms, dialogStyle);
        final ShareItemAdapter adapter = new ShareItemAdapter(context, items);
        final ScrollItemClickListener clickListener = new ScrollItemClickListener(this, listener);

        final int N = items.size();
        for (int i = 0; i < N; i++) {
            // A LinearLayout has no adapter support, so each item view is built directly from the
            // adapter, one per item, with no recycling.
            View convertView = adapter.getView(i, null, null);
            // The tag carries the ShareItem so that ScrollItemClickListener can read its
            // platformId on click.
            convertView.setTag(adapter.getShareItem(i));
            convertView.setPadding(0, dp2px(context, 13), 0, dp2px(context, 10));
            convertView.setMinimumWidth(dp2px(context, 66));
            convertView.setOnClickListener(clickListener);

            group.addView(convertView);
        }
        return layout;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; e.g. 13 dp at density 1.5 is
     * 19.5 + 0.5 = 20 px, and at density 2 it is 26.5, which truncates to 26.
     */
    private int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5F);
    }

    private View buildGridView(final ViewGroup rootView, int[] platforms, ShareOptionCallback listener, int dialogStyle) {
        LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
        View layout = inflater.inflate(R.layout.share_layout_share, null);
        GridView gridView = layout.findViewById(R.id.grid);
        final List<ShareItem> items = buildItems(platforms, dialogStyle);
        // Caps the grid at four columns; e.g. the six default items give four columns over two
        // rows, while three items give three columns.
        final int numColumn = Math.min(items.size(), 4);
        gridView.setNumColumns(numColumn);
        gridView.setOnItemClickListener(new GridItemClickListener(this, listener));
        gridView.setAdapter(new ShareItemAdapter(rootView.getContext(), items));
        return layout;
    }

    @Override
    public void configAuthView(ViewGroup rootView, ShareOptionCallback listener) {
        LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
        View layout = inflater.inflate(R.layout.share_layout_auth, null);
        // With a null listener the panel is still added, but its buttons get no click handlers.
        if (listener != null) {
            View wxButton = layout.findViewById(R.id.mywx_Button);
            View qqButton = layout.findViewById(R.id.myqq_Button);
            View weiboButton = layout.findViewById(R.id.myweibo_Button);
            wxButton.setOnClickListener(new WechatClickListener(this, listener));
            qqButton.setOnClickListener(new QqClickListener(this, listener));
            weiboButton.setOnClickListener(new WeiboClickListener(this, listener));
        }
        rootView.addView(layout);
    }

    private List<ShareItem> buildItems(int[] platforms, int dialogStyle) {
        List<ShareItem> result = new ArrayList<>();
        // Null means the six default platforms; an empty array yields no items.
        if (platforms == null) {
            platforms = defaultPlatforms;
        }
        // style flags 1001 select the white theme
        boolean whiteTheme = (dialogStyle & 1001) == 1001;
        int platform;
        for (int i = 0; i < platforms.length; i++) {
            platform = platforms[i];

            ShareItem item = new ShareItem();
            // The white theme uses no item background (0) and white text.
            item.backgroundRes = whiteTheme ? 0 : R.drawable.socialize_shareboard_item_background;
            item.platformId = platform;
            item.textColorRes = whiteTheme ? R.color.share_text_white : R.color.share_text_gray;

            switch (platform) {
                case 3:
                    item.iconRes = R.drawable.socialize_wechat;
                    item.titleRes = R.string.title_wx;
                    break;
                case 31:
                    item.iconRes = R.drawable.socialize_wxcircle;
                    item.titleRes = R.string.title_wx_circle;
                    break;
                case 1:
                    item.iconRes = R.drawable.socialize_qq_on;
                    item.titleRes = R.string.title_qq;
                    break;
                case 11:
                    item.iconRes = R.drawable.socialize_qzone_on;
                    item.titleRes = R.string.title_qzone;
                    break;
                case 2:
                    item.iconRes = R.drawable.socialize_sina_on;
                    item.titleRes = R.string.title_sina;
                    break;
                case 4:
                    item.iconRes = R.drawable.socialize_dingtalk;
                    item.titleRes = R.string.title_dingtalk;
                    break;
                // An unlisted id, such as 111 from ShareUtils.fromCode, still becomes an item but
                // gets no icon or title here.
                default:
                    break;
            }

            result.add(item);
        }
        return result;
    }
}
