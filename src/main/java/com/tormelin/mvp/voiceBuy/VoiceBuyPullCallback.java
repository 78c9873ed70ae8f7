/*
 * Handles the Response_112 pull for the voice purchase screen. On success it stores the response
 * in the model and shows the title, price and balance text; other result states and pull errors go
 * to the presenter's onPullFailed().
 */
package com.tormelin.mvp.voiceBuy;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

class VoiceBuyPullCallback implements DataPullListener {

    final VoiceBuyPresenter presenter;

    VoiceBuyPullCallback(VoiceBuyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPulled(int requestCode, Object result, DataPullover.PullResult pullResult) {
        // The result is cast without a check, so a pull that delivers any other type throws
        // ClassCastException here.
        handleResponse(requestCode, (ProtocolData.Response_112) result, pullResult);
    }

    public void handleResponse(int requestCode, ProtocolData.Response_112 response, DataPullover.PullResult pullResult) {
        // Only a resultState of 10000 counts as success. A success that arrives after the view is
        // gone is dropped, while a failure reaches onPullFailed() either way.
        if(response.resultState == 10000){
            if (presenter.getView() != null){
                ((VoiceBuyContract.BuyModel) presenter.getModel()).setBuyInfo(response);
                ((VoiceBuyContract.BuyView) presenter.getView()).showBuyInfo(
                        ((VoiceBuyContract.BuyModel) presenter.getModel()).getBuyTitle(),
                        ((VoiceBuyContract.BuyModel) presenter.getModel()).getPriceText(),
                        ((VoiceBuyContract.BuyModel) presenter.getModel()).getBalanceText());
                ((VoiceBuyContract.BuyView) presenter.getView()).hideWaiting();
            }
        }else {
            presenter.onPullFailed();
        }
    }

    @Override
    public void onError(int requestCode, int responseCode, DataPullover.PullResult pullResult) {
        if (presenter.getView() != null) {
            ((VoiceBuyContract.BuyView) presenter.getView()).hideWaiting();
            presenter.onPullFailed();
        }
    }
}
