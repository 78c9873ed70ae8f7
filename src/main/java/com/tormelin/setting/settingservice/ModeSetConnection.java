package com.tormelin.setting.settingservice;

public class ModeSetConnection {
}
