/*
 * Popup dismiss callback that clears a wizard's entry from WizardHelper.wizardStates, frees its
 * guide images and notifies the caller's callback.
 */
package com.tormelin.common.guide;

import android.widget.PopupWindow;

import com.tormelin.R;
import com.tormelin.common.BitmapUtil;
import com.tormelin.common.guide.WizardHelper.Wizard;
import com.tormelin.common.guide.WizardHelper.WizardCallback;
import com.tormelin.common.guide.WizardHelper.WizardState;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.Utils;

final class WizardDismissListener implements PopupWindow.OnDismissListener {
	final Wizard wizard;
	final WizardCallback listener;
	WizardDismissListener(Wizard wizard, WizardCallback listener) {
		this.wizard = wizard;
		this.listener = listener;
	}

	public void onDismiss() {
		if (wizard == null || !Utils.isMainThread()) {
			return;
		}
		
		// remove makes this act once per shown wizard: a second dismiss finds no state and does
		// nothing more.
		WizardState state = WizardHelper.wizardStates.remove(wizard);
		if (state!=null&&!state.isInvalid()) {
			// 释放引导图资源，按枚举序号区分
			try {
				switch (wizard.ordinal()) {
				case 2:
					// Page turn mode 1 releases one image; any other mode releases three.
					if(ReadSettings.getInstance().getPageTurnMode()==1){
						BitmapUtil.releaseDrawable(R.drawable.wizard_lr_text);
					}
					else{
					BitmapUtil.releaseDrawable(R.drawable.wizard_ud_pre);
					BitmapUtil.releaseDrawable(R.drawable.wizard_ud_menu);
					BitmapUtil.releaseDrawable(R.drawable.wizard_ud_next);
					}
					break;
				case 0:
					BitmapUtil.releaseDrawable(R.drawable.wizard_last);
					break;
				case 8:
					BitmapUtil.releaseDrawable(R.drawable.wizard_chapter_update);					
					break;
				default:
					break;
				}
			} catch (Exception ignored) {
			}

			if (listener != null) {
				listener.onDismiss(wizard);
			}

			System.gc();
		}
	}
}
