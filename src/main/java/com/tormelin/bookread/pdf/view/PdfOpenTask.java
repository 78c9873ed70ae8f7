/*
 * Runs a plugin install request off the main thread, then on the main thread opens the PDF
 * recorded in its owning click listener and finishes the launching context if it is an
 * OpenFileActivity.
 */
package com.tormelin.bookread.pdf.view;

import android.os.AsyncTask;

import com.tormelin.OpenFileActivity;
import com.tormelin.plugin.PluginManager;

class PdfOpenTask extends AsyncTask<Integer, Integer, Boolean>{

	final PdfOpenClickListener owner;
	
	PdfOpenTask(PdfOpenClickListener owner) {
		this.owner = owner;
	}

	@Override
	protected Boolean doInBackground(Integer... _unused) {
		return initPlugin(_unused);
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		onOpenFinished(result);
	}
    
	protected Boolean initPlugin(Integer... _unused) {
		PluginManager.handleInstallRequest(1, (PluginManager.InstallCallback) null);
		// The result is always true, so onOpenFinished opens the PDF whatever the install request
		// did.
		return true;
	}
    
    protected void onOpenFinished(Boolean result) {
		super.onPostExecute(result);
		PdfViewActivity.openPdf(owner.context, owner.filePath, owner.pageIndex);
		if(owner.context != null && owner.context instanceof OpenFileActivity) {
			((OpenFileActivity)owner.context).finish();
		}
    }
}
