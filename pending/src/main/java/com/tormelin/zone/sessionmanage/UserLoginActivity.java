package com.tormelin.zone.sessionmanage;

public class UserLoginActivity extends com.tormelin.BaseActivity {
}
