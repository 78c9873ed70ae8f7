package com.tormelin.zone.ndaction;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.UrlUtil;

import java.net.URLDecoder;

final class PandaCoinHandler implements ParamUtils.ParamHandler {
    @Override
    public void handle(NdAction.ActionParams params, String data) {
        // If decoding fails, the key stays unset instead of holding the raw text.
        try {
            data = URLDecoder.decode(data);
            params.putParam("message_recharge_panda_coin", UrlUtil.normalize(data));
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
