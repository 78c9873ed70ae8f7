/*
 * Caches Tencent native media ads per position and shows them in containers. loadAd asks the SDK
 * for three items, which NativeVideoAdListener appends to adListCache. showAd reattaches the view
 * already shown for the same key, or else takes the oldest cached item, inflates
 * layout_native_video for it and remembers that view under key.hashCode(). init must precede
 * loadAd so the SDK gets a context.
 */
package com.tormelin.advertise.tencent;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.tormelin.advertise.AdInteractionListener;
import com.tormelin.advertise.AdListener;
import com.qq.e.ads.nativ.NativeMediaAD;
import com.qq.e.ads.nativ.NativeMediaADData;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeVideoLoader {

    private static final String TAG = "NativeVideoImpl";
    //针对一个广告位缓存3个对应的数据
    private static final int LOAD_COUNT = 3;

    private Context context;

    Map<String, List<NativeMediaADData>> adListCache = new HashMap<>();
    /**
     * Weak references let views no longer on screen be collected; keys with equal hash codes share
     * one entry.
     */
    SparseArray<WeakReference<NativeVideoVeiw>> videoViewCache = new SparseArray<>();

    //显示广告
    public boolean showAd(ViewGroup adContiner, String posId, Object key, AdInteractionListener callback) {
        // Runs before either branch, so a false return leaves the container empty.
        adContiner.removeAllViews();

        NativeVideoVeiw nativeVideoVeiw = null;

        // A collected view reads as null and falls through to the cache, as for a new key.
        if(key!=null && videoViewCache.get(key.hashCode()) != null) {
            nativeVideoVeiw = videoViewCache.get(key.hashCode()).get();
        }

        if(nativeVideoVeiw != null){
            // A view can have only one parent, so it is detached from its old container first.
            if (nativeVideoVeiw.getParent() instanceof ViewGroup) {
                ((ViewGroup) nativeVideoVeiw.getParent()).removeView(nativeVideoVeiw);
            }
            adContiner.addView(nativeVideoVeiw);
        }else {
            List<NativeMediaADData> adList = adListCache.get(posId);
            if (null != adList && adList.size() > 0) {
                NativeMediaADData adData = adList.remove(0);
                NativeVideoVeiw videoViewRoot = (NativeVideoVeiw) LayoutInflater.from(adContiner.getContext()).inflate(R.layout.layout_native_video, null);
                videoViewRoot.bindData(adData);

                //缓存此View
                if (key != null) {
                    videoViewCache.put(key.hashCode(), new WeakReference<NativeVideoVeiw>(videoViewRoot));
                }

                adContiner.addView(videoViewRoot);
                return true;
            }else{
                return false;
            }
        }
        return true;
    }

    public void loadAd(String posId, AdListener callback){
        NativeMediaAD nativeMediaAD = new NativeMediaAD(context, AppIdConfig.appId, posId, new NativeVideoAdListener(this, posId, callback));
        nativeMediaAD.loadAD(LOAD_COUNT);
    }

    public void init(Context context) {
        this.context = context;
    }
}
