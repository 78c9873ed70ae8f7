package com.tormelin.setting;

public class ColorSchemeStore {
}
