/*
 * Renders a FormChild as a banner card with a title, a two-line introduction and a cover image,
 * all from the first child, and wires the click action through FormActionHelper. When a holder is
 * created, the image view is sized to the screen width minus the list's left and right padding.
 * Its height follows the cover aspect ratio, which is measured once from the default cover
 * drawable and cached in coverRatio. bindData then only sets text, loads the image and binds the
 * action.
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
 * 栏目60形式：标题、简介与封面图
 * 
 */
public class Style60ItemCreator extends LayoutItemCreator { 

	private static final String TAG = "Style60ItemCreator";//日志打印
	public static class Style60Holder implements ItemHolder{
		public TextView titleView;//标题
		public TextView introduceView;//简介
		public ImageView imageView;//图片
		public View rootView;//根View
	}
	
	public Style60ItemCreator() {
		super(R.layout.item_form_style60);
	}
	
	protected Style60Holder createHolder6(Context context, View view){
		Style60Holder holder = new Style60Holder();
		holder.titleView = (TextView) view.findViewById(R.id.title);
		holder.introduceView = (TextView) view.findViewById(R.id.introduce);
		holder.introduceView.setMaxLines(2);
		holder.imageView = (ImageView) view.findViewById(R.id.image);
		holder.rootView = view;
		// The ratio is measured only while coverRatio is still 0, so only the first holder
		// creation reads the drawable. For example, a drawable 720 wide and 360 tall gives 2.0.
		if (coverRatio==0f) //取实际图片的宽/高
		{
			Drawable d = context.getResources().getDrawable(R.drawable.default_special_cover);
			coverRatio = (float)d.getIntrinsicWidth() /d.getIntrinsicHeight();
		}
		// For example, widthPixels 1080 with 30 px of padding on each side gives maxW 1020; with
		// coverRatio 2.0, maxH is 510.
		int maxW = (int)(context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDimension(R.dimen.uniform_list_padding_left) - context.getResources().getDimension(R.dimen.uniform_list_padding_right));
		int maxH = (int)(maxW/coverRatio);
		ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
		layoutParams.width = maxW;
		layoutParams.height = maxH;
		holder.imageView.setLayoutParams(layoutParams);
		return holder;
	}
	
	/**
	 * Width divided by height of the default cover drawable; 0 means not yet measured.
	 */
	public float coverRatio =0f;//封面比例
	
	protected void bindData(Style60Holder holder, FormChild data, IDrawablePullover drawablePullover, android.content.Context context){
		// The instanceof test is false for null, so null data binds nothing.
		if(data instanceof FormChild){
			// With no children the views keep whatever they showed before.
			if(data.children.size() == 0){
				return;
			}
			ProtocolData.PortalItem_Style60 item = (ProtocolData.PortalItem_Style60) data.children.get(0);//集合取数据(N组数据暂取用第一组)
			holder.titleView.setText(item.BookName);//标题
			holder.introduceView.setText(item.Introduction);//简介
			// default_special_cover is passed as the default resource, the same drawable used to
			// derive coverRatio.
			drawablePullover.pullForImageView(item.ImgSrc, R.drawable.default_special_cover, holder.imageView);//封面
			// The action is bound to the whole root view on every bind, so a reused row picks up
			// the new item's action.
			FormActionHelper.bindAction(holder.rootView, data, item);
		}
	}

	@Override
	protected ItemHolder createHolder(Context context, View view) {
		return createHolder6(context, view);
	}

	@Override
	protected void bindHolder(ItemHolder itemHolder, StyleItem styleData, IDrawablePullover drawablePullover, Context context) {
		bindData((Style60Holder) itemHolder, (FormChild)styleData, drawablePullover, context);
	}
	
}
