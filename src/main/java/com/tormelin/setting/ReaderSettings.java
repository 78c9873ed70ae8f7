package com.tormelin.setting;

public class ReaderSettings {
}
