package com.tormelin.setting;

public class ModeSet {
}
