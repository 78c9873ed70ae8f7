/*
 * Builds a FormView's content view from its stored contentData and contentOptions inside an
 * AsynTask19, then attaches the result to the form.
 */
package com.tormelin.zone.style.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tormelin.zone.style.AsynTask19;

class FormLoadTask extends AsynTask19<Void, Void, View> {
	final FormView formView;

	FormLoadTask(FormView formView) {
		this.formView = formView;
	}

	@Override
	protected View doInBackground(Void... params) {
		return formView.createContent(formView.contentData, formView.contentOptions);
	}

	@Override
	protected void onPostExecute(View result) {

		// A null result only clears contentLoading, so the form stays without content and can try
		// loading again.
		if (result == null) {
			formView.contentLoading = false;
		} else {
			// Layout params are taken from the view itself, then from the form's generator, and
			// finally a match-parent width and wrap-content height default. The cast requires any
			// existing params to be FrameLayout.LayoutParams.
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) result.getLayoutParams();
			if (layoutParams == null) {
				layoutParams = formView.generateContentLayoutParams();
			}

			if (layoutParams == null) {
				layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			formView.attachContent(result, layoutParams);
		}
	}

}
