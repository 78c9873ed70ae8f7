package com.tormelin.zone;

public class BookStoreActivity extends com.tormelin.BaseActivity {
}
