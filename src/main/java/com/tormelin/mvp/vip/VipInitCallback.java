package com.tormelin.mvp.vip;

import com.ralmetix.util.AppInitializer;

/**
 * The pay service's channels have come (AppInitializer): the VIP screen's pay channels are built
 * again for the offers already shown.
 */
class VipInitCallback implements AppInitializer.InitCallback {
    final VipPresenter presenter;

    VipInitCallback(VipPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFinished() {
        VipContract.Model model = (VipContract.Model) presenter.getModel();
        if (model.getResponse() != null && presenter.getView() != null) {
            model.setResponse(model.getResponse());
            presenter.pushMembers();
        }
    }
}
