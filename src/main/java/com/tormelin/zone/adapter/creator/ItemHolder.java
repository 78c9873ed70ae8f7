package com.tormelin.zone.adapter.creator;

/**
 * 仅作为标记，无实际意义
 */
public interface ItemHolder {

}
