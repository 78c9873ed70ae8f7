/*
 * Applies online parameters from the analytics SDK to the app's static configuration. optString
 * and optInt return an empty string or the given default when a key is absent, and only a
 * non-empty or positive value overwrites the current setting, so a missing key keeps the local
 * default. Some keys also rebuild the fields derived from them.
 */
package com.tormelin;

import android.content.Context;
import android.text.TextUtils;

import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.download.url.UnionProxyConfig;
import com.ralmetix.protocol.base.CommonConfig;
import com.umeng.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONObject;

class OnlineConfigListener implements UmengOnlineConfigureListener {

    final AnalyticsAgent analyticsAgent;
    
    OnlineConfigListener(AnalyticsAgent analyticsAgent) {
        this.analyticsAgent = analyticsAgent;
    }
    @Override
    public void onDataReceived(JSONObject data) {
        // All keys share one try block, so an exception partway through leaves the earlier keys
        // applied and skips the rest.
        if(data != null){
            try {
                String shareBaseUrl = data.optString("share_base_url");
                if(!TextUtils.isEmpty(shareBaseUrl)) {
                    AppConfig2.shareBaseUrl = shareBaseUrl;
                }
                String apiReqUrls = data.optString("api_req_urls");
                if(!TextUtils.isEmpty(apiReqUrls)) {
                    AppConfig2.apiReqUrls = apiReqUrls;
                }
                String mpayReqUrl = data.optString("mpay_req_url_https");
                if(!TextUtils.isEmpty(mpayReqUrl)){
                    CommonConfig.mpayReqUrl = mpayReqUrl;
                    // A host H gives H/paysdk.ashx, and the format string takes two %d and five %s
                    // arguments in order.
                    CommonConfig.paySdkUrl = CommonConfig.mpayReqUrl+"/paysdk.ashx";
                    CommonConfig.paySdkUrlFormat = CommonConfig.mpayReqUrl+"/paysdk.ashx?MerchantID=%d&AppID=%d&ParserVer=%s&Ver=%s&SessionID=%s&DynamicAppKey=%s&Sign=%s";
                }
                String upgradeUrl = data.optString("softupdate_req_url_new");
                if(!TextUtils.isEmpty(upgradeUrl)){
                    AppConfig2.upgradeBaseUrl = upgradeUrl;
                    // The updater path matches AppConfig2.bookUpdatePath; this overrides the
                    // resource value until initResourceStrings runs again.
                    AppConfig2.appUpdateUrl = AppConfig2.upgradeBaseUrl+ "/UpdaterService/ResUpdater/request.ashx?domain=checkbookupdate";
                }
                String imgUrl = data.optString("img_req_url");
                if(!TextUtils.isEmpty(imgUrl)){
                    AppConfig2.imgBaseUrl = imgUrl;
                    // These are recomputed because they were joined at class load and would
                    // otherwise keep the old base.
                    AppConfig2.viaFlyApkUrl = AppConfig2.imgBaseUrl + AppConfig2.viaFlyApkPath;
                    AppConfig2.smileyImageZipUrl = AppConfig2.imgBaseUrl + AppConfig2.smileyImageZipPath;
                }
                int showPriseChapterDiscount = data.optInt("show_prise_chapter_dis",-1);
                // -1 is the default when the key is absent, and 0 is also ignored.
                if(showPriseChapterDiscount > 0){
                    AppConfig2.showPriseChapterDiscount = showPriseChapterDiscount;
                }
                String coinPayTip = data.optString("coin_pay_tip","");
                if(!TextUtils.isEmpty(coinPayTip)){
                    CommonConfig.coinPayTip = coinPayTip;
                }
                // the store's online novels, kept where SynopsisHelper reads them ("id_type#id_type")
                String ndlBookIds = data.optString("online_ndl_bookid");
                if(!TextUtils.isEmpty(ndlBookIds)){
                    // commit writes synchronously on the calling thread, and its result is not
                    // checked.
                    ApplicationInit.appContext.getSharedPreferences("onlineData", Context.MODE_PRIVATE).edit()
                            .putString("online_ndl_bookid", ndlBookIds).commit();
                }
                String unionApiHost = data.optString("unionProxyApiHost");
                if(!StringUtil.isEmpty(unionApiHost)){
                    UnionProxyConfig.unionProxyApiHost = unionApiHost;
                }
                String unionWebHost = data.optString("unionProxyWebHost");
                if(!StringUtil.isEmpty(unionWebHost)){
                    UnionProxyConfig.unionProxyWebHost = unionWebHost;
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
