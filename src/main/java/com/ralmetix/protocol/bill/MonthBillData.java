package com.ralmetix.protocol.bill;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/// <summary>
/// 实现月账单数据实体
/// </summary>
public class MonthBillData implements Serializable {

	// 反序列化兼容该ID。
	private static final long serialVersionUID = 100000L;

	/// 交易日期
	public Date mDate;

	/// 交易日期
	public String mDateString;

	/// 收入
	public float mIncome;

	/// 支出
	public float mOutlay;

	/// 帐单数据
	public List<BillData> mBillDatas;

}
