package com.tormelin.setting.settingservice;

public interface ModeSetClient {
}
