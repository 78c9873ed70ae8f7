/*
 * Builds the list footer that loads the next page of a form. Binding a FormItem with hasMore shows
 * a progress bar and starts a load at once. Without hasMore, the footer shows a load-more button
 * whose click starts the same load. LoadMoreCallback merges a loaded page into the form and
 * triggers a refresh, or on failure brings the button back.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.client.PortalClientItem_style4;
import com.tormelin.zone.adapter.FormDataMerger;
import com.tormelin.zone.adapter.FormItem;
import com.tormelin.zone.adapter.StyleItem;
import com.tormelin.zone.style.PagePullLoader;
import com.tormelin.zone.style.StylePagination;
import com.tormelin.zone.style.view.FormView;

import java.lang.ref.WeakReference;

/**
 * 列表中footer的布局
 *
 */
public class FootItemCreator extends LayoutItemCreator {

    /**
     * The FormItem last bound by any holder of this creator. bindItem skips a repeat of it, and
     * onLoadFailed clears it so that a later bind can load again.
     */
    private FormItem data;

    /**
     * One listener serves every holder; it finds the data and the holder through the button's
     * tags.
     */
    private View.OnClickListener loadMoreClickListener = new LoadMoreClickListener(this);

    public FootItemCreator() {
        super(R.layout.style_footer);
    }

    /**
     * 子类可以通过复写本函数来使用子类封装的ViewHolder
     */
    protected ViewHolder2 initViewHolder(Context context, View itemLayout) {
        ViewHolder2 holder = new ViewHolder2();
        holder.loadMoreButton = (TextView) itemLayout.findViewById(R.id.btn_load_more);
        holder.progressBar = itemLayout.findViewById(R.id.bar_load_more);
        return holder;
    }

    protected void bindItem(ViewHolder2 holder, final FormItem data, IDrawablePullover pullover, Context context) {

        if (this.data == data) {
            return;
        }
        this.data = data;

        // When hasMore is true, the progress bar shows and the button is hidden; when it is false,
        // the reverse happens, so the user can start the load.
        holder.progressBar.setVisibility(this.data.hasMore ? View.VISIBLE
                : View.GONE);
        holder.loadMoreButton.setVisibility(this.data.hasMore ? View.GONE
                : View.VISIBLE);
        // The plain tag holds the FormItem and the style_view_holder tag holds the holder; the
        // click listener reads both, and onLoadFailed checks the plain tag.
        holder.loadMoreButton.setTag(this.data);
        holder.loadMoreButton.setTag(R.id.style_view_holder, holder);
        holder.loadMoreButton.setOnClickListener(loadMoreClickListener);

        if (!this.data.hasMore) {
            return;
        }

        this.data.styleContext.load(this.data.pullover, this.data.pagination, new LoadMoreCallback(this.data, holder));
    }

    public class ViewHolder2 implements ItemHolder {
        public View progressBar;
        public TextView loadMoreButton;
    }

    class LoadMoreCallback implements PagePullLoader.PageLoadListener {

        /**
         * Weak references let a load finish without keeping the FormItem or its views reachable;
         * once the FormItem is collected, either callback does nothing for it.
         */
        private WeakReference<FormItem> holderRef;
        private WeakReference<ViewHolder2> viewHolderRef;
        public LoadMoreCallback(FormItem data) {
            this.holderRef = new WeakReference<FormItem>(data);
        }

        /**
         * The one-argument constructor leaves viewHolderRef null, and onLoadFailed then skips the
         * view update.
         */
        public LoadMoreCallback(FormItem data, ViewHolder2 holder) {
            this(data);
            this.viewHolderRef = new WeakReference<ViewHolder2>(holder);
        }

        @Override
        public void onLoadSucceeded(StylePagination pagination,
                ProtocolData.PortalForm portalForm) {
            if(holderRef.get() == null) {
                return;
            }
            FormItem data = holderRef.get();
            if(data != null) {
                FormDataMerger.mergeForm(data.form,
                        portalForm, FormView.AppendTo.END, false);
                // 为 PortalClientItem_style4 类型的数据设置 searchKey
                if (portalForm.style == NdDataConst.FormStyle.WIN_MIX.value) {
                    // For WIN_MIX forms with a non-empty search key, each PortalClientItem_style4
                    // in the new page receives that key; other item types are left as they are.
                    String searchKey = data.layout.getSearchKey();
                    if (!TextUtils.isEmpty(searchKey)) {
                        for (ProtocolData.PortalItem_BaseStyle arr : portalForm.dataItemList) {
                            if (arr instanceof PortalClientItem_style4) {
                                ((PortalClientItem_style4) arr).setsearchKey(searchKey);
                            }
                        }
                    }
                }
                data.form.pageIndex = pagination.pageIndex;
                data.form.pageSize = pagination.pageSize;
                data.refreshCallback.onRefresh();
            } else {
                Log.e("FootItemCreator", "onUpdate null");
            }
        }

        /**
         * On failure the footer shows the load-more button for a manual retry.
         */
        @Override
        public void onLoadFailed(StylePagination pagination) {
            FormItem data = holderRef.get();
            ViewHolder2 holder = viewHolderRef == null ? null : viewHolderRef.get();
            // The tag check confirms that the holder still shows this FormItem; if the view was
            // rebound to other data in the meantime, its state is left alone.
            if (data != null && holder != null && holder.loadMoreButton.getTag() == data) {
                holder.progressBar.setVisibility(View.GONE);
                holder.loadMoreButton.setVisibility(View.VISIBLE);
            }
            // Clearing data lets the same FormItem be bound again, which bindItem would otherwise
            // skip as a repeat.
            if (data != null && FootItemCreator.this.data == data) {
                FootItemCreator.this.data = null;
            }
        }
        
    };

    @Override
    protected ItemHolder createHolder(Context context, View itemLayout) {
        return initViewHolder(context, itemLayout);
    }
    @Override
    protected void bindHolder(ItemHolder holder, StyleItem formData,
            IDrawablePullover pullover, Context context) {
        bindItem((ViewHolder2) holder, (FormItem) formData, pullover, context);
    }
}
