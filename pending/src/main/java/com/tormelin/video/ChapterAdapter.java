/*
 * Shows a book's chapters in a list view, recycling each row through a ChapterViewHolder kept in
 * the row's tag. Each row shows the chapter's one-based list position and an unread marker while
 * ChapterItem.hasUnread is true. Its selected state comes from the adapter's containsItem.
 */
package com.tormelin.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.zone.adapter.BaseListAdapter;

public class ChapterAdapter extends BaseListAdapter<ChapterItem> {
    private String selectedKey;

    public void setSelectedKey(String key) {
        this.selectedKey = key;
    }

    public ChapterAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChapterAdapter.ChapterViewHolder holder;
        // A null convertView means there is no row to recycle, so a new row is inflated. Its child
        // views are looked up once and the holder is stored in the tag, so later reuse skips
        // findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(super.context).inflate(R.layout.item_sound_comic_chapter, null);
            holder = new ChapterAdapter.ChapterViewHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChapterAdapter.ChapterViewHolder) convertView.getTag();
        }

        holder.bind(this, this.getItem(position), position, this.selectedKey);
        return convertView;
    }

    public static class ChapterViewHolder {
        TextView chapterText;
        View newestView;
        private View rootView;

        public void bindViews(View view) {
            this.newestView = view.findViewById(R.id.newest);
            this.chapterText = (TextView) view.findViewById(R.id.chapter);
            this.rootView = view;
        }

        public void bind(BaseListAdapter<ChapterItem> adapter, ChapterItem item, int position, String key) {
            // Uses the list position plus one, not the chapter's own index, so the third row reads
            // "3" whatever the chapter's stored index is.
            this.chapterText.setText(String.valueOf(position + 1));
            boolean unread = item.hasUnread();
            this.newestView.setVisibility(unread ? View.VISIBLE : View.GONE);
            this.chapterText.setSelected(adapter.containsItem(item));
        }

        public void hideNewest() {
            this.newestView.setVisibility(View.GONE);
        }
    }
}
