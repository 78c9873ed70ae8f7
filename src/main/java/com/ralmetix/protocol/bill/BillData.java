package com.ralmetix.protocol.bill;

import java.io.Serializable;

/// <summary>
/// 实现帐单数据实体
/// </summary>
public class BillData implements Serializable {

	// 反序列化兼容该ID。
	private static final long serialVersionUID = 100001L;
}
