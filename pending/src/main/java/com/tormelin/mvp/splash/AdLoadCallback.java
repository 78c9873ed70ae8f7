/*
 * Receives the result of the ad list request, stores any ads in the presenter's model, then hands
 * control back through presenter.onLoadFinished. A good result, a bad result and a transport error
 * all end in that call. On failure the model gets a fixed list only when AppConfig.TEST_AD is set.
 */
package com.tormelin.mvp.splash;

import com.tormelin.AppConfig;
import com.tormelin.common.data.DataPullCallback;
import com.tormelin.common.data.ProtocolRequest;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;
import java.util.List;

class AdLoadCallback extends DataPullCallback
{
    final SplashPresenter presenter;

    AdLoadCallback(SplashPresenter presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public void onPulled(int p_responseType, Object response, ProtocolRequest.RequestData requestData)
    {
        // The cast assumes the request was pulled as Response_32003, as SplashPresenter.loadAds
        // does; any other type throws ClassCastException here.
        handleResponse(p_responseType, (ProtocolData.Response_32003) response, requestData);
    }

    /**
     * 处理协议
     * @param p_responseType 响应类型
     * @param response 广告数据
     * @param requestData 请求信息
     */
    public void handleResponse(int p_responseType, ProtocolData.Response_32003 response, ProtocolRequest.RequestData requestData)
    {
        // Only resultState 10000 counts as success. A null response or any other state takes the
        // fallback path instead.
        if (response != null && response.resultState == 10000)
        {
            ((SplashContract.Model) presenter.getModel()).setAdList(response.adList);
        } else
        {
            showFallbackAds();
        }

        presenter.onLoadFinished();
    }

    /**
     * 加载失败时，在测试开关打开的情况下使用备用广告。
     */
    private void showFallbackAds()
    {
        // With the switch off nothing is written, so the model's list stays as it was, which is
        // null on a fresh AdModelImpl.
        if (AppConfig.TEST_AD)
        {
            List<ProtocolData.Advertise> adList = new ArrayList<>();
            ProtocolData.Advertise ad = ProtocolData.getInstance().new Advertise();
            ad.adType = 4;
            ad.adsdkType = 1;
            ad.gdsId = "AD_SLOT_ID_1";
            ad.gdsId = "AD_SLOT_ID_1_error";
            adList.add(ad);

            ad = ProtocolData.getInstance().new Advertise();
            ad.adType = 4;
            ad.adsdkType = 2;
            ad.gdsId = "AD_SLOT_ID_2";
            adList.add(ad);

            ad = ProtocolData.getInstance().new Advertise();
            ad.adType = 4;
            ad.adsdkType = 3;
            ad.gdsId = "AD_SLOT_ID_3";
            adList.add(ad);
            ((SplashContract.Model) presenter.getModel()).setAdList(adList);
        }
    }

    @Override
    public void onError(int p_errorType, int errCode, ProtocolRequest.RequestData requestData)
    {
        // Ends the same way as a bad result: the fallback list, then the presenter's once-only
        // finish.
        super.onError(p_errorType, errCode, requestData);
        showFallbackAds();
        presenter.onLoadFinished();
    }
}
