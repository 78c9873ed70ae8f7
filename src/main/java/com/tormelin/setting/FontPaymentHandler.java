/*
 * Payment handler for the font at fontIndex in fontList. When that font is already bought,
 * isPayable starts its download. It builds a type-12 DownloadData carrying the font's download URL
 * as voice name and the font name as name, and runs it through NdActionExecutor. The check returns
 * true in every case. A non-null result message is shown, and the other hooks do nothing.
 */
package com.tormelin.setting;

import android.app.Activity;

import com.tormelin.AppConfig2;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.ToastUtil;
import com.tormelin.download.DownloadData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.payment.PaymentEntity;
import com.tormelin.payment.PaymentHandler;
import com.tormelin.util.TextConverter;
import com.tormelin.zone.ndaction.NdActionExecutor;

import java.util.ArrayList;

class FontPaymentHandler extends PaymentHandler {
    final int fontIndex;
    final ArrayList fontList;
    final FontAdapter owner;

    FontPaymentHandler(FontAdapter fontadapter, Activity activity, PaymentEntity paymententity, ArrayList arraylist, int i) {
        super(activity, paymententity);
        this.owner = fontadapter;
        this.fontList = arraylist;
        this.fontIndex = i;
    }

    @Override
    public boolean isPayable(PaymentEntity paymententity) {
        if (((ProtocolData.FontInfo) fontList.get(fontIndex)).hasBuy) {
            DownloadData downloaddata = new DownloadData();
            downloaddata.setVoiceName(((ProtocolData.FontInfo) fontList.get(fontIndex)).downloadUrl);
            String s;
            // When AppConfig2.flagBf is set, the name is converted; FontDownloadThread calls
            // convertBack on it before displaying it.
            if (AppConfig2.flagBf)
                s = TextConverter.getInstance().convert(((ProtocolData.FontInfo) fontList.get(fontIndex)).fontName);
            else
                s = ((ProtocolData.FontInfo) fontList.get(fontIndex)).fontName;
            downloaddata.setName(s);
            // FontDownloadListener acts only on progress reports with this value, 12.
            downloaddata.setType(12);
            NdActionExecutor.executeDownloadNdAction((Activity) owner.activity, downloaddata);
            // owner.activity must be a TypefaceActivity, or these casts throw ClassCastException.
            if (((TypefaceActivity) owner.activity).isLowVersion())
                ToastUtil.showMessage(com.tormelin.R.string.low_version_font_loadtip);
        }
        // true is returned whether or not the download branch ran.
        return true;
    }

    @Override
    public void onFailure(ResultMessage resultmessage, PaymentEntity paymententity) {
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onResult(ResultMessage resultmessage, PaymentEntity paymententity) {
        // A null result is ignored.
        if (resultmessage != null) {
            resultmessage.show();
        }
    }

    @Override
    public void onStart(PaymentEntity paymententity) {
    }
}
