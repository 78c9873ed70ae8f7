/*
 * Handles the reply to a data pull that carries either a list of root entries or a list of ad
 * entries, read through the owning AdvRequest's context, key prefix, checker and tag. The root
 * list wins: when it is non-null and non-empty, the ad list is never looked at, even if it is
 * filled too. From the root list at most one image is copied, for the first entry that
 * AdvChecker.needsRefresh accepts. From the ad list every built item's image is copied, and items
 * inside their time window also go to Utils.setAdImgStr.
 */
package com.tormelin.home;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;

import java.util.ArrayList;

class PandaInfoPullHandler implements DataPullListener {
    final AdvRequest owner;

    PandaInfoPullHandler(AdvRequest owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onPulled(int protocolType, Object data,
                         DataPullover.PullResult result) {
        // The cast expects a Response_1012; any other non-null object throws ClassCastException
        // here.
        handlePulledResponse(protocolType, (ProtocolData.Response_1012) data, result);
    }

    @SuppressWarnings("unused")
    public void handlePulledResponse(int protocolType, ProtocolData.Response_1012 data,
                                     DataPullover.PullResult result) {
        if (data != null && data.pandaRootInfoList != null
                && !data.pandaRootInfoList.isEmpty()) {
            for (int i = 0, size = data.pandaRootInfoList.size(); i < size; i++) {
                ProtocolData.PandaRootInfo pp = data.pandaRootInfoList.get(i);
                // Null entries are skipped and are never treated as needing a refresh.
                if (pp == null) {
                    continue;
                }
                if (AdvChecker.needsRefresh(owner.context, pp.name, pp.version)) {
                    AdvChecker.copyAdFile(owner.advChecker, owner.keyPrefix + pp.iD,
                            pp.imgSrc);
                    // This return ends the whole handler, so later entries are not checked even if
                    // they also need a refresh.
                    return;
                }
            }
        } else if (data != null && data.pandaAdvInfoList != null
                && !data.pandaAdvInfoList.isEmpty()) {
            AdvInfoStore.save(data.pandaAdvInfoList, owner.advTag);
            ArrayList<AdvItem> advItems = (ArrayList<AdvItem>) owner.advChecker
                    .buildAdvList(data.pandaAdvInfoList,
                            owner.advTag);
            for (int i = 0; i < advItems.size(); i++) {
                AdvItem pp = advItems.get(i);
                if (null == pp)
                    continue;
                
                long currentTime = System.currentTimeMillis();
                // Both bounds are inclusive. With start 10:00, end 18:00 and now 12:00, the image
                // is copied and set as current; at 19:00 it is only copied. In-window items call
                // setAdImgStr in list order.
                if(TimeUtil.toMillis(pp.startTime) <= currentTime && TimeUtil.toMillis(pp.endTime) >= currentTime){
                	AdvChecker.copyAdFile(owner.advChecker, pp.key,
                    		pp.imgSrc);
                    // 在有效期内的广告图设为当前广告图
                    Utils.setAdImgStr(pp.imgSrc);
                }else{
                	AdvChecker.copyAdFile(owner.advChecker, pp.key,
                    		pp.imgSrc);
                }
            }
        }
    }

    /**
     * Failed pulls are ignored, so stored images and the current ad image are left as they were.
     */
    @Override
    public void onError(int type, int id, DataPullover.PullResult s) {

    }
}
