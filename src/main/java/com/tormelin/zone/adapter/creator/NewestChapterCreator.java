/*
 * Shows the first Style49 item of a form child as three text views: a title, a content line and an
 * optional time line. The title and the content container each open their own URL. createView
 * inflates the layout and tags a holder once per view. bindNewestChapter refills the views only
 * when the form differs from the last one this creator bound.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.FormActionHelper;
import com.tormelin.zone.adapter.FormChild;

import java.util.ArrayList;

public class NewestChapterCreator extends BaseItemCreator<FormChild> {

    public final static String className = "com.tormelin.zone.adapter.creator.ct";

    private static final boolean DEBUG6 = false;
    /**
     * The last form bound, shared by every view this creator makes rather than kept per holder.
     */
    private FormChild lastForm;

    public class NewestChapterHolder implements ItemHolder {
        public TextView seeContent;
        public TextView time;
        public TextView newestChapter;
        public LinearLayout container;
    }

    protected void bindNewestChapter(NewestChapterHolder holder, FormChild itemData,
                                     IDrawablePullover puller, Context context, View root) {

        // The check compares against the creator's last form, not the holder's. So binding the
        // same form twice in a row skips the second refill, even on a different view.
        if (this.lastForm != itemData) {
            this.lastForm = itemData;

            ArrayList items = (ArrayList) this.lastForm.children;

            // An empty or null child list, or a null first child, leaves the views with their
            // previous content.
            if (items != null && !items.isEmpty() && items.get(0) != null) {
                ProtocolData.PortalItem_Style49 style49 = (ProtocolData.PortalItem_Style49) items.get(0);

                holder.seeContent.setText(style49.title);

                holder.newestChapter.setText(style49.content);

                // An empty subContent hides the time line with INVISIBLE. Unlike GONE, this keeps
                // the line's space in the layout.
                if(TextUtils.isEmpty(style49.subContent)){
                    holder.time.setVisibility(View.INVISIBLE);
                }else{
                    holder.time.setText(style49.subContent);
                    holder.time.setVisibility(View.VISIBLE);
                }

                // Tapping the title follows titleUrl, while tapping the content container follows
                // contentUrl.
                FormActionHelper.bindAction(holder.seeContent, this.lastForm, style49, style49.titleUrl);
                FormActionHelper.bindAction(holder.container, this.lastForm, style49, style49.contentUrl);

            }
        }
    }

    @Override
    public View createView(Context context, IDrawablePullover puller, FormChild itemData,
                        View convertView, ViewGroup parent) {
        NewestChapterHolder holder;
        // A recycled view is reused when its tag is any ItemHolder, and the cast assumes it is a
        // NewestChapterHolder.
        if (convertView != null && convertView.getTag() instanceof ItemHolder) {
            holder = (NewestChapterHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_style_form_49, null);
            holder = new NewestChapterHolder();
            holder.seeContent = (TextView) convertView.findViewById(R.id.see_content);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.newestChapter = (TextView) convertView.findViewById(R.id.newest_chapter);
            holder.container = (LinearLayout) convertView.findViewById(R.id.ll_newest_chapter);
            convertView.setTag(holder);
        }

        bindNewestChapter(holder, itemData, puller, context, convertView);

        return convertView;
    }

}
