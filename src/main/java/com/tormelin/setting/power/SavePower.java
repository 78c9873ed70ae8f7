package com.tormelin.setting.power;

public class SavePower {
}
