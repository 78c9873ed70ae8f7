package com.tormelin.setting;

public class ColorScheme {
}
