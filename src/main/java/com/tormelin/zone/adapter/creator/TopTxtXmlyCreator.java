/*
 * Fills a media row from the first child of a FormChild, read as a PortalItem_Style53: a cover
 * image, a title, an introduction and two icon labels for the chapter count and the play total.
 * buildHolder looks up the views and sets sizes, gaps and the default cover once per view.
 * bindItem writes the header's fields, hides each icon label whose text is empty, and binds the
 * row's click action through FormActionHelper. The last bound item is stored both in the holder,
 * where the rebind skip reads it, and in a creator-wide field from which bindItem reads the
 * children.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;
import com.tormelin.zone.adapter.FormActionHelper;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.StyleItem;
import com.tormelin.zone.style.view.IconView;
import com.tormelin.zone.style.view.StyleBookCoverView;

public class TopTxtXmlyCreator extends LayoutItemCreator {
    public TopTxtXmlyCreator() {
        super(R.layout.style_top_txt_xmly);
    }

    public class XmlyHolder implements ItemHolder {
        public StyleBookCoverView cover;
        public TextView name;
        public IconView chapter;
        public IconView player;
        public TextView introduce;
        public View rootView;
        public FormChild data;
    }

    public View.OnClickListener clickListener = new ActionClickListener(this);


    @Override
    protected ItemHolder createHolder(Context context, View convertView) {
        return buildHolder(context, convertView);
    }

    protected XmlyHolder buildHolder(Context context, android.view.View convertView) {
        XmlyHolder holder = new XmlyHolder();
        holder.cover = (StyleBookCoverView) convertView.findViewById(R.id.cover);
        holder.cover.setCoverStyle(BookCoverLayout.CoverStyle.LARGE);
        holder.name = (TextView) convertView.findViewById(R.id.name);
        holder.chapter = (IconView) convertView.findViewById(R.id.chapter);
        // The 13sp label size is converted to pixels with the application context, not with the
        // context passed in.
        holder.chapter.setLabelTextSize(Utils.spToPxDeprecated(ApplicationInit.appContext, 13));
        holder.chapter.setHorizontalGap(Utils.dpToPxSimple(4));
        holder.player = (IconView) convertView.findViewById(R.id.player);
        holder.player.setLabelTextSize(Utils.spToPxDeprecated(ApplicationInit.appContext, 13));
        holder.player.setHorizontalGap(Utils.dpToPxSimple(4));
        holder.introduce = (TextView) convertView.findViewById(R.id.introduce);

        holder.cover.setCoverStyle(BookCoverLayout.CoverStyle.DEFAULT);
        holder.cover.setDefaultBookCoverResId(BookCoverLayout.CoverStyle.getCoverResID(BookCoverLayout.CoverStyle.DEFAULT));
        holder.rootView = convertView;
        holder.rootView.setBackgroundResource(R.drawable.bg_style_item_selector);

        holder.chapter.setLabelTextSize(13.0F, 13.0F);
        holder.player.setLabelTextSize(13.0F, 13.0F);

        // Only the creator-wide field is cleared; the new holder's own data starts null, and that
        // is what lets its first bind through.
        data = null;
        return holder;
    }

    @Override
    protected void bindHolder(ItemHolder viewHolder, StyleItem item, IDrawablePullover factory, Context context) {
        bindItem((XmlyHolder) viewHolder, (FormChild) item, factory, context);
    }

    protected void bindItem(XmlyHolder holder, FormChild item, IDrawablePullover factory, Context _context) {
        // Identity check: the same FormChild instance is not rebound into the same holder.
        if (item == holder.data)
            return;

        holder.data = item;
        data = item;

        // Children must be non-empty, with a PortalItem_Style53 first. intro and title must be
        // non-null because both are trimmed.
        ProtocolData.PortalItem_Style53 header = (ProtocolData.PortalItem_Style53) data.children.get(0);

        // The cover is cleared before the new URL is set, because a reused view may still show the
        // earlier item's image.
        holder.cover.clearCover();

        holder.cover.setDrawablePullover(factory);
        holder.cover.setImageUrl(header.imgUrl);
        holder.cover.setVisibility(View.VISIBLE);

        // After trimming, every CRLF pair is removed; single newlines are kept.
        holder.introduce.setText(header.intro.trim().replace("\r\n", ""));
        holder.introduce.setVisibility(View.VISIBLE);

        holder.name.setText(header.title.trim());
        holder.name.setVisibility(View.VISIBLE);

        // One square size, taken from the play-icon dimension and truncated to whole pixels,
        // serves both the chapter and player icons.
        int authorSize = (int) _context.getResources().getDimension(R.dimen.ximalaya_play_icon);

        holder.chapter.setDrawablePullover(factory);
        holder.chapter.setIconShape(authorSize, authorSize);
        holder.chapter.setLabelTextSize(13.0F);
        holder.chapter.setLabelColor(_context.getResources().getColorStateList(R.color.uniform_text_2));
        holder.chapter.setIcon(header.chapterNum);
        // The icon text is set even when it is empty; a null or empty chapter count then hides the
        // view as GONE, so the row closes the gap.
        if (TextUtils.isEmpty(header.chapterNum)) {
            holder.chapter.setVisibility(View.GONE);
        } else {
            holder.chapter.setVisibility(View.VISIBLE);
        }


        holder.player.setDrawablePullover(factory);
        holder.player.setIconShape(authorSize, authorSize);
        holder.player.setLabelTextSize(13.0F);
        holder.player.setLabelColor(_context.getResources().getColorStateList(R.color.uniform_text_2));
        holder.player.setIcon(header.playTotal);
        // The same rule applies as for the chapter label: an empty play total removes the player
        // label from the layout.
        if (TextUtils.isEmpty(header.playTotal)) {
            holder.player.setVisibility(View.GONE);
        } else {
            holder.player.setVisibility(View.VISIBLE);
        }


        FormActionHelper.bindAction(holder.rootView, data, header);
    }

    private FormChild data;
}
