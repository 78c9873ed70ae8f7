package com.syreno.android.compat;

public final class R {
    public R()
    {
    }

    public static final class string {
        public static final int app_name = 2131624064;
    }
}
