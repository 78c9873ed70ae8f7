package com.tormelin.zone.ndaction;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 按动作名称解析"ndaction:名称(参数)"括号内的参数
 */
final class ParamUtils {

	/** 解析一个动作的参数 */
	interface ParamHandler {
		void handle(NdAction.ActionParams params, String data);
	}

	private static final Map<String, ParamHandler> HANDLERS = new HashMap<String, ParamHandler>();

	static {
		HANDLERS.put("download", new FileDownloadParamHandler());
		HANDLERS.put("gethistory", new HistoryAmountHandler());
		HANDLERS.put("installsoft", new SoftwareInfoHandler());
		HANDLERS.put("paysmssend", new PhoneContentHandler());
		HANDLERS.put("rechargepandacoin", new RechargeParamHandler());
		HANDLERS.put("readuserdo", new ReadUserDoParamHandler());
	}

	private ParamUtils() {
	}

	/** 按params的动作名称选择解析方式; 其他动作只在参数非空时按默认方式解析 */
	static void handle(NdAction.ActionParams params, String data) {
		ParamHandler handler = HANDLERS.get(params.getAction());
		if (handler == null) {
			handler = new NonEmptyParamHandler();
		}
		handler.handle(params, data);
	}

	/**
	 * 默认解析"url,tag[,...]": 第一项为主值(url, 其查询参数可按名称取得), 第二项为tag
	 */
	static void apply(NdAction.ActionParams params, String data) {
		String[] fields = TextUtils.split(data, ",");
		if (fields.length > 0) {
			params.setPrimary(fields[0]);
		}
		if (fields.length > 1) {
			params.setTag(fields[1].trim());
		}
	}

	/** "pid[,提示信息]" */
	private static final class RechargeParamHandler implements ParamHandler {
		@Override
		public void handle(NdAction.ActionParams params, String data) {
			new RechargePidHandler().handle(params, data);
			int index = data == null ? -1 : data.indexOf(',');
			if (index >= 0) {
				new PandaCoinHandler().handle(params, data.substring(index + 1));
			}
		}
	}

	/** "url[,...],类型": readuserdo_url为第一项, readuserdo_type为最后一项 */
	private static final class ReadUserDoParamHandler implements ParamHandler {
		@Override
		public void handle(NdAction.ActionParams params, String data) {
			apply(params, data);
			String[] fields = TextUtils.split(data, ",");
			if (fields.length > 0) {
				params.putParam("readuserdo_url", fields[0].trim());
			}
			if (fields.length > 1) {
				params.putParam("readuserdo_type", fields[fields.length - 1].trim());
			}
		}
	}
}
