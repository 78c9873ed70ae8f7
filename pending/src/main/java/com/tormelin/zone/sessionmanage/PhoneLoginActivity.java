package com.tormelin.zone.sessionmanage;

public class PhoneLoginActivity extends com.tormelin.BaseActivity {
}
