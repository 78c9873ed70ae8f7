package com.tormelin.zone.ndaction;

import java.util.TimerTask;

/**
 * 动作执行后的间隔结束时关闭计时, 之后相同的动作可以再次执行
 */
class ExecutorTimerTask extends TimerTask {
	final NdActionExecutor executor;

	ExecutorTimerTask(NdActionExecutor executor) {
		this.executor = executor;
	}

	@Override
	public void run() {
		executor.cancelTimer();
	}
}
