/*
 * Shows the privacy alert once per activity until the user agrees, and reports each button choice
 * to the server as protocol 40078. Agreement lives in the "setting" preferences under
 * AGREE_PRIVACY_KEY; PrivacyClickListener writes it and calls reportPrivacyChoice. The message is
 * an HTML string whose links open the policy page through PrivacyLinkListener.
 */
package com.tormelin.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.html.HtmlTagHandler;
import com.tormelin.util.ResourceUtil;
import com.tormelin.zone.sessionmanage.UserSession;

public class PrivacyDialog {
    public static final String AGREE_PRIVACY_KEY = "hasAgreePrivacyOnDialog";
    public static final String SETTING_PREF_NAME = "setting";

    /**
     * Holds the toString of the last activity the dialog was built for. It is set before the
     * dialog shows, so a second call for the same activity returns, even after the user disagreed.
     */
    private static String lastActivity = ""; //避免同一界面重复弹出弹窗


    static void reportPrivacyChoice(boolean agree){
        NetWriter nw = new NetWriter();

        // With no signed-in user, UserId is sent as 0.
        nw.append("UserId", UserSession.getCurrentUser() == null? 0L : UserSession.getCurrentUser().getUid().longValue());
        // OperateType 2 reports agreement and 1 reports refusal.
        nw.append("OperateType", agree ? 2 : 1);

        // The pull is given no listener, so its reply is not handled.
        new DataPullover().pullData(DataPullover.Protocol.ACT, 40078, nw.url(40078), ProtocolData.BaseResponse.class, null, "", null, true);
    }

    public static void showPrivacyDialog(Activity activity) {
        SharedPreferences sharedPreferences = activity.getApplicationContext().getSharedPreferences(SETTING_PREF_NAME, Context.MODE_PRIVATE);
        if (sharedPreferences.getBoolean(AGREE_PRIVACY_KEY, false)) {
            return;
        }

        if(activity.toString().equalsIgnoreCase(lastActivity))
            return;

        lastActivity = activity.toString();

        Dialog dialog = new Dialog(activity, R.style.Dialog);
        dialog.setContentView(R.layout.dialog_privacy_alert);
        TextView content = dialog.findViewById(R.id.content);
        TextView button1 = dialog.findViewById(R.id.button1);
        TextView button2 = dialog.findViewById(R.id.button2);

        PrivacyClickListener privacyClickListener = new PrivacyClickListener(dialog, sharedPreferences);

        dialog.setOnDismissListener(new PrivacyDismissListener());

        button1.setOnClickListener(privacyClickListener);
        button2.setOnClickListener(privacyClickListener);

        // Every "xxxx" in the message is replaced with the app name.
        String contentStr = activity.getResources().getString(R.string.privacy_alert_msg).replace("xxxx", ResourceUtil.getString(R.string.app_name));
        content.setText(Html.fromHtml(contentStr, null, new HtmlTagHandler(new PrivacyLinkListener())));
        content.setFocusable(false);
        // LinkMovementMethod makes the links in the text clickable; the transparent highlight
        // hides the pressed color.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));

        button2.setText(R.string.label_agree);
        button1.setText(R.string.label_disagree);

        // Outside touches do not close the dialog. The back key still can, and then no choice is
        // reported.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
