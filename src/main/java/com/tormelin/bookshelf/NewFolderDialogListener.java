/*
 * Validates the name typed in the new-folder dialog and, when it passes, creates the folder under
 * the current folder and moves into it. Button 2 rejects names that are blank, contain /, " or *,
 * start with a space, or exceed 50 characters, each with its own toast. It then refuses a name
 * that already exists and asks the cache database to create the entry. Button 1 only hides the
 * keyboard.
 */
package com.tormelin.bookshelf;

import android.widget.EditText;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.changdulib.Logger;
import com.tormelin.common.ToastUtil;
import com.tormelin.util.Utils;
import com.tormelin.widget.dialog.ConfirmDialog2;

class NewFolderDialogListener implements ConfirmDialog2.ConfirmDialogCallback{
	final BookShelfEditor panel;
	final EditText editText;
	
	NewFolderDialogListener(BookShelfEditor panel, EditText editText)
	{
		this.panel = panel;
		this.editText = editText;
	}

	@Override
	public void doButton2(int buttonID)
	{
		Utils.hideKeyboard(editText);
		String sGroup = editText.getText().toString();
		
		//检验分组名合法性
		if (sGroup.trim().equals(""))
		{
			String strMsg = panel.activity.getString(R.string.Filenameempty);
			Toast.makeText(panel.activity, strMsg, Toast.LENGTH_SHORT).show();
			return;
		}
		if (sGroup.contains("/") || sGroup.contains("\"") || sGroup.contains("*")
			|| sGroup.startsWith(" "))
		{
			String strMsg = panel.activity.getString(R.string.filename_contain_special_word);
			Toast.makeText(panel.activity, strMsg, Toast.LENGTH_SHORT).show();
			return;
		}
		if (sGroup.length() > 50){
			String strMsg = panel.activity.getString(R.string.filename_over_length);
			Toast.makeText(panel.activity, strMsg, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Paths join with "/", so current folder "X" and name "b" give "X/b".
		String subBookClass = panel.activity.getCurrentFolder() + "/" + sGroup;
		
		try
		{
			if (DbManager.getBookCacheDb().existsByBookClass(subBookClass))
			{
				String strMsg = panel.activity.getString(R.string.group_exist);
				Toast.makeText(panel.activity, strMsg, Toast.LENGTH_SHORT).show();
				return ;
			}
			else
			{
				// The cover path is the same folder path with a leading "/" added.
				final String coverRes = "/" + panel.activity.getCurrentFolder() + "/" + sGroup;
				
				// A null result from createItem means the entry was not made, so no move happens.
				if (DbManager.getBookCacheDb().createItem(coverRes, sGroup, panel.activity.getCurrentFolder()) == null)
				{
					ToastUtil.show(R.string.operate_fail);
					return;
				}
				panel.callback.onFolderMove(subBookClass);
			}
		}
		catch (Exception e)
		{
			// Any exception in the lookup, creation or move is logged here and not rethrown.
			Logger.e(e);
		}
	}

	@Override
	public void doButton1(int buttonID)
	{
		//关闭软键盘
		Utils.hideKeyboard(editText);
	}

}
