package com.tormelin.zone.adapter.creator;

import android.view.View;

import com.tormelin.R;
import com.tormelin.zone.adapter.FormItem;

/**
 * 加载更多数据时的点击事件监听器
 *
 */
class LoadMoreClickListener implements View.OnClickListener {
	final FootItemCreator owner;
        LoadMoreClickListener(FootItemCreator res) {
        	owner = res;
        }

        @Override
        public void onClick(View v) {
            // Relies on the data and holder tags set in FootItemCreator.bindItem.
            FormItem data = (FormItem) v.getTag();
            FootItemCreator.ViewHolder2 holder = (FootItemCreator.ViewHolder2) v.getTag(R.id.style_view_holder);
            // Switches to the progress bar before loading starts. The callback is an inner class,
            // so it needs the owning creator; a failed load shows the button again.
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.loadMoreButton.setVisibility(View.GONE);

            data.styleContext.load(data.pullover, data.pagination, owner.new LoadMoreCallback(data, holder));
        }
    }
