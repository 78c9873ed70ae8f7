package com.ralmetix.protocol.bill;

import android.text.format.Time;

import java.io.Serializable;

/**
 * 因为Android的Time不支持序列化,所以这里继承重写成支持序列化
 */
public class BillTime extends Time implements Serializable {

	/**
	 * Fixed ID so stored BillTime objects still deserialize after class changes.
	 */
	private static final long serialVersionUID = 8565316307685651132L;

}
