/*
 * Handles a pulled skin response. It extracts the APK file name from the download URL, builds a
 * SkinBean from the response, and stores it in the cache when it differs from the cached one.
 * Unless the bean is out of date, it starts DownApkService when the skin file is absent locally or
 * the bean changed.
 */
package com.tormelin.skin;

import android.content.Context;
import android.content.Intent;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.admode.download.DownApkService;
import com.tormelin.netprotocol.ProtocolData;

import java.io.File;

final class SkinUpdateCallback implements DataPullListener {
    final Context context;

    SkinUpdateCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onPulled(int pullId, Object inPara, DataPullover.PullResult result) {
        // inPara is cast to Response_40035, so the pull must deliver that type.
        handleResponse(pullId, (ProtocolData.Response_40035) inPara, result);
    }

    public void handleResponse(int pullId, ProtocolData.Response_40035 resp, DataPullover.PullResult result) {
        if (resp == null)
            return;
        String downUrl = resp.downUrl;

        if (StringUtil.isEmpty(downUrl)) {
            Logger.debug("请求skin方法返回的数据中 无 skin 的apk路径");
            return;
        }

        int indexOf = downUrl == null ? -1 : downUrl.lastIndexOf(File.separator);

        if (!downUrl.contains(".apk")) {
            Logger.debug("请求skin方法返回的数据中 无 .apk");
            return;
        }

        // Example: for a URL ending in /skins/red.apk, indexOf points at the last slash,
        // packageName becomes "/red.apk" with the slash kept, and the substring below strips the
        // slash and extension to give "red".
        String packageName = indexOf < 0 ? "" : downUrl.substring(indexOf, downUrl.lastIndexOf(".apk") + 4);

        SkinBean cache = SkinManager.loadFromCache(context);
        SkinBean bean = new SkinBean();
        bean.skinId = resp.skinId;
        bean.url = downUrl;
        bean.beginTime = resp.beginTime;
        bean.endTime = resp.endTime;
        bean.topFont = resp.topFont;
        bean.topOnFontColor = resp.topOnFontColor;
        bean.topOffFontColor = resp.topOffFontColor;
        bean.bottomFont = resp.bottomFont;
        bean.bottomOffFontColor = resp.bottomOffFontColor;
        bean.bottomOnFontColor = resp.bottomOnFontColor;
        bean.pageColor = resp.pageColor;
        bean.packageName = packageName.substring(1, packageName.lastIndexOf("."));

        // Computed before saving, so the download check below still knows whether this response
        // differed from the previous cache.
        boolean bean_update = !bean.equals(cache);

        if (bean_update) {
            SkinManager.saveToCache(context, bean);
        }

        // An out-of-date bean has already been cached by this point, but no download starts.
        if (bean.isOutDate()) {
            return;
        }

        // The leading separator in packageName still joins under SKIN_PATH_ROOT, so getParent
        // below gives that root directory.
        File locFile = new File(SkinManager.SKIN_PATH_ROOT, packageName);
        // 本地不存在皮肤，或者网络数据来源 与 缓存不一致
        if (!locFile.exists() || bean_update) {
            Intent server = new Intent(context, DownApkService.class);
            server.putExtra("path", locFile.getParent());
            // DownApkService saves the file as this name plus ".apk", which is locFile
            server.putExtra("file", bean.packageName);
            server.putExtra("url", downUrl);
            ApplicationInit.appContext.startService(server);
        }
    }

    @Override
	public void onError(int pullId, int pullType, DataPullover.PullResult result) {

	}
}
