/*
 * Builds list items for a special-topic screen: a title, an introduction of at most two lines, and
 * a cover image as wide as the list. The LayoutItemCreator hooks createHolder and bindHolder route
 * to initViewHolder and bindSpecialTopic. initViewHolder sizes the cover once per view.
 * bindSpecialTopic fills the text, loads the cover and binds the click action from the form's
 * first Style45 child.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.FormActionHelper;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.StyleItem;

/**
 * 专题界面的item适配器
 * 
 */
public class SpecialTopicItemCreator extends LayoutItemCreator {

    private static final String TAG = "SpecialTopicItemCreator";
    /**
     * Width divided by height of the default cover drawable. It is computed on the first holder
     * and then reused, and 0 means it has not been computed yet.
     */
    public float ratio = 0.0f;

    public SpecialTopicItemCreator() {
        super(R.layout.item_form_special_topic);
    }

    /**
     * 初始化special topic item的ViewHolder
     */
    protected SpecialTopicHolder initViewHolder(Context context, View convertView) {
        SpecialTopicHolder holder = new SpecialTopicHolder();

        holder.title = (TextView) convertView.findViewById(R.id.title);
        holder.introduce = (TextView) convertView.findViewById(R.id.introduce);
        holder.introduce.setMaxLines(2);

        holder.cover = (ImageView) convertView.findViewById(R.id.image);
        holder.root = convertView;

        // For example, a default drawable 600 wide and 300 tall gives a ratio of 2.0.
        if (ratio == 0) {
            // 计算长宽比例
            Drawable drawable = context.getResources().getDrawable(
                    R.drawable.default_special_cover);
            ratio = (float)drawable.getIntrinsicWidth() / (float)drawable.getIntrinsicHeight();
        }

        // 动态适配最适长宽
        int screenWidth = (int) (context.getResources().getDisplayMetrics().widthPixels
                - context.getResources().getDimension(R.dimen.uniform_list_padding_left)
                - context.getResources().getDimension(R.dimen.uniform_list_padding_right));

        // 根据ImageView的宽度来调整View的高,以及固定ImageView的Drawable的长宽比例
        int height = (int)((float)screenWidth / ratio);
        // For example, a usable width of 1000 px with a ratio of 2.0 gives a cover height of 500
        // px. Any cover image then keeps the default drawable's proportions.
        ViewGroup.LayoutParams layoutParams = holder.cover.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = height;
        holder.cover.setLayoutParams(layoutParams);

        return holder;
    }

    /**
     * 填充专题界面的item的数据,包括跳转事件
     */
    protected void bindSpecialTopic(SpecialTopicHolder holder, FormChild itemData,
            IDrawablePullover puller, Context context) {
        // Because the parameter is already a FormChild, this check fails only when itemData is
        // null, and in that case binding is skipped.
        if (itemData instanceof FormChild) {
            FormChild style = itemData;
            // This assumes the first child exists and is a Style45 item, otherwise get or the cast
            // throws.
            ProtocolData.PortalItem_Style45 style45 = (ProtocolData.PortalItem_Style45)style.children.get(0);
            holder.title.setText(style45.title);
            holder.introduce.setText(style45.introduce);

            // 拉取图片
            puller.pullForImageView(style45.img, R.drawable.default_special_cover, holder.cover);

            // The whole row is the tap target for the item's action.
            FormActionHelper.bindAction(holder.root, style, style45);
        }
    }

    @Override
    protected ItemHolder createHolder(Context context, View convertView) {
        return initViewHolder(context, convertView);
    }

    @Override
    protected void bindHolder(ItemHolder holder, StyleItem style, IDrawablePullover puller,
            Context context) {
        bindSpecialTopic((SpecialTopicHolder)holder, (FormChild)style, puller, context);
    }

    public static class SpecialTopicHolder implements ItemHolder {

        public TextView title;

        public TextView introduce;

        public ImageView cover;

        public View root;
    }
}
