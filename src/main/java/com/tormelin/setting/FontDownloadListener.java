/*
 * Download callback for the typeface screen that reacts only to progress reports with first
 * argument 12. FontPaymentHandler gives font downloads this same value through setType. For each
 * font row whose key (font string, underscore, font name) equals the reported name, it updates
 * that row's progress bar and hides the download icon. At 100 or more it also marks the font with
 * price -5 and hands the list back to the activity. The other callbacks are empty, onCompleted
 * only forwards to the empty onPaused, and asBinder returns null.
 */
package com.tormelin.setting;

import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.tormelin.R;
import com.tormelin.download.DownloadCallback;
import com.tormelin.netprotocol.ProtocolData;

class FontDownloadListener implements DownloadCallback {
    final TypefaceActivity activity;

    FontDownloadListener(TypefaceActivity typefaceactivity) {
        activity = typefaceactivity;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onRemoved(int i, String s) throws RemoteException {
    }

    @Override
    public void onListChanged() throws RemoteException {
    }

    @Override
    public void onPaused(int i, String s) throws RemoteException {
    }

    @Override
    public void onProgress(int i, String s, int j) throws RemoteException {
        // Reports for other types, or with no adapter, are ignored.
        if (i == 12 && activity.getFontAdapter() != null) {
            int k = activity.getFontAdapter().getItems().size();
            FontAdapter fontadapter = activity.getFontAdapter();
            // i is reused as the row index, so the reported type is no longer available inside the
            // loop.
            for (i = 0; i < k; i++) {
                // If R.string.font reads F and fontName is Kai, only a reported name of exactly
                // "F_Kai" matches.
                if ((activity.getString(R.string.font) + "_" + ((ProtocolData.FontInfo) fontadapter.getItems().get(i)).fontName).equals(s)) {
                    // The adapter's item id doubles as the row's view id; a row not currently on
                    // screen gives null and is skipped.
                    View view = activity.findViewById((int) fontadapter.getItemId(i));
                    if (view != null) {
                        // 0 is View.VISIBLE and 8 is View.GONE. Low-version devices keep the bar
                        // hidden but still store the progress.
                        if (!activity.isLowVersion()) {
                            ((ProgressBar) view.findViewById(R.id.download_bar)).setVisibility(0);
                            ((ProgressBar) view.findViewById(R.id.download_bar)).setProgress(j);
                            ((ImageView) view.findViewById(R.id.font_need_load)).setVisibility(8);
                        } else {
                            ((ProgressBar) view.findViewById(R.id.download_bar)).setVisibility(8);
                            ((ProgressBar) view.findViewById(R.id.download_bar)).setProgress(j);
                            ((ImageView) view.findViewById(R.id.font_need_load)).setVisibility(8);
                        }
                        // Price -5 marks a finished download; FontPriceResetRunnable later turns
                        // it into -1.
                        if (j >= 100) {
                            ((ImageView) view.findViewById(R.id.font_need_load)).setVisibility(8);
                            ((ProtocolData.FontInfo) fontadapter.getItems().get(i)).price = -5;
                            activity.fontList = fontadapter.getItems();
                        }
                        // On other versions the list is redrawn after every matching report.
                        if (!activity.isLowVersion())
                            activity.refreshList();
                    }
                }
            }
        }
    }

    @Override
    public void onWaiting(int i, String s) throws RemoteException {
    }

    @Override
    public void onError(int i, String s) throws RemoteException {
    }

    @Override
    public void onBytesReceived(int i, String s, long l, long l1) throws RemoteException {
    }

    @Override
    public void onStarted(int i, String s) throws RemoteException {
    }

    @Override
    public void onCompleted(int i, String s) throws RemoteException {
        onPaused(i, s);
    }

    @Override
    public void onLengthReceived(int i, String s, long l) throws RemoteException {
    }
}
