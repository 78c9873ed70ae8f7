/*
 * Supplies images for HTML shown in a tab: each embedded image URL is pulled synchronously through
 * the tab view's drawablePuller and wrapped in a drawable with fixed bounds.
 */
package com.tormelin.common.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tormelin.bookread.ndb.parser.html.HtmlTextUtil;
import com.tormelin.util.Utils;

/**
 * Tab中显示HMTL代码时，定义如何加载Html的内嵌图片
 *
 */
class TabDrawableLoader implements HtmlTextUtil.DrawableLoadCallback {

    final TabView view;

    //----------------------------------------------------------constructor
    TabDrawableLoader(TabView target) {
        view = target;
    }
	//----------------------------------------------------------public method
	/**
	 * 同步加载HTML的内嵌图
	 * <br>
	 */
	@Override
	public Drawable getDrawable(String url) {
        Bitmap bitmap = null;
        try {
            // Blocks the calling thread until the pull returns; any exception is printed and
            // leaves bitmap null, and a drawable is still built and returned.
            bitmap = view.drawablePuller.pullDrawabeSync(view.context,
                   url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Drawable drawable = new BitmapDrawable(bitmap);
        if (drawable != null) {
            // 固定显示为20dp大小
            drawable.getIntrinsicWidth();
            drawable.getIntrinsicHeight();
            drawable.setBounds(0, 0,
                    Utils.dpToPxSimple(20.0F),
                    Utils.dpToPxSimple(20.0F));
        }

        return drawable;
	}
}//end class
