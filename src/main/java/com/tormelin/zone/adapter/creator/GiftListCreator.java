/*
 * Builds a scrolling row of gift entries for a FormChild in a list adapter. createView makes or
 * reuses a GiftScrollView, sized by createLayoutParams, and hands it the form. The scroll view
 * inflates style_gift_form_new for each entry, and bindView fills it through a cached
 * GiftItemHolder and bindItem. Each entry keeps its PortalItem_Style43 under the style_form_data
 * tag so the shared GiftItemClickListener can open it. The scroll position is written back to the
 * PortalForm's index, so a recycled row resumes where it was.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookread.ndb.parser.html.HtmlTextUtil;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.CoverDrawable;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.creator.widget.LinearScrollView;
import com.syreno.imageviewlib.roundimageview.RoundedImageView;

public class GiftListCreator extends BaseItemCreator<FormChild> {

    public static final String TAG = "com.tormelin.zone.adapter.creator.ba";

    private int itemHeight;

    private int itemWidth;

    private int columnCount;

    /**
     * One listener instance serves every entry; it finds the tapped item from the view's
     * style_form_data tag and holds no item itself.
     */
    private View.OnClickListener itemClickListener = new GiftItemClickListener(this);

    private FormChild form;

    public GiftListCreator() {
    }

    @Override
    public View createView(Context context, IDrawablePullover imagePuller, FormChild cr, View convertView, ViewGroup fatherView) {
        GiftScrollView view;
        // A recycled row is assumed to be a GiftScrollView from an earlier call, so layout params
        // and the width ratio are set only when it is created.
        if (convertView == null) {
            view = new GiftScrollView(context, imagePuller);
            AbsListView.LayoutParams params = createLayoutParams(context);
            view.setLayoutParams(params);
            view.setChildWidthRatio(1);
        } else {
            view = (GiftScrollView) convertView;
        }
        view.setForm(cr);
        return view;
    }

    /**
     * Holds the PortalForm whose index tracks the scroll position; until setForm has run, the null
     * check makes onIndexChanged record nothing.
     */
    private class GiftScrollView extends LinearScrollView<ProtocolData.PortalItem_Style43> {

        private ProtocolData.PortalForm form;

        IDrawablePullover pullover;

        public GiftScrollView(Context context, IDrawablePullover p) {
            super(context);
            pullover = p;
        }

        @Override
        public int getLayoutId() {
            return R.layout.style_gift_form_new;
        }

        @Override
        public void bindView(ProtocolData.PortalItem_Style43 e, View itemView) {
            GiftItemHolder holder;
            // The plain tag caches the holder, while bindItem puts the item under the keyed
            // style_form_data tag, so the two never overwrite each other.
            if (itemView.getTag() instanceof GiftItemHolder) {
                holder = (GiftItemHolder) itemView.getTag();
            } else {
                holder = new GiftItemHolder();
                holder.bind(itemView, pullover);
                itemView.setTag(holder);
            }
            bindItem(holder, e, pullover);
        }

        public void setForm(FormChild child) {
            form = child.portalForm;
            // The saved index is passed back in and onIndexChanged keeps it current, so rebinding
            // the same form restores its last position.
            setData(child.children, child.portalForm.index);
        }

        @Override
        protected void onIndexChanged(int oldIndex, int row) {
            if (form != null)
                form.index = row;
        }
    }

    public AbsListView.LayoutParams createLayoutParams(Context context) {
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);

        // Also stores the height and width in fields; the width comes from the shared
        // CoverDrawable instance, not from the item layout.
        itemHeight = (int) context.getResources().getDimension(R.dimen.syt_gift_item_height);
        params.height = itemHeight;

        CoverDrawable coverDrawable = CoverDrawable.getInstance();
        itemWidth = coverDrawable.width;
        params.width = itemWidth;
        return params;
    }

    private void bindItem(GiftItemHolder holder, ProtocolData.PortalItem_Style43 item, IDrawablePullover pullover) {
        pullover.pullForImageView(item.leftIcon, holder.headIcon);
        //头像
        holder.vipIcon.setVisibility(item.isVip == 1 ? View.VISIBLE : View.GONE);//大v
        holder.nameView.setText(item.left);//名字
        // Name and gift text are hidden when empty, so an entry with no text collapses instead of
        // leaving a blank gap; the VIP badge shows only when isVip is 1.
        holder.nameView.setVisibility(StringUtil.isEmpty(item.left) ? View.GONE : View.VISIBLE);
        holder.giftView.setText(HtmlTextUtil.fromHtml(item.content));//礼物内容
        holder.giftView.setVisibility(StringUtil.isEmpty(item.content) ? View.GONE : View.VISIBLE);
        pullover.pullForImageView(item.rightIcon, R.drawable.present_ticket, holder.giftIcon);
        holder.giftIcon.setVisibility(View.VISIBLE);

        // Tag and listener are set on every bind because a holder is reused for different items.
        holder.itemView.setTag(R.id.style_form_data, item);
        holder.itemView.setOnClickListener(itemClickListener);
    }

    private class GiftItemHolder {
        View itemView;
        RoundedImageView headIcon;//头像
        View vipIcon;
        TextView nameView;
        TextView giftView;
        ImageView giftIcon;

        public void bind(View view, IDrawablePullover p) {
            itemView = view;
            headIcon = (RoundedImageView) view.findViewById(R.id.user_head);
            headIcon.setOval(true);
            vipIcon = view.findViewById(R.id.vip_icon);
            nameView = (TextView) view.findViewById(R.id.user_name);
            giftView = (TextView) view.findViewById(R.id.user_gift);
            giftIcon = (ImageView) view.findViewById(R.id.img_gift);

            itemView.setBackgroundResource(R.drawable.bg_style_item_selector);
        }

    }

}
