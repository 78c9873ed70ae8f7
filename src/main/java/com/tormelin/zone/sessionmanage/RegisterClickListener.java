/*
 * Checks the register form when the button is tapped and, if the password passes, starts a
 * RegisterTask on the shared thread pool with the typed user name and password. Each failed check
 * shows a toast, returns focus to the password field and stops.
 */
package com.tormelin.zone.sessionmanage;

import android.os.AsyncTask;
import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.zone.sessionmanage.task.RegisterTask;

class RegisterClickListener implements View.OnClickListener {
        private final UserRegisterActivity activity;

        RegisterClickListener(UserRegisterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // If any of the three fields is still null, the tap does nothing.
            if (activity.userNameView != null && activity.passwordEdit != null && activity.confirmPasswordEdit != null) {
                String userName = activity.userNameView.getText().toString();
                String password = activity.passwordEdit.getText().toString();
                String confirmPwd = activity.confirmPasswordEdit.getText().toString();
                // Accepted lengths are 6 through 12 characters inclusive: a 5-character password
                // stops here, and a 13-character one stops at the next check.
                if (password.length() < 6) {//口令长度小于6位提示
                    ToastUtil.show(R.string.session_message_password_length_below_error);//新用户注册 设置密码时，小于六位时
                    activity.passwordEdit.requestFocus();
                    return ;
                }
                if (password.length() > 12) {//口令长度大于12位提示
                    ToastUtil.show(R.string.session_message_password_length_above_error);
                    activity.passwordEdit.requestFocus();
                    return ;
                }
                // Matching is checked only after length, so a short password that also mismatches
                // reports the length error.
                if (!password.equals(confirmPwd)) {//两次输入密码不一致
                    ToastUtil.show(R.string.session_message_passwordRepeatError);
                    activity.passwordEdit.requestFocus();
                    return ;
                }
                new  RegisterTask(activity, true, userName, password , activity.loginAtRegister, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        }
    }
