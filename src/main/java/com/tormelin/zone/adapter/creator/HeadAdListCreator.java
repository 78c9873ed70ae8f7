/*
 * Lays out a header advert block from the first child of a FormChild as one or two rows of
 * StyleHeadAdView inside a vertical LinearLayout. createView builds or reuses the container, and
 * updateView inflates, reuses or hides row views; it skips the work when the holder already shows
 * the same item. All rows share one HeadAdClickListener. The listener logs statistics for two
 * store tabs and forwards the tapped child's href to the styleListener of panelData, which is the
 * FormChild most recently bound by this creator, whichever row was tapped.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tormelin.R;
import com.tormelin.StatisticsHelper;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;
import com.tormelin.zone.BookStoreActivity;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.style.view.StyleHeadAdView;

import java.util.ArrayList;

public class HeadAdListCreator extends BaseItemCreator<FormChild> {

    public static final String TAG = "com.tormelin.zone.adapter.creator.bh";

    private FormChild panelData;

    public HeadAdListCreator() {
    }

    @Override
    public View createView(Context context, IDrawablePullover p, FormChild item, View convertView, ViewGroup parentView) {
        HeadAdHolder holder;
        if (convertView != null && convertView.getTag() instanceof ItemHolder) {
            holder = (HeadAdHolder) convertView.getTag();
        } else {
            convertView = new LinearLayout(context);
            ((LinearLayout) convertView).setOrientation(LinearLayout.VERTICAL);
            holder = new HeadAdHolder();
            holder.container = (LinearLayout) convertView;
            panelData = null;
            convertView.setTag(holder);
        }
        updateView(holder, item, p, context);
        return convertView;
    }

    protected void updateView(HeadAdHolder holder, FormChild item, final IDrawablePullover p, Context context) {
        if (holder.boundItem != item) {
            holder.boundItem = item;
            panelData = item;

            // Only the first child is read; it is cast to PortalItem_Style18, whose num gives the
            // columns per row and whose items supply all the adverts.
            ProtocolData.PortalItem_Style18 model = (ProtocolData.PortalItem_Style18) ((ArrayList) panelData.children).get(0);
            LinearLayout itemsContainer = holder.container;
            int childCount = itemsContainer.getChildCount();
            int colNum = model.num;
            int pageCapacity = colNum * 2;
            // At most two rows' worth are used: with num 3 and 7 items, pageCapacity is 6 and
            // currItemNumPerPage is 6.
            int currItemNumPerPage = (model.items.size() < pageCapacity) ? model.items.size() : pageCapacity;
            // only full rows are counted, but at least one row is shown
            int rowCount = (currItemNumPerPage / colNum * colNum - 1) / colNum + 1;
            for (int curPageIdx = 0; curPageIdx < rowCount; curPageIdx++) {
                StyleHeadAdView viewlet;
                // Row views are kept once created: a row missing at this index is inflated and
                // appended, and an existing one is made visible again because an earlier bind may
                // have hidden it.
                if (itemsContainer.getChildAt(curPageIdx) == null) {//need new created
                    viewlet = (StyleHeadAdView) LayoutInflater.from(context).inflate(R.layout.style_head_ad_view, null);
                    itemsContainer.addView(viewlet);
                }
                else {
                    viewlet = (StyleHeadAdView) itemsContainer.getChildAt(curPageIdx);
                    viewlet.setVisibility(View.VISIBLE);
                }
                viewlet.setDrawablePullover(p);
                viewlet.setColNum(model.num);
                // Each row starts at its own offset into the shared items list: row 0 at 0, row 1
                // at num.
                int childIdx = curPageIdx * colNum;
                viewlet.setData(model.items, childIdx);
                viewlet.setOnItemClickListener(clickListener, model, childIdx);
            }
            // Rows beyond rowCount that are left over from a larger earlier bind are hidden, not
            // removed, so a later bind can reuse them.
            for (int curPageIdx = rowCount; curPageIdx < childCount; curPageIdx++) {
                itemsContainer.getChildAt(curPageIdx).setVisibility(View.GONE);
            }
        }
    }

    public class HeadAdHolder implements ItemHolder {
        public LinearLayout container;
        public FormChild boundItem;
    }

    public HeadAdClickListener clickListener = new HeadAdClickListener();

    public class HeadAdClickListener implements View.OnClickListener{
        private static final int CLICK_TOKEN = 19890928;

        @Override
        public void onClick(View view) {

            // The click is dropped whenever Utils.hasDebugFlags returns false for this token and
            // 1000.
            if (!Utils.hasDebugFlags(CLICK_TOKEN, 1000)) {
                return ;
            }

            ProtocolData.PortalItem_Style18_Child clickedItem = (ProtocolData.PortalItem_Style18_Child)view.getTag();
            if(null == clickedItem)
                return;
            Context _context = view.getContext();
            if(_context instanceof BookStoreActivity){
                // Statistics are logged only when the host is BookStoreActivity with selected
                // index 0 or 4, one event for each image id, iv_img1 or iv_img2; in all other
                // cases the click still goes on to open the href.
                if(BookStoreActivity.sSelectedIndex == 0){
                    if(view.getId() == R.id.iv_img1){
                        StatisticsHelper.onEvent(_context, "30014", "书城_首页_左边广告");
                    }else if(view.getId() == R.id.iv_img2){
                        StatisticsHelper.onEvent(_context, "30015", "书城_首页_右边广告");
                    }
                }else if(BookStoreActivity.sSelectedIndex == 4){
                    if(view.getId() == R.id.iv_img1){
                        StatisticsHelper.onEvent(_context, "30016", "书城_免费_左边广告");
                    }else if(view.getId() == R.id.iv_img2){
                        StatisticsHelper.onEvent(_context, "30017", "书城_免费_右边广告");
                    }
                }
            }
            if(!TextUtils.isEmpty(clickedItem.href)){
                if(null != panelData.styleListener){
                    panelData.styleListener.onStyleClick(NdDataConst.FormStyle.WIN_AD, clickedItem.href, null, null);
                }
            }
        }
    }

}
