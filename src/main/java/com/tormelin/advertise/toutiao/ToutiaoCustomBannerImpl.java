package com.tormelin.advertise.toutiao;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.tormelin.R;
import com.tormelin.advertise.AdvertiseError;
import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.toutiao.manager.AdManagerProvider;
import com.tormelin.common.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 头条自定义Banner广告实现类
 */
public class ToutiaoCustomBannerImpl {

    /**
     * One actionButton field is shared by every ad loaded through this instance, so download
     * status updates always go to the button bound most recently.
     */
    private static final String TAG = "ToutiaoCustomBannerImpl";

    // 下载监听器
    private final TTAppDownloadListener downloadListener;
    // 行动按钮
    TextView actionButton;
    // 头条广告管理器
    private TTAdManager adManager;
    // 图片加载器
    private RequestManager imageLoader;

    // 构造方法
    public ToutiaoCustomBannerImpl(Context context) {
        // 初始化下载监听器
        downloadListener = new DownloadStatusListener(this);
        // 初始化广告管理器
        adManager = AdManagerProvider.getAdManager(context);
        // 初始化图片加载器
        imageLoader = Glide.with(context);
        // 请求权限（如果需要）
        adManager.requestPermissionIfNecessary(context);
    }

    /**
     * 加载原生广告
     * 
     * @param container 广告容器
     * @param adId 广告位ID
     * @param tag 标签
     * @param listener 广告监听器
     * @return 始终返回true
     */
    public boolean loadNativeAd(ViewGroup container, String adId, Object tag, AdListener listener) {
        // 创建头条广告加载器
        TTAdNative TAd = adManager.createAdNative(container.getContext());
        // 构建广告请求
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId)  // 广告位ID
                .setSupportDeepLink(true)  // 支持深度链接
                .setImageAcceptedSize(600, 100)  // 图片宽高
                .setNativeAdType(1)  // 原生广告类型
                .setAdCount(1)  // 广告数量
                .build();
        // Only exceptions thrown while issuing the request are caught. They are printed and
        // passed to the listener, and the method still returns true.
        try {
            // 加载原生广告
            TAd.loadNativeAd(adSlot, new NativeAdLoadListener(this, listener, adId, container));
        } catch (Throwable e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onAdError(new AdvertiseError(AdSdkType.TOUTIAO, AdType.BANNER, AdManagerProvider.appId, adId, -1, String.valueOf(e)));
            }
        }
        return true;
    }

    /**
     * 绑定原生广告视图
     * 
     * @param view 广告视图
     * @param nativeAd 原生广告对象
     * @param adId 广告位ID
     * @param listener 广告监听器
     */
    void bindNativeView(View view, TTNativeAd nativeAd, String adId, AdListener listener) {
        // 设置广告标题
        TextView titleView = view.findViewById(R.id.tv_native_ad_title);
        titleView.setText(nativeAd.getTitle());
        // 设置广告描述
        TextView descView = view.findViewById(R.id.tv_native_ad_desc);
        descView.setText(nativeAd.getDescription());
        // 设置不喜欢按钮
        ImageView dislikeView = view.findViewById(R.id.img_native_dislike);
        // bindDislike casts the view's context to Activity, so this view must be inflated with an
        // Activity context.
        bindDislike(nativeAd, dislikeView);
        // 设置广告图片
        boolean imageShown = false;
        if (nativeAd.getImageList() != null && !nativeAd.getImageList().isEmpty()) {
            // Only the first image of the list is used. A null or invalid image leaves the image
            // view to the icon (the layout has no icon view of its own).
            TTImage image = nativeAd.getImageList().get(0);
            if (image != null && image.isValid()) {
                imageLoader.load(image.getImageUrl()).into((ImageView) view.findViewById(R.id.iv_native_image));
                imageShown = true;
            }
        }
        // 设置广告图标
        TTImage icon = nativeAd.getIcon();
        if (!imageShown && icon != null && icon.isValid()) {
            imageLoader.load(icon.getImageUrl())
                    .into((ImageView) view.findViewById(R.id.iv_native_image));
        }
        // 设置行为按钮
        actionButton = view.findViewById(R.id.btn_native_creative);
        // Types 2 and 3 share one label. Any type not listed hides the button and shows a toast.
        switch (nativeAd.getInteractionType()) {
            case 2:
            case 3:
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("查看详情");
                break;
            case 5:
                // 设置拨号类型的广告样式
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("立即拨打");
                break;
            // Download-type ads get no fixed label here; DownloadStatusListener sets the text as
            // the download state changes. The cast below also needs an Activity context.
            case 4:
                // 设置下载类型的广告样式
                nativeAd.setActivityForDownloadApp((Activity) view.getContext());
                actionButton.setVisibility(View.VISIBLE);
                nativeAd.setDownloadListener(downloadListener);
                break;
            default:
                // 设置其他类型的广告样式
                actionButton.setVisibility(View.GONE);
                ToastUtil.showToast(view.getContext(), "交互类型异常");
                break;
        }
        // 注册广告交互监听
        List<View> clickViewList = new ArrayList<>();
        // The whole ad view is the click area and actionButton is the creative area.
        // NativeInteractionListener reports clicks on either one as a click.
        clickViewList.add(view);
        List<View> creativeViewList = new ArrayList<>();
        creativeViewList.add(actionButton);
        nativeAd.registerViewForInteraction((ViewGroup) view, clickViewList,
                creativeViewList, dislikeView, new NativeInteractionListener(this, listener, adId));
    }

    /**
     * 绑定不喜欢按钮
     * 
     * @param nativeAd 原生广告对象
     * @param dislikeView 不喜欢按钮视图
     */
    private void bindDislike(TTNativeAd nativeAd, View dislikeView) {
        // 获取不喜欢对话框
        TTAdDislike ttAdDislike = nativeAd.getDislikeDialog((Activity) dislikeView.getContext());
        // getDislikeDialog may return null. The click listener is still set and then ignores
        // clicks.
        if (ttAdDislike != null) {
            // 设置不喜欢交互回调
            ttAdDislike.setDislikeInteractionCallback(new DislikeCallback(this));
        }
        // 设置不喜欢按钮点击监听器
        dislikeView.setOnClickListener(new DislikeClickListener(this, ttAdDislike));
    }

    /**
     * 预加载广告，但实际上这个方法为空实现
     */
    public void preload(String adId, AdListener listener) {

    }
}
