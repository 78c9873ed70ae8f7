/*
 * Receives the 32003 ad-list response and stores its ad list in the presenter's model. It then
 * calls onLoadFinished in every case: success, a bad result state or a pull error. In debug builds
 * the stored list is replaced by one built-in test ad.
 */
package com.tormelin.mvp.advertise;

import com.tormelin.AppConfig;
import com.tormelin.common.data.DataPullAdapter;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;
import java.util.List;

class AdvertisePullListener extends DataPullAdapter {
    final AdvertisePresenter presenter;

    AdvertisePullListener(AdvertisePresenter typedPresenter) {
        presenter = typedPresenter;
    }

    @Override
    public void onPulled(int id, Object data, DataPullover.PullResult pullResult) {
        // The cast relies on the pull in loadAd requesting Response_32003.
        handleResponse(id, (ProtocolData.Response_32003) data, pullResult);
    }

    public void handleResponse(int id, ProtocolData.Response_32003 response, DataPullover.PullResult pullResult) {
        // Only resultState 10000 counts as success. On any other state the model's list stays as
        // it was, which is null on a first load.
        if (response != null && response.resultState == 10000) {
            ((AdvertiseContract.Model) presenter.getModel()).setAds(response.adList);
            addDebugAd();
        } else {
            addDebugAd();
        }
        presenter.onLoadFinished();
    }

    private void addDebugAd() {
        // In debug builds this overwrites any list set from the response, so a debug run shows
        // just this one ad.
        if (AppConfig.DEBUG) {
            final List<ProtocolData.Advertise> debugAdList = new ArrayList<>();
            final ProtocolData.Advertise adItem = ProtocolData.getInstance().new Advertise();
            adItem.adType = 4;
            adItem.adsdkType = 3;
            adItem.gdsId = "YOUR_AD_SLOT_ID";
            debugAdList.add(adItem);
            ((AdvertiseContract.Model) presenter.getModel()).setAds(debugAdList);
        }
    }

    @Override
    public void onError(int id, int errorCode, DataPullover.PullResult pullResult) {
        // The adapter's own onError runs first; then come the same debug and finish steps as for a
        // response.
        super.onError(id, errorCode, pullResult);
        addDebugAd();
        presenter.onLoadFinished();
    }
}
