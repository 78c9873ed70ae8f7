package com.tormelin.common.modelInterfaceImpl;

import android.content.Context;

import com.ralmetix.commonInterface.CommonInterfaceRequest;
import com.ralmetix.commonInterface.StateObserver;
import com.tormelin.StatisticsHelper;
import com.tormelin.changdulib.env.LibEnvironment;

/**
 * The app's side of the pay library's requests (registered under id 1): each one is an event of
 * the pay screens that the app counts in its statistics. 1022 names its event (key) and label
 * (value); the others (10001 the pay button, 10006 the chosen amount, 11001 the pay center opened)
 * are counted under their method id. Nothing is refused: every request answers 0.
 */
public class StateObserverImpl implements StateObserver {

	public static final int METHOD_EVENT = 1022;
	public static final int METHOD_AMOUNT = 10006;

	@Override
	public int onRequest(int methodId, CommonInterfaceRequest request) {
		Context context = request != null && request.activity != null ? request.activity : LibEnvironment.getContext();
		if (context == null) {
			return 0;
		}
		if (methodId == METHOD_EVENT && request != null) {
			StatisticsHelper.onEvent(context, request.key, request.value);
		} else if (methodId == METHOD_AMOUNT && request != null) {
			StatisticsHelper.onEvent(context, String.valueOf(methodId), String.valueOf(request.amount));
		} else {
			StatisticsHelper.onEvent(context, String.valueOf(methodId));
		}
		return 0;
	}
}
