/*
 * Opens the login screen for a result when the check reports that login is needed. It passes the
 * reader's auto-scroll flag, playbook index and jump state along as extras.
 */
package com.tormelin.bookread.text;

import android.content.Intent;

import com.tormelin.changdulib.parser.ndb.ResultCallback;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

class LoginRedirectCallback extends ResultCallback<Boolean> {
   final TextViewerActivity activity;
   final boolean autoScroll;
   final int jumpState;
   final int playbookIndex;
   final int requestCode;

   LoginRedirectCallback(TextViewerActivity activity, boolean autoScroll, int playbookIndex, int jumpState, int requestCode) {
      this.activity = activity;
      this.autoScroll = autoScroll;
      this.playbookIndex = playbookIndex;
      this.jumpState = jumpState;
      this.requestCode = requestCode;
   }

   @Override
   public void onResult(Boolean needLogin) {
      // A null or false answer starts nothing. The reply returns to the activity under
      // requestCode, with "request" set to "ro".
      if(needLogin != null && needLogin.booleanValue()) {
         Intent intent = new Intent(this.activity, UserLoginActivity.class);
         intent.putExtra("request", "ro");
         intent.putExtra("key_auto_scroll", this.autoScroll);
         intent.putExtra("key_auto_playbook", this.playbookIndex);
         intent.putExtra("key_jump_state", this.jumpState);
         this.activity.startActivityForResult(intent, this.requestCode);
      }

   }
}
