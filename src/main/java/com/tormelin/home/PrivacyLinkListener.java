/*
 * Opens the service policy URL in SimpleBrowserActivity for any link in the privacy text, whatever
 * its position.
 */
package com.tormelin.home;

import android.view.View;

import com.tormelin.AppConfig2;
import com.tormelin.SimpleBrowserActivity;
import com.tormelin.html.HtmlTagHandler;

final class PrivacyLinkListener implements HtmlTagHandler.ClickListener{
    @Override
    public void onClick(View view, int position) {
        SimpleBrowserActivity.start(view.getContext(), AppConfig2.servicePolicyUrl);
    }
}
