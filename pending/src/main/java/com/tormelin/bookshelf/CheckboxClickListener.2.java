package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.R;

class CheckboxClickListener implements View.OnClickListener{

	final BookShelfEditor.FolderListAdapter holder;

	CheckboxClickListener(BookShelfEditor.FolderListAdapter holder)
	{
		this.holder = holder;
	}

	@Override
	public void onClick(View v)
	{
		// Flips holder.enabled and swaps the checkbox image so that the two always match.
		if(holder.enabled) {
			holder.hintView.setBackgroundResource(R.drawable.checkbox_2_unsel);
			holder.enabled = false;
		}
		else
		{
			holder.hintView.setBackgroundResource(R.drawable.checkbox_2_sel);
			holder.enabled = true;
		}

	}
}
