/*
 * Runs on the UI thread after a font registers. It turns each font marked with price -5 into -1
 * and then refreshes the activity's list through updateFontList. With no font list, nothing
 * happens.
 */
package com.tormelin.setting;

import com.tormelin.netprotocol.ProtocolData;

class FontPriceResetRunnable implements Runnable {
    final FontDownloadThread task;

    FontPriceResetRunnable(FontDownloadThread fontdownloadthread) {
        this.task = fontdownloadthread;
    }

    @Override
    public void run() {
        if (this.task.activity.fontList != null) {
            for (int i = 0; i < this.task.activity.fontList.size(); i++)
                if (((ProtocolData.FontInfo) this.task.activity.fontList.get(i)).price == -5)
                    ((ProtocolData.FontInfo) this.task.activity.fontList.get(i)).price = -1;

            this.task.activity.updateFontList(this.task.activity.fontList);
        }
    }
}
