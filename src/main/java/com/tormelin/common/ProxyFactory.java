/*
 * Wraps an object in a JDK dynamic proxy that forwards interface calls to it only when
 * Utils.hasDebugFlags(targetHash, limit) allows it. A statistics event can optionally be sent
 * after each forwarded call. Every public wrap variant funnels into wrapWithLimitAndEvent, which
 * collects the interfaces and builds a ProxyHandler. O must be an interface type the target
 * implements, because the proxy is not a subclass of the target.
 */
package com.tormelin.common;

import android.content.Context;
import android.text.TextUtils;

import com.tormelin.StatisticsHelper;
import com.tormelin.changdulib.Logger;
import com.tormelin.util.Utils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class ProxyFactory<O> {
    private static final int DEFAULT_LIMIT = 1000;
	
	private class ProxyHandler implements InvocationHandler {
		private Object target;
		private int targetHash;
		private int limit;
		
		private Context context;
		private String eventId;
		private String eventParam;
		
		public ProxyHandler(Object target) {
			this(null, target, DEFAULT_LIMIT, null, null);
		}
		
		public ProxyHandler(Object target, int limit) {
			this(null, target, limit, null, null);
		}
		
		public ProxyHandler(Context context, Object target, String eventId, String eventParam) {
			this(context, target, DEFAULT_LIMIT, eventId, eventParam);
		}
		
		public ProxyHandler(Context context, Object target, int limit, String eventId, String eventParam) {
			this.target = target;
			// The hash is taken once, when the handler is built, and the same value gates every
			// call. A null target gives 0.
			this.targetHash = target != null ? target.hashCode() : 0;
			this.limit = limit;
			
			this.context = context;
			this.eventId = eventId;
			this.eventParam = eventParam;
		}
		
		@Override
		public Object invoke(Object proxy, Method method, Object[] args)
				throws Throwable {
			Object result = null;
			
			// A limit of zero or less always forwards. A dropped call returns null, or the
			// default value for a proxied method with a primitive return type.
			if (limit <= 0 || Utils.hasDebugFlags(targetHash, limit)) {
				try {
					result = method.invoke(target, args);
				} catch (InvocationTargetException e) {
					// Rethrows the target's own exception instead of the reflection wrapper, so
					// callers see what the real method threw.
					throw e.getCause();
				}
				
				// An event is sent only after a forwarded call returns normally, and only when
				// context, eventId and eventParam are all present and non-empty.
				if (context != null && !TextUtils.isEmpty(eventId)&& !TextUtils.isEmpty(eventParam)) {
					StatisticsHelper.onEvent(context, eventId, eventParam);
				}
			}
			
			if (result == null && method.getReturnType().isPrimitive()) {
				return defaultValue(method.getReturnType());
			}
			return result;
		}
		
		/**
		 * void.class also reports isPrimitive, so it falls through to null here.
		 */
		private Object defaultValue(Class<?> type) {
			if (type == boolean.class) return false;
			if (type == char.class) return '\0';
			if (type == byte.class) return (byte) 0;
			if (type == short.class) return (short) 0;
			if (type == int.class) return 0;
			if (type == long.class) return 0L;
			if (type == float.class) return 0f;
			if (type == double.class) return 0d;
			return null;
		}
		
	}
	
	/**
	 * Uses the default limit and sends no statistics event.
	 */
	public O wrap(O target) {
		return wrapWithLimitAndEvent(null, target, DEFAULT_LIMIT, null, null);
	}
	
	public O wrapWithLimit(O target, int limit) {
		return wrapWithLimitAndEvent(null, target, limit, null, null);
	}
	
	public O wrapWithEvent(Context context, O target, String eventId, String eventParam) {
		return wrapWithLimitAndEvent(context, target, DEFAULT_LIMIT, eventId, eventParam);
	}
	
	public O wrapWithLimitAndEvent(Context context, O target, int limit, String eventId, String eventParam) {
		// A null target gives null at once, without logging.
		if (target == null) return null;
		try {
			// Interfaces declared by the target's class and by its superclasses are proxied.
			// A failure is logged and gives null.
			return (O)Proxy.newProxyInstance(target.getClass().getClassLoader(), collectInterfaces(target.getClass()), new ProxyHandler(context, target, limit, eventId, eventParam));
		}
		catch (Throwable e) {
			Logger.e(e);
			return null;
		}
	}
	
	/**
	 * Walks the target class and each of its superclasses, subclass first. The LinkedHashSet drops
	 * interfaces repeated up the chain and keeps the order in which they were first seen.
	 * Interfaces that these interfaces extend are not listed separately, but the proxy still
	 * implements them through inheritance.
	 */
	private static Class<?>[] collectInterfaces(Class<?> type) {
		Set<Class<?>> result = new LinkedHashSet<Class<?>>();
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			Collections.addAll(result, c.getInterfaces());
		}
		return result.toArray(new Class<?>[result.size()]);
	}


}
