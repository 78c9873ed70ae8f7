package com.tormelin.netprotocol.client;

/**
 *  数据 与 字符串 转换
 *  
 *
 */
public interface Turnable {
	/**
	 * Builds display CharSequence fields from the raw string fields. The client constructors call
	 * it once, after copying.
	 */
	void turn();
}
