package com.tormelin.comic;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.tormelin.BaseActivity;
import com.tormelin.zone.ndaction.NdActionExecutor;

import java.util.ArrayList;

/**
 * The large pictures of a comic's introduction (a portal row shows up to three small ones): one at
 * a time, swiped, from the one tapped. A tap on a picture opens the book to read; back closes.
 */
public class ComicIntroceImgActivity extends BaseActivity {
    public static final String EXTRA_INDEX = "img_index";
    public static final String[] EXTRA_URLS = { "img_url1", "img_url2", "img_url3" };
    public static final String EXTRA_READ_URL = "read_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int index = getIntent().getIntExtra(EXTRA_INDEX, 0);
        // Empty slots are left out, so the tapped picture's place is counted among the others.
        ArrayList<String> urls = new ArrayList<String>();
        int start = 0;
        for (int i = 0; i < EXTRA_URLS.length; i++) {
            String url = getIntent().getStringExtra(EXTRA_URLS[i]);
            if (!TextUtils.isEmpty(url)) {
                if (i == index) {
                    start = urls.size();
                }
                urls.add(url);
            }
        }
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(0xFF000000);
        pager.setAdapter(new IntroceImgAdapter(this, urls));
        pager.setCurrentItem(start);
        setContentView(pager);
    }

    /** Opens the book with its read action, if it has one, in place of the pictures. */
    void openBook() {
        String readUrl = getIntent().getStringExtra(EXTRA_READ_URL);
        if (!TextUtils.isEmpty(readUrl)) {
            NdActionExecutor.createNdActionExecutor(this).dispatch(readUrl, false);
        }
        finish();
    }

    /** Swipes go through the pictures; they don't close the screen. */
    @Override
    public boolean onFlingExitExcute() {
        return false;
    }
}
