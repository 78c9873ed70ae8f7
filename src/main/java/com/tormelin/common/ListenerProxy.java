package com.tormelin.common;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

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
		Set<Class<?>> all = new LinkedHashSet<Class<?>>();
		for (Class<?> c = listener.getClass(); c != null; c = c.getSuperclass()) {
			Collections.addAll(all, c.getInterfaces());
		}
		Class<?>[] interfaces = all.toArray(new Class<?>[0]);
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
							return type.isPrimitive() && type != void.class
									? Array.get(Array.newInstance(type, 1), 0) : null;
						}
					}
				});
	}
}
