/*
 * Shows one avatar image full-screen from the URL passed in EXTRA_HEAD_URL, using start to launch
 * it. The image is pulled asynchronously into a ZoomImageView and DrawableCallback handles the
 * result. An empty URL closes the screen at once, a touch that no view consumes closes it, and
 * onDestroy releases the pullover.
 */
package com.tormelin.bookshelf.usergrade;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.util.Utils;

public class UserHeadActivity extends BaseActivity
{
   

    /** 头像Url **/
    public static final String EXTRA_HEAD_URL = "head_url";
    ZoomImageView zoomImageView;
    private Bitmap bitmap = null;

    /** 高级异步获取图片控件 **/
    private IDrawablePullover drawablePullover;
    

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.user_head_layout);
        this.loadHeadImage();
    }

    /**
     * 查看用户头像
     * 
     * @param context
     * @param url
     */
    public static final void start(Activity context, String url)
    {
        Intent intent = new Intent(context, UserHeadActivity.class);
        intent.putExtra(EXTRA_HEAD_URL, url);
        context.startActivity(intent);
    }

    /**
     * 加载用户头像
     */
    private void loadHeadImage()
    {
        // Holds the avatar URL despite its name; a null or empty value closes the screen before
        // anything is requested.
        String username = this.getIntent().getStringExtra(EXTRA_HEAD_URL);
        this.zoomImageView = (ZoomImageView) this.findViewById(R.id.zoom_image_view);
        this.drawablePullover = ImageLoader.createPullover();
        if (TextUtils.isEmpty(username))
        {
            finish();
        }
        else
        {
            // Requests the image, passing default_big_avatar and a 9 dp value, with
            // DrawableCallback receiving the result.
            this.drawablePullover.pullDrawable(this,
                    username, R.drawable.default_big_avatar, 0, 0,
                    Utils.dpToPxInt(9f),
                    new DrawableCallback(this));
        }
    }

    /**
     * 触摸事件：点击屏幕，返回上一个页面
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Any touch reaching the activity closes it and is consumed.
        this.finish();
        return true;
    }

    @Override
    protected void onDestroy()
    {
        if (this.drawablePullover != null)
        {
            this.drawablePullover.releaseHolderCache();
            this.drawablePullover.releaseResource();
            this.drawablePullover.destroy();
            this.drawablePullover = null;
        }
        super.onDestroy();
    }
}
