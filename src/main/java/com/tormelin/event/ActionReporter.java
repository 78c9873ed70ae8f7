/*
 * Reports named user actions to a server as query parameters. The three shorter overloads form a
 * chain, each passing null for the next missing argument. Every call therefore ends in
 * reportActionWithCallback, which builds the request with NetWriter and hands it to the one shared
 * DataPullover. ShelfEvents only holds action name strings.
 */
package com.tormelin.event;

import android.os.Looper;

import com.tormelin.AppConfig;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

/**
 * 
 * 上报各种事件到服务器
 */
public class ActionReporter {
	public static final String firstParamKey = "S0";
	public static final String secondParamKey = "S1";
	public static final String failParamKey = "F0";
	public static final String actionKey = "action";
	public static final int timeoutMillis = 3500;
	public static DataPullover puller;

	static {
		// Created once when the class loads and bound to the main thread's Looper, so every report
		// from every overload goes through this single instance.
		puller = new DataPullover(Looper.getMainLooper());
	}

	/**
	 * 上报动作，没有web返回值
	 * 
	 * @param action
	 * @param firstParam
	 */
	public static void reportAction(final String action, final String firstParam) {

		reportActionWithSuccess(action, firstParam, null);
	}

	/**
	 * 上报动作，没有web返回值
	 * 
	 * @param action
	 * @param firstParam
	 */
	public static void reportActionWithSuccess(final String action,
			final String firstParam, final String secondParam) {
		reportActionWithFailure(action, firstParam, secondParam, null);
	}

	/**
	 * 上报动作，没有web返回值
	 * 
	 * @param action
	 * @param firstParam
	 * @param secondParam
	 * @param failParam
	 */
	public static void reportActionWithFailure(final String action,
			final String firstParam, final String secondParam,
			final String failParam) {

		reportActionWithCallback(action, firstParam, secondParam, failParam,
				null);
	}

	/**
	 * 上报成功或失败的动作
	 * 
	 * @param action
	 * @param firstParam
	 * @param secondParam
	 * @param failParam
	 * @param callback
	 */
	public static void reportActionWithCallback(final String action,
			final String firstParam, final String secondParam,
			final String failParam, DataPullListener callback) {

		NetWriter nw = new NetWriter();

		nw.append(actionKey, action);
		// S0 is always appended, even when firstParam is null or empty, whereas S1 and F0 are left
		// out when empty. For example, reportAction("ShowAd", "x") sends only action and S0.
		nw.append(firstParamKey, firstParam);
		if (!StringUtil.isEmpty(secondParam)) {
			nw.append(secondParamKey, secondParam);
		}
		if (!StringUtil.isEmpty(failParam)) {
			nw.append(failParamKey, failParam);
		}

		// The same 3500 value is passed both to url() and to pullData.
		final String url = nw.url(timeoutMillis);
		if (AppConfig.DEBUG) {
			Logger.e(url);
		}
		// callback is null when one of the shorter overloads was used, so those calls pass no
		// listener for the response.
		puller.pullData(DataPullover.Protocol.ACT, timeoutMillis, url,
				ProtocolData.BaseResponse.class, null, null, callback,true);
	}

	public static class ShelfEvents{
		public static final String showAd = "ShowAd";
		public static final String stopWatchVideo="stopwatchvideo";
		public static final String jiFenExChangeMore="JiFenExChangeMore";		
		public static final String jiFenExChangeRecommend="JiFenExChangeRecommend";
		public static final String jiFenExChangeConfirm="JiFenExChangeConfirm";
		public static final String clickDayTask="ClickDayTask";
		public static final String beginWatchVideo="BeginWatchVideo";
		public static final String shelfAd="ShelfAd";
		public static final String shelfSign="ShelfSign";
	}

}
