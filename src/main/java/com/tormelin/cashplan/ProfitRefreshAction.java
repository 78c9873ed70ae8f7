/*
 * Single-method hook run after a successful recharge; ProfitRefreshCallback implements it.
 */
package com.tormelin.cashplan;

// 数据刷新事件
interface ProfitRefreshAction {
    void refresh();
}
