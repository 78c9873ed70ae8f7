package com.ralmetix.protocol.bill;

import java.io.Serializable;
import java.util.List;

/// <summary>
/// 实现交易列表数据实体
/// </summary>
public class AppBillData implements Serializable {

	// 反序列化兼容该ID。
	private static final long serialVersionUID = 10002L;

	/// 月账单
	public List<MonthBillData> mMonthBillDatas;
}
