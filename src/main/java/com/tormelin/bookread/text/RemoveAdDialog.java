/*
 * Two-button dialog. Each press is forwarded to an optional RemoveAdListener, and the dialog then
 * dismisses itself. The views are inflated in onCreate, and the window width is set to 80 percent
 * of the screen width.
 */
package com.tormelin.bookread.text;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tormelin.R;

public class RemoveAdDialog extends Dialog implements View.OnClickListener {
    private Context context;

    private RemoveAdListener listener;

    public RemoveAdDialog(@NonNull Context context) {
        super(context, R.style.Dialog);
        this.context = context;
    }

    /**
     * The listener is read at click time, so it may be set before or after the dialog is shown. A
     * null listener means a click only closes the dialog.
     */
    public void setListener(RemoveAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_remove_ad, null);
        setContentView(view);
        TextView button1 = (TextView) view.findViewById(R.id.button1);
        TextView button2 = (TextView) view.findViewById(R.id.button2);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Example: on a 1080-pixel-wide screen the width becomes (int)(1080 * 0.8) = 864 pixels.
        // The height keeps the window's existing attribute.
        params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        window.setAttributes(params);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (listener != null) {
            switch (id) {
                case R.id.button1:
                    listener.onButton1Click(R.id.button1);
                    break;
                case R.id.button2:
                    listener.onButton2Click(R.id.button2);
                    break;
            }
        }
        // Runs whether or not a listener is set and for any clicked id, so every click closes the
        // dialog.
        dismiss();
    }

    /**
     * Each callback receives the resource id of the button that was pressed.
     */
    public interface RemoveAdListener {
        void onButton1Click(int id);

        void onButton2Click(int id);
    }
}
