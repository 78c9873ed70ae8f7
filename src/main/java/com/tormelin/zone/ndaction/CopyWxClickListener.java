/*
 * Routes the clicks of CopyWxDialog by view id. cancel only dismisses the dialog. open_wx starts
 * the intent supplied at construction and then dismisses. A click on any other view is ignored and
 * leaves the dialog open.
 */
package com.tormelin.zone.ndaction;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tormelin.R;

/** NOTE: 拷贝内容到微信 */
class CopyWxClickListener
  implements CopyWxDialog.CopyWxButtonListener
{

    final ToCopyWxNdAction owner;
    final Context context;
    final Intent intent;

    CopyWxClickListener(ToCopyWxNdAction owner, Context context, Intent intent)
    {
        super();
        this.owner = owner;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void onButtonClick(View view, Dialog dialog)
    {
        int id = view.getId();
        if(id == R.id.cancel)
        {
            dialog.dismiss();
        } else if(id == R.id.open_wx)
        {
        	context.startActivity(intent);
            dialog.dismiss();
        }
    }
}
