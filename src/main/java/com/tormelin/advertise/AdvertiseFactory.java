/*
 * Builds one shared AdvertiseApi that passes each call on to every ad implementation it can load
 * by class name. getInstance loads each class in CLASS_NAMES by reflection on first use, leaves a
 * null slot for any class that fails to load or instantiate, wraps the array in AdvertiseGroupImpl
 * and calls init once with the application context and empty ids. The group walks its array in
 * CLASS_NAMES order and skips null slots: broadcast calls reach every member, while query calls
 * stop at the first member that answers non-null or true. Later calls return the same cached
 * group.
 */
package com.tormelin.advertise;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.ApplicationInit;

public class AdvertiseFactory {
    /**
     * Cached group built by getInstance; it stays null until the first call.
     */
    static AdvertiseApi instance;
    static AdvertiseApi fallbackInstance;
    static AdvertiseApi secondaryInstance;

    public static final String CHANGDU_IMPL_CLASS = "com.tormelin.advertiseImpl.ChangduAdvertiseImpl";

    public static final String TENCENT_IMPL_CLASS = "com.tormelin.advertise.tencent.AdvertiseImpl";

    public static final String TOUTIAO_IMPL_CLASS = "com.tormelin.advertise.toutiao.AdvertiseImpl";

    public static final String BAIDU_IMPL_CLASS = "com.tormelin.advertise.baidu.AdvertiseImpl";

    /**
     * The order here is the group's priority order: first-answer methods ask index 0 first, so its
     * answer wins over the ones after it.
     */
    public static final String CLASS_NAMES[] = {CHANGDU_IMPL_CLASS,TENCENT_IMPL_CLASS,TOUTIAO_IMPL_CLASS,BAIDU_IMPL_CLASS};

    public static AdvertiseApi getInstance() {
        // The null check makes loading happen only once; from then on every caller gets the same
        // group, even if some classes failed to load.
        if (null == instance) {
            int length = CLASS_NAMES.length;
            AdvertiseApi[] apis = new AdvertiseApi[length];
            for (int i = 0; i < length; i++) {
                // A missing or non-instantiable class is only logged and leaves a null slot, so
                // the group still builds with whatever classes are present.
                try {
                    Class clazz = Class.forName(CLASS_NAMES[i]);
                    AdvertiseApi api = (AdvertiseApi) clazz.newInstance();
                    apis[i] = api;
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            // Slots keep the CLASS_NAMES order. If only the Baidu class loads, apis is {null,
            // null, null, baidu}.
            instance = new AdvertiseGroupImpl(apis);
            // Empty publisher and placement ids are passed here, and the group's init hands them
            // on to each loaded member.
            instance.init(ApplicationInit.appContext, "", "");
        }
        return instance;
    }

    /**
     * Composite over the loaded implementations; every method here skips null slots.
     */
    private static class AdvertiseGroupImpl implements AdvertiseApi{
        AdvertiseApi[] apis;

        /**
         * Keeps the array it is given as is, null slots included; with varargs the caller's array
         * is used directly.
         */
        public AdvertiseGroupImpl(AdvertiseApi... apis) {
            this.apis = apis;
        }

        @Override
        public void init(Context context, String sdkPublisherId, String sdkPlacementId) {
            for (AdvertiseApi api:apis){
                if(null!=api){
                    api.init(context, sdkPublisherId, sdkPlacementId);
                }
            }
        }

        @Override
        public boolean configAdvertise(ViewGroup adLayout, AdSdkType advertiseSdkType, AdType advertiseType, String unitId, Object adapter, AdListener callback) {
            // Stops at the first member that reports true; if all members decline or are null, the
            // result is false. This method has no try/catch, so an exception from a member reaches
            // the caller and the later members are not asked.
            boolean supportAd = false;
            for (AdvertiseApi api:apis){
                if(null!=api){
                    if((supportAd = api.configAdvertise(adLayout,advertiseSdkType,advertiseType,unitId,adapter,callback)))
                        break;
                }
            }
            return supportAd;
        }

        @Override
        public void requestAd(AdSdkType advertiseSdkType, AdType advertiseType, String unitId, AdListener credits) {
            // Every loaded member gets the request; a Throwable from one is printed and the loop
            // goes on to the rest.
            for (AdvertiseApi api:apis){
                try {
                    if(null!=api){
                        api.requestAd(advertiseSdkType,advertiseType,unitId,credits);
                    }
                }catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public View getAdView(Context context, int numAdsRequested, String testDeviceId, int layoutId) {
            // Returns the first non-null view. The check runs after each slot, so a member that
            // throws or returns null just passes the turn to the next one; if no member gives a
            // view, the result is null.
            View adView = null;
            for (AdvertiseApi api:apis){
                try {
                    if(null!=api){
                        adView=api.getAdView(context,numAdsRequested,testDeviceId,layoutId);
                    }
                }catch (Throwable e) {
                    e.printStackTrace();
                }
                if(adView!=null){
                    break;
                }
            }
            return adView;
        }

        @Override
        public void bindView(View mAdinfo, int informationId, String information) {
            // Each member gets the same view and text to bind, and an error in one does not stop
            // the others.
            for (AdvertiseApi api:apis){
                try {
                    if(null!=api){
                        api.bindView(mAdinfo,informationId,information);
                    }
                }catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public boolean isSupportGoogleAds() {
            // True from any member wins; false from all members, or no loaded members at all,
            // gives false. Example: with {null, false, true, x}, the third slot answers true and
            // the fourth is never asked.
            boolean supportAd = false;
            for (AdvertiseApi api:apis){
                try {
                    if(null!=api){
                        supportAd=api.isSupportGoogleAds();
                    }
                }catch (Throwable e) {
                    e.printStackTrace();
                }
                if(supportAd){
                    break;
                }
            }
            return supportAd;
        }

        @Override
        public void fetchSplashAD(Activity activity, ViewGroup adlayout, View skipContainer, String appId, SplashAdListener splashAdListener, AdSdkType adSdkType) {
            // All members receive the same layout, skip container and listener in turn.
            for (AdvertiseApi api:apis){
                try {
                    if(null!=api){
                        api.fetchSplashAD(activity,adlayout,skipContainer,appId,splashAdListener,adSdkType);
                    }
                }catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void hideAd() {
            for (AdvertiseApi api:apis){
                try {
                    if(null!=api){
                        api.hideAd();
                    }
                }catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public String getAAId() {
            // The first non-null id wins; the result is null if no member gives one.
            String aaid = null;
            for (AdvertiseApi api:apis){
                try {
                    if(null!=api){
                        aaid=api.getAAId();
                    }
                }catch (Throwable e) {
                    e.printStackTrace();
                }
                if(aaid!=null){
                    break;
                }
            }
            return aaid;
        }

        @Override
        public RewardAdBase loadRewardAd(Context context, String adId, AdSdkType sdkType, RewardAdListener adapter , boolean preLoad) {
            // The first member that returns a non-null reward ad wins, and later members are not
            // asked, so only that member and the ones before it see this load call.
            RewardAdBase adBase = null;
            for (AdvertiseApi api:apis){
                try {
                    if(null != api){
                        adBase=api.loadRewardAd(context,adId,sdkType,adapter,preLoad);
                    }
                }catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                if(adBase!=null){
                    break;
                }
            }
            return adBase;
        }

        @Override
        public void loadFaceBookNativeAd(Context context, String fbBookBottomAdId, ViewGroup adLayout) {
            // Each loaded member gets the same ad id and layout, and an error in one does not stop
            // the others.
            for (AdvertiseApi api:apis){
                try {
                    if(null != api){
                        api.loadFaceBookNativeAd(context,fbBookBottomAdId,adLayout);
                    }
                }catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }

        @Override
        public void onDestroy(Activity activity) {
            // Every member gets the destroy call, even if an earlier one throws.
            for (AdvertiseApi api:apis){
                try {
                    if(null != api){
                        api.onDestroy(activity);
                    }
                }catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }

        @Override
        public boolean isSupport(AdSdkType advertiseSdkType, AdType advertiseType) {
            // Example: if slot 0 is null and slot 1 answers true for (TOUTIAO, SPLASH), slots 2
            // and 3 are not asked and the result is true.
            boolean isSupport=false;
            for (AdvertiseApi api:apis){
                try {
                    if(null != api){
                        isSupport=api.isSupport(advertiseSdkType,advertiseType);
                    }
                }catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                if(isSupport){
                    break;
                }
            }
            return isSupport;
        }
    }
}
