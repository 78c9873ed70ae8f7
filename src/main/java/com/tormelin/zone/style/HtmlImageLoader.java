/*
 * Supplies drawables for images in Html-rendered text. If the pullover already has a file for the
 * URL, it decodes a bitmap synchronously; otherwise it returns a NamedDrawableWrapper holding the
 * URL.
 */
package com.tormelin.zone.style;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.tormelin.common.CoverDrawable;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.zone.NamedDrawableWrapper;

import java.io.File;

final class HtmlImageLoader implements Html.ImageGetter
{
    final IDrawablePullover drawablePullover;
    final Context context;
    final CoverDrawable config;
    
    HtmlImageLoader(IDrawablePullover drawablePullover, Context context, CoverDrawable config)
    {
        this.drawablePullover = drawablePullover;
        this.context = context;
        this.config = config;
    }
    
    @Override
    public Drawable getDrawable(String url)
    {
        Drawable drawable = null;
        
        File file = drawablePullover.getFile(url);
        // Only tries the synchronous decode when the file is already on disk; a missing file or a
        // null bitmap falls through to the wrapper.
        if (file != null && file.exists())
        {
            Bitmap bitmap = drawablePullover.pullDrawabeSync(context, url);
            if (bitmap != null)
            {
                drawable = new BitmapDrawable(bitmap);
            }
        }

        if (drawable == null)
        {
            drawable = new NamedDrawableWrapper(url);
        }
        
        // drawable is never null here because of the fallback above, so bounds are always set,
        // e.g. a config of 100 by 150 gives bounds (0, 0, 100, 150).
        if (drawable != null)
        {
            drawable.setBounds(0, 0, config.width, config.height);
        }
        
        return drawable;
    }
}
