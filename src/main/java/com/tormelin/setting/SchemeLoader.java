package com.tormelin.setting;

public class SchemeLoader {
}
