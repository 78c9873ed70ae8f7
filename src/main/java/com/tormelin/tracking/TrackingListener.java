package com.tormelin.tracking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

/**
 * Receives analytics calls for app start, page views, events and incoming intents. TrackingAdapter
 * gives every method an empty default.
 */
public interface TrackingListener {
    String IDENTITY_LINK = "IdentityLink";

    void onStart(Context context);

    void onPageView(String activityName);

    /**
     * 触发事件（带参数值）
     * 参数为String类型，例如"参数值"，则事件属性值记录内容如下： <br/>
     * "事件属性名" ："参数值"<br/>
     * 事件属性名的命名规则遵循控件命名规则
     *
     * @param eventId   事件 ID
     * @param paramName 参数值
     */
    void onEventValue(String eventId, String paramName);
    /**
     * 触发事件（带参数列表）<br/>
     * 参数为Map类型，例如{"event":"参数值"}，则事件属性值记录内容如下：<br/>
     * "事件属性名" ："参数值"<br/>
     * 事件属性名的命名规则遵循控件命名规则
     *
     * @param eventId         事件 ID
     * @param parameterValues 参数ID列表
     */
    void onEventParams(String eventId, Map<String, String> parameterValues);

    void onIntent(Context context, Intent intent);

    /**
     * 主动上报事件
     */
    void onEvent(Context context, String action, Bundle args);
}
