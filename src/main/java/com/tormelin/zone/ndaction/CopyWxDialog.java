/*
 * Builds an AlertDialog, shows it, sets copy_wx_layout as its content and wires the cancel and
 * open_wx views to itself. Every click on those views is forwarded, together with the dialog, to
 * the listener given at construction, which decides what to do.
 */
package com.tormelin.zone.ndaction;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.tormelin.R;

public class CopyWxDialog
  implements android.view.View.OnClickListener
{
    /** NOTE: 拷贝内容到微信 */
    interface CopyWxButtonListener
    {

        void onButtonClick(View view, Dialog dialog);
    }


    Context context;
    Dialog dialog;
    CopyWxButtonListener listener;

    protected CopyWxDialog(Context context, CopyWxButtonListener buttonlistener)
    {
        super();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        dialog = builder.create();
        listener = buttonlistener;
        showDialog();
        setLayout(R.layout.copy_wx_layout);
        // bindButtons must run after setLayout, because findViewById searches the content just
        // set; called earlier, the lookups would find nothing and setOnClickListener would fail.
        bindButtons();
    }

    private void bindButtons()
    {
        dialog.findViewById(R.id.cancel).setOnClickListener(this);
        dialog.findViewById(R.id.open_wx).setOnClickListener(this);
    }

    public void setLayout(int i)
    {
        dialog.setContentView(i);
    }

    public void showDialog()
    {
        dialog.show();
    }

    @Override
    public void onClick(View view)
    {
        if(listener != null)
            listener.onButtonClick(view, dialog);
    }
    
}
