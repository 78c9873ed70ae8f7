package com.tormelin.setting;

public class SchemeItem {
}
