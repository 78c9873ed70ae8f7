package com.tormelin.advertise.baidu;

public final class R {
    public static final class xml {
        public static final int bd_file_paths = 2131820544;
        public static final int network_security_config = 2131820549;
    }

    public static final class layout{
        public static final int layout_native = 2131362075;
    }

    public static final class id{
        public static final int iv_main = 2131231732;
        public static final int iv_title = 2131231738;
        public static final int iv_icon = 2131231723;
        public static final int iv_adlogo = 2131231700;
        public static final int iv_baidulogo = 2131231703;
        public static final int rlTemplate1 = 2131232437;
    }
}
