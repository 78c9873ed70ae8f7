/*
 * Drives the show animation of the name-edit box. The view becomes visible when the animation
 * starts, and when it ends the edit field takes focus, the cursor moves to the end, and the soft
 * keyboard opens.
 */
package com.tormelin.bookshelf;

import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;

import com.tormelin.R;
import com.tormelin.util.Utils;

class ShowEditAnimationListener implements Animation.AnimationListener{
	
	final BookShelfEditor panel;
	final View view;
	
	ShowEditAnimationListener(BookShelfEditor panel, View view)
	{
		this.panel = panel;
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
		view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		// The view must contain an EditText with id edit_view.
		EditText nameEdit =(EditText)view.findViewById(R.id.edit_view);
		
		nameEdit.requestFocus();
		nameEdit.setSelection(nameEdit.getText().length());
		Utils.showSoftInput(nameEdit);
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
		
	}
}
