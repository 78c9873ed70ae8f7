package com.tormelin.common;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Wraps a listener in a stand-in of all its interfaces that calls it through; a failing call is
 * logged instead of taking the app down.
 */
public class ListenerProxy<T> {

	@SuppressWarnings("unchecked")
	public T wrap(final T listener) {
		if (listener == null) {
			return null;
		}
		Class<?>[] interfaces = listener.getClass().getInterfaces();
		if (interfaces.length == 0) {
			return listener;
		}
		return (T) Proxy.newProxyInstance(listener.getClass().getClassLoader(), interfaces,
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						try {
							return method.invoke(listener, args);
						} catch (Exception e) {
							e.printStackTrace();
							Class<?> type = method.getReturnType();
							return type == boolean.class ? Boolean.FALSE : null;
						}
					}
				});
	}
}
