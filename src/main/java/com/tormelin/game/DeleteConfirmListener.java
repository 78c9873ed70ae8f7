/*
 * Runs after the user answers the delete prompt opened by ItemLongClickListener; doButton1 does
 * nothing. doButton2 removes the long-pressed DownloadData from the list. When the download
 * service is bound and the database still has the task, it also pauses the task unless its status
 * is 2, then deletes the task's file and database row.
 */
package com.tormelin.game;

import android.widget.AdapterView;

import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.download.DownloadData;
import com.tormelin.util.file.FileBytes;
import com.tormelin.widget.dialog.ConfirmDialog;

import java.io.File;

class DeleteConfirmListener implements ConfirmDialog.ConfirmDialogListener{
	final ItemLongClickListener par;
	final AdapterView adapterView;
	final int position;
	
	DeleteConfirmListener(ItemLongClickListener listener, AdapterView view, int position) {
		this.par = listener;
		this.adapterView = view;
		this.position = position;
	}

	@Override
	public void doButton2() {
		 // Rows whose adapter item is missing or is not a DownloadData are left untouched.
		 if(adapterView.getAdapter().getItem(position) == null || !(adapterView.getAdapter().getItem(position) instanceof DownloadData)){
       	 	 		return;
       	  }
       	  DownloadData data = (DownloadData)adapterView.getAdapter().getItem(position);
       	  if (par.activity.adapter != null) {
				par.activity.adapter.getItems().remove(data);
				par.activity.adapter.notifyDataSetChanged();
			}
       	  
       	  // pData, not the list item, supplies the status, file path and keys for the clean-up
       	  // below.
       	  DownloadData pData = DbManager.getDownloadTaskDb().getDownloadData(data.getType(), data.getPackName());
       	    /** 服务存在 **/
				if (par.activity.serviceBound && pData != null) {
					try {
						if (pData.getStatus() != 2) {
							par.activity.downloadService.pauseTask(
									pData.getType(), pData.getPackName());
						}
						File file = new File(pData.getFilePath());
						if (file.exists()) {
							FileBytes.delete(file);
						}
						DbManager.getDownloadTaskDb().deleteDownloadData(pData.getType(),
								pData.getPackName());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Runs in every case past the type check, so the empty layout shows once the last
				// row is removed.
				par.activity.refreshEmptyState();
	}

	@Override
	public void doButton1() {
		
	}

}
