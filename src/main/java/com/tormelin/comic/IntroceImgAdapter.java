package com.tormelin.comic;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tormelin.common.data.DrawablePullover;

import java.util.List;

/**
 * The introduction's pictures, one to a page, each fitted to the screen; a tap on one opens the
 * book.
 */
class IntroceImgAdapter extends PagerAdapter implements View.OnClickListener {
    final ComicIntroceImgActivity activity;
    final List<String> urls;
    final DrawablePullover pullover = new DrawablePullover();

    IntroceImgAdapter(ComicIntroceImgActivity activity, List<String> urls) {
        this.activity = activity;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(this);
        pullover.pullForImageView(urls.get(position), image);
        container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onClick(View v) {
        activity.openBook();
    }
}
