package com.tormelin.advertise;

public final class R {
    public static final class xml {
        public static final int gdt_file_path=2131099650;
    }
}
