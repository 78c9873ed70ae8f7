/*
 * Opens a confirmation dialog on a long press of a game row and hands the list and position to
 * DeleteConfirmListener, which deletes the task if the user confirms. Returning true consumes the
 * long press, so no click follows.
 */
package com.tormelin.game;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.R;
import com.tormelin.widget.dialog.ConfirmDialog;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener{
	final DownloadGameActivity activity;

	ItemLongClickListener(DownloadGameActivity a) {
		this.activity = a;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		 ConfirmDialog dialog = new ConfirmDialog( activity, R.string.tip_title_humoral,
					   R.string.download_delete_tip, R.string.cancel, R.string.common_btn_confirm);
		 	dialog.setConfirmDialogListener(new DeleteConfirmListener(this, parent, position));
			dialog.show();
		    return true;
	}

}
