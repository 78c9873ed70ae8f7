/*
 * Handles the 40071 VIP response for VipPresenter. It hides the waiting indicator first. On
 * success it stores the response in the model, which rebuilds the pay member list, and pushes the
 * response, the tab and the members to the view. Otherwise it shows an error toast.
 */
package com.tormelin.mvp.vip;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

class VipDataListener implements DataPullListener {
    final VipPresenter presenter;

    VipDataListener(VipPresenter mPresenter) {
        presenter = mPresenter;
    }

    @Override
    public void onPulled(int id, Object data, DataPullover.PullResult pullResult) {
        handleResponse(id, (ProtocolData.Response_40071) data, pullResult);
    }

    public void handleResponse(int id, ProtocolData.Response_40071 response, DataPullover.PullResult pullResult) {
        ((VipContract.View) presenter.getView()).hideWaiting();
        // Only resultState 10000 counts as success; any other state toasts the server's errMsg and
        // leaves the model unchanged.
        if (response.resultState == 10000) {
            ((VipContract.Model) presenter.getModel()).setResponse(response);

            // setResponse must come first, because pushResponse, pushTab and pushMembers all read
            // what it stored.
            presenter.pushResponse();

            presenter.pushTab();
            presenter.pushMembers();
        } else {
            ToastUtil.showError(response.errMsg);
        }
    }

    @Override
    public void onError(int id, int errorCode, DataPullover.PullResult pullResult) {
        ((VipContract.View) presenter.getView()).hideWaiting();
        // A failed pull shows only its numeric error code.
        ToastUtil.showError("errorCode:" + errorCode);
    }
}
