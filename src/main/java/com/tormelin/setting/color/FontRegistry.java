package com.tormelin.setting.color;

public class FontRegistry {
}
