package com.tormelin.setting;

public class ReadSettings {
    public static ReadSettings getInstance() { return null; }
}
