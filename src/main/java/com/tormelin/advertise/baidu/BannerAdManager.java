/*
 * Places Baidu banner views into caller containers and reuses them across calls. Two static maps,
 * shared by every instance, hold weak references: one maps a caller key's hash code to its banner,
 * the other maps an activity's hash code to every banner created in it. showBanner fills both
 * maps. destroyForActivity clears the activity's set and the matching key entries, so the next
 * show for such a key builds a new banner.
 */
package com.tormelin.advertise.baidu;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.baidu.mobads.AdView;
import com.tormelin.AppMetaData;
import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class BannerAdManager {
    String appId = "";
    private static final String TAG = "BaiduBannerImpl";
    //<activityHashCode, Set<WeakReference<AdView>>>
    private static SparseArray<Set<WeakReference<AdView>>> activityViews = new SparseArray<>();//管理view生命周期
    /**
     * Values are weak, so a cleared reference counts as no cached banner.
     */
    private static SparseArray<WeakReference<AdView>> viewsByKey = new SparseArray<>();//key和view的映射


    public BannerAdManager(Context context) {
        appId = AppMetaData.getMetaData(context, BaiduConfig.APP_ID_KEY);
    }

    public <T extends AdListener> boolean showBanner(ViewGroup container, AdSdkType adSdkType, AdType adType, String slotId, Object key, T taListener) {
        AdView adView = null;
        // Keys are matched only by hashCode, so keys with equal hash codes share one entry.
        if (key != null && viewsByKey.get(key.hashCode()) != null) {
            adView = viewsByKey.get(key.hashCode()).get();
        }
        boolean isContain = adView != null;
        if (isContain) {
            ViewParent parent = adView.getParent();
            // A cached banner already in this container is left alone. Otherwise it is detached
            // from its old parent, since a view can have only one parent, and becomes the
            // container's only child.
            if (parent != container) {
                if (parent != null && parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(adView);
                }
                container.removeAllViews();
                container.addView(adView);
            }
        }
        if (isContain) {
            return true;
        }

        adView = new AdView(container.getContext(), slotId);
        adView.setListener(new BannerAdListener(this, taListener, adSdkType, adType, slotId));

        // 默认宽度350dp
        float density = adView.getResources().getDisplayMetrics().density;
        // For example, at density 2.0 this gives (int)(700 + 0.5) = 700 px wide and (int)(700 ×
        // 0.6) = 420 px high.
        int width = (int) (350 * density + 0.5f);
        // 默认高度为宽度的0.6倍
        int height = (int) (width * 0.6f);

        boolean isLaidOut = (container.getWidth() != 0) && (container.getMeasuredWidth() != 0);//是否已经测量过
        width = isLaidOut ? container.getWidth() : width;
        // Once laid out, the banner takes the container's size. If the container's height is still
        // 0, the height falls back to 0.6 of the 350dp default width, not 0.6 of the container's
        // width.
        height = isLaidOut && container.getHeight() != 0 ? container.getHeight() : height;

        // As for a cached view, the container is emptied first.
        container.removeAllViews();
        container.addView(adView, new ViewGroup.LayoutParams(width, height));

        if (key != null) {
            viewsByKey.put(key.hashCode(), new WeakReference<>(adView));
        }
        Context context = container.getContext();
        if (context instanceof Activity) {
            // Uses the same hash code that destroyForActivity later gets from activity.hashCode().
            int hashcode = context.hashCode();
            Set<WeakReference<AdView>> weakReferences = activityViews.get(hashcode);
            if (weakReferences == null) {
                weakReferences = new HashSet<>();
                activityViews.put(hashcode, weakReferences);
            }
            weakReferences.add(new WeakReference<>(adView));
        }
        return true;
    }

    public void destroyForActivity(Activity activity) {
        int activityHashCode = activity.hashCode();
        Set<WeakReference<AdView>> weakReferences = activityViews.get(activityHashCode);
        if (weakReferences != null && weakReferences.size() > 0) {
            for (WeakReference<AdView> weakReference : weakReferences) {
                if (weakReference != null && weakReference.get() != null) {
                    // Each banner is torn down inside its own try block, so one failing view does
                    // not stop the others.
                    try {
                        AdView adView = weakReference.get();
                        ViewParent parent = adView.getParent();
                        if (parent != null && parent instanceof ViewGroup) {
                            ((ViewGroup) parent).removeView(adView);
                        }
                        adView.destroy();
                        removeFromKeys(adView);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        activityViews.remove(activityHashCode);
    }

    private static void removeFromKeys(AdView adView) {
        // Walking backwards means removeAt never shifts entries that have not been visited yet.
        for (int i = viewsByKey.size() - 1; i >= 0; i--) {
            WeakReference<AdView> ref = viewsByKey.valueAt(i);
            if (ref != null && ref.get() == adView) {
                viewsByKey.removeAt(i);
            }
        }
    }

    public void fetchBanner(AdSdkType adSdkType, AdType adType, String slotId, AdListener taListener) {

    }
}
