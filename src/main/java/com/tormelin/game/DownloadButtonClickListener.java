/*
 * Handles a click on a row's progress button in the game download list. It first refreshes the
 * row's DownloadData from the download database. It then picks an action from the task status:
 * hand off to NdActionExecutor, restart the task through the activity's bound service, open or
 * install the finished game, or stop a running task. Service calls are skipped while the activity
 * has no downloadService.
 */
package com.tormelin.game;

import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.R;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.common.ToastUtil;
import com.tormelin.download.DownloadData;
import com.tormelin.util.Utils;
import com.tormelin.zone.ndaction.NdActionExecutor;

import java.io.File;

class DownloadButtonClickListener implements View.OnClickListener{
    final DownloadGameActivity.DownloadGameAdapter.ViewHolder2 holder;

    DownloadButtonClickListener(DownloadGameActivity.DownloadGameAdapter.ViewHolder2 base) {
        this.holder = base;
    }
    
    @Override
    public void onClick(View v) {
        if(!Utils.hasDebugFlags(v.getId(), 1000)){
            return;
        }
        // The tag is the DownloadData that ViewHolder2.bindData stored on the progress view.
        if (v.getTag() != null && v.getTag() instanceof DownloadData) {
            DownloadData data = (DownloadData) v.getTag();
            DownloadData pData = DbManager.getDownloadTaskDb().getDownloadData(data.getType(), data.getPackName());
            // When the database has the task, its copy replaces the tag, so later clicks on this
            // row start from it.
            if (pData != null) {
                v.setTag(pData);
                data = pData;
            }
            // The task's status. -1 goes to the action executor; 3, 4, 5 and 1 resume the task; 2
            // opens or installs the game; 0 stops the task.
            if (data.getStatus() == -1) {
                NdActionExecutor.executeDownloadNdAction(holder.getActivity(), true, data);
            } else if(data.getStatus() == 3 || data.getStatus() == 4 || holder.progressView.getText().toString().equalsIgnoreCase(holder.getActivity().getResources().getString(R.string.continue_game)) || data.getStatus() == 5 || data.getStatus() == 1){
                if (holder.getActivity().downloadService == null) {
                    return;
                }
                try {
                    holder.getActivity().downloadService.startTask(data.getType(),data.getPackName(),data.getName(),data.getVoiceName());
                    // State 0 is set locally so the next click on this row stops the task.
                    data.setStatus(0);
                    if (!TextUtils.isEmpty(data.getMd5()) && !TextUtils.isEmpty(data.getFileName())) {
                        // Shows getMd5 divided by getFileName as a whole percent; for example
                        // "250" and "1000" give 25%.
                        holder.progressView.setText(String.format("%d%%", (int)(100 * (Float.parseFloat(data.getMd5()) / Float.parseFloat(data.getFileName())))));
                    }
                }catch (RemoteException e){
                    e.printStackTrace();
                }
            }else if (data.getStatus() == 2) {
                if(Utils.isPackageInstalled(holder.getActivity(), data.getPackName())){
                    Utils.launchAppByPackage(data.getPackName());
                }else{
                    File file = new File(data.getFilePath());
                    // The APK is installed only from an existing regular file; otherwise the user
                    // is told to download again.
                    if (!file.isDirectory() && file.exists()) {
                        Utils.installApk(holder.getActivity(), data.getFilePath());
                    } else {
                        ToastUtil.show(holder.getActivity().getString(R.string.filenotfound_redownload));
                        return;
                    }
                }
            }else if (data.getStatus() == 0) {
                if (holder.getActivity().downloadService == null) {
                    return;
                }
                try {
                    holder.getActivity().downloadService.cancelTask(data.getType(), data.getPackName());
                    // Status 1 and the continue_game text make the next click take the resume
                    // branch.
                    data.setStatus(1);
                    holder.progressView.setText(R.string.continue_game);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
