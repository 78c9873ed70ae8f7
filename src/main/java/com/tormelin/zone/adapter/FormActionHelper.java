package com.tormelin.zone.adapter;

public class FormActionHelper {
}
