/*
 * Binds a top bar that shows the selected form's caption and, when the form has a switchIcon, an
 * image that switches forms on tap. Unlike the other top bars, updateView rebinds on every call
 * with no same-item check. The creator itself is the click listener: onClick calls switchForm on
 * the item tagged on the image, then refreshes through panelData, the item most recently bound by
 * this creator.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.StyleHelperItem;
import com.tormelin.zone.adapter.StyleItem;

public class TopBarSpecCreator extends LayoutItemCreator implements View.OnClickListener {

    public static class TopBarSpecHolder implements ItemHolder {
        public View rootView;
        public ImageView switchView;

        public TextView captionView;
    }

    private StyleHelperItem panelData;

    public TopBarSpecCreator() {
        super(R.layout.style_panel_top_bar_spec);
    }

    @Override
    protected ItemHolder createHolder(Context context, View convertView) {
        return inflateHolder(context, convertView);
    }

    @Override
    protected void bindHolder(ItemHolder h, StyleItem item, IDrawablePullover p, Context context) {
        updateView((TopBarSpecHolder) h, (StyleHelperItem) item, p, context);
    }

    protected TopBarSpecHolder inflateHolder(Context context, View convertView) {
        TopBarSpecHolder holder = new TopBarSpecHolder();
        holder.captionView = (TextView) convertView.findViewById(R.id.caption);
        holder.switchView = (ImageView) convertView.findViewById(R.id.switchImage);
        holder.rootView = convertView;
        panelData = null;
        return holder;
    }

    protected void updateView(TopBarSpecHolder holder, StyleHelperItem item, final IDrawablePullover p, Context context) {
        panelData = item;

        ProtocolData.PortalForm form = panelData.styleData.getForm(panelData.styleData.selectedIndex);
        holder.captionView.setText(form.caption);

        boolean isShowswitchIcon = !TextUtils.isEmpty(form.switchIcon);
        holder.switchView.setVisibility(isShowswitchIcon ? View.VISIBLE : View.GONE);
        if (isShowswitchIcon) {
            // The listener and tag are set only when the icon is visible; a hidden icon keeps
            // whatever an earlier bind left on it.
            p.pullForImageView(form.switchIcon, holder.switchView);
            holder.switchView.setOnClickListener(this);
            holder.switchView.setTag(panelData);
        }

    }

    @Override
    public void onClick(View v) {
        StyleHelperItem item = (StyleHelperItem) v.getTag();
        // The tagged item's form is switched before the refresh, so the redraw reads the new
        // selection.
        item.styleData.switchForm();
        panelData.refreshCallback.onRefresh();
    }
}
