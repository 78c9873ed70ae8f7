/*
 * Click handler for the download items of the chapter menu. The view tag's ItemIndexTag index
 * selects the option. Each option records a statistics event, dismisses the menu dialog and, when
 * the network is available, passes the index to owner.actionListener.onDownload. Tags of any other
 * type, and indexes outside 0–2, do nothing.
 */
package com.tormelin.zone.chapterdownload;

import android.view.View;

import com.tormelin.R;
import com.tormelin.StatisticsHelper;
import com.tormelin.common.ToastUtil;
import com.tormelin.download.DownloadManager;

class MenuClickListener implements android.view.View.OnClickListener {
	final ChapterMenuController owner;
	
	MenuClickListener(final ChapterMenuController owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		Object obj = v.getTag();
		if (obj != null && obj instanceof ChapterBuyDialogs.ItemIndexTag) {
			int tag = ((ChapterBuyDialogs.ItemIndexTag) obj).index;
			// Each index is passed on unchanged as onDownload's first argument, with both
			// remaining arguments null.
			switch(tag) {
			case 0:
				StatisticsHelper.onEvent(owner.activity, "40006", "目录_菜单_下载所有免费章节");
				
				owner.dismissDialog();
				
				if (DownloadManager.isNetworkAvailable()) {
					// A missing actionListener makes the click end after the dialog closes, with
					// no download and no message.
					if (owner.actionListener != null) {
						owner.actionListener.onDownload(0, null, null);
					}
				} else {
					ToastUtil.show(R.string.common_message_netConnectFail);
					owner.finishActivity();
				}
				break;

			case 1:
				StatisticsHelper.onEvent(owner.activity, "40007", "目录_菜单_下载20章");
				
				owner.dismissDialog();
				
				if (DownloadManager.isNetworkAvailable()) {
					if (owner.actionListener != null) {
						owner.actionListener.onDownload(1, null, null);
					}
				} else {
					ToastUtil.show(R.string.common_message_netConnectFail);
					owner.finishActivity();
				}
				break;

			case 2:
				StatisticsHelper.onEvent(owner.activity, "40008", "目录_菜单_下载剩余全部");
				owner.dismissDialog();
				if (DownloadManager.isNetworkAvailable()) {
					if (owner.actionListener != null) {
						owner.actionListener.onDownload(2, null, null);
					}
				} else {
					// Unlike indexes 0 and 1, a network failure here only shows the toast and
					// keeps the activity open.
					ToastUtil.show(R.string.common_message_netConnectFail);
				}
				break;
			}
		}
	}
}
