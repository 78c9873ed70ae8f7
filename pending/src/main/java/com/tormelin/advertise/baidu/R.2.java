package com.tormelin.advertise.baidu;

public final class R {
    public static final class xml {
        public static final int bd_file_paths = 2131099648;
        public static final int network_security_config = 2131099652;
    }

    public static final class layout {
        public static final int layout_native = 2130968822;
    }

    public static final class id {
        public static final int rlTemplate1 = 2131690539;
        public static final int iv_title = 2131690541;
        public static final int iv_icon = 2131690540;
        public static final int iv_main = 2131690542;
        public static final int iv_baidulogo = 2131690543;
        public static final int iv_adlogo = 2131690544;
    }
}
