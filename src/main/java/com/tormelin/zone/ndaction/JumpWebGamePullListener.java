/*
 * Decides how to open a game once the server replies, keeping every argument needed to fall back
 * on the owner's openBrowser. With resultState 10000, the browser is used when IsPlay is set or
 * DownloadUrl is empty. Otherwise an installed PackageName is launched, or a DownloadData for the
 * URL goes to the download executor. Each of those three branches stores a mode under pageTag in
 * the session: 2 for the browser, 1 for launch or download. Any other state, and any pull error,
 * go straight to openBrowser and store no mode.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.text.TextUtils;

import com.tormelin.StatisticsHelper;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.download.DownloadData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;

/** 打开微游戏 */
class JumpWebGamePullListener
  implements DataPullListener
{

    final JumpWebGameNdAction owner;
    final String gameName;
    final String gameUrl;
    final int gameId;
    final String packageName;
    final String sourceTag;
    final String pageTag;
    final String extraInfo;
    final boolean browserFlag;
    final boolean browserOption;
    final Activity activity;

    JumpWebGamePullListener(JumpWebGameNdAction owner, String gameName, 
            String gameUrl, int gameId, String packageName, String sourceTag, String pageTag, String extraInfo, 
            boolean browserFlag, boolean browserOption, Activity activity)
    {
        super();
        this.owner = owner;
        this.gameName = gameName;
        this.gameUrl = gameUrl;
        this.gameId = gameId;
        this.packageName = packageName;
        this.sourceTag = sourceTag;
        this.pageTag = pageTag;
        this.extraInfo = extraInfo;
        this.browserFlag = browserFlag;
        this.browserOption = browserOption;
        this.activity = activity;
        
    }

    @Override
    public void onPulled(int protocol, Object data, DataPullover.PullResult result)
    {
        handleResponse(protocol, (ProtocolData.Response_11023)data, result);
    }

    public void handleResponse(int i, ProtocolData.Response_11023 response, DataPullover.PullResult result)
    {
    	if(response.resultState == 10000)
        {
            if(response.IsPlay || TextUtils.isEmpty(response.DownloadUrl))
            {
            	// The protocol parameter is reused to hold the mode that is stored after the
            	// branches.
            	i = 2;
                owner.openBrowser(gameName,gameUrl,gameId, packageName, sourceTag, pageTag, extraInfo, browserFlag, browserOption);
            } else
            if(Utils.isPackageInstalled(owner.getActivity(), response.PackageName.trim()))
            {
            	i = 1;
                Utils.launchAppByPackage(response.PackageName.trim());
                StatisticsHelper.onEvent(owner.getActivity(), "30028", "\u4E66\u57CE_\u5FAE\u7AEF\u6253\u5F00\u6B21\u6570");
            } else
            {
            	i = 1;
                DownloadData downloadData = new DownloadData();
                // The download URL is carried in the voice-name field. The caller's packageName,
                // not the one in the reply, becomes the name, and type 20 and open mode 1 are
                // fixed values.
                downloadData.setVoiceName(response.DownloadUrl);
                downloadData.setName(packageName);
                downloadData.setType(20);
                downloadData.setOpenMode(1);
                NdActionExecutor.executeDownloadNdAction(activity, true, downloadData);
                StatisticsHelper.onEvent(owner.getActivity(), "30027", "\u4E66\u57CE_\u5FAE\u7AEF\u4E0B\u8F7D\u6B21\u6570");
            }
            Utils.setSessionInt(pageTag, i);
        }else
        {
            owner.openBrowser(gameName,gameUrl,gameId, packageName, sourceTag, pageTag, extraInfo, browserFlag, browserOption);
        }
    }

    @Override
    public void onError(int protocol, int errorCode, DataPullover.PullResult result)
    {
    	owner.openBrowser(gameName,gameUrl,gameId, packageName, sourceTag, pageTag, extraInfo, browserFlag, browserOption);
    }
}
