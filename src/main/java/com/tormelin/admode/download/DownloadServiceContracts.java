/*
 * Defines how a download service and its clients talk: a Binder stub that takes intents and
 * listener registrations, and a listener for typed messages and a finish signal.
 */
package com.tormelin.admode.download;

import android.content.Intent;
import android.os.Binder;

/**
 * Service 接口定义
 * <p>
 * 提供 Intent 处理和监听器注册功能
 */

public class DownloadServiceContracts {

    /**
     * Left abstract, so a concrete subclass must supply handleIntent and registerListener.
     */
    public static abstract class ServiceBinderStub extends Binder implements ServiceCallback {
    }

    public interface ServiceCallback {
        void handleIntent(Intent intent);

        void registerListener(ServiceListener listener);

    }

    public interface ServiceListener {
        void onMessage(int messageType, String message);

        void onFinished();
    }
}
