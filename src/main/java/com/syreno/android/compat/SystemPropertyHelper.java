/*
 * Reads and writes android.os.SystemProperties by reflection, with one getter for each value type.
 * Each getter starts from a fallback (an empty string or the given default) and replaces it with
 * the reflected call's result. If any step throws, the fallback is returned, except for an
 * IllegalArgumentException, which is rethrown to the caller.
 */
package com.syreno.android.compat;

import android.content.Context;

import java.lang.reflect.Method;

public class SystemPropertyHelper {
    public SystemPropertyHelper() {
    }

    public static String getSystemProperty(Context context, String key) throws IllegalArgumentException {
        String result = "";

        // The class is loaded through the context's class loader on every call; nothing is cached.
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class propertiesClass = classLoader.loadClass("android.os.SystemProperties");
            Method method = propertiesClass.getMethod("get", new Class[]{String.class});
            // A null key makes new String(key) throw a NullPointerException, which the generic
            // catch absorbs, so the fallback is returned.
            result = (String)method.invoke(propertiesClass, new Object[]{new String(key)});
        } catch (IllegalArgumentException e) {
            // Only an IllegalArgumentException thrown by invoke itself lands here. One thrown
            // inside the property call arrives wrapped in an InvocationTargetException and is
            // absorbed like the rest.
            throw e;
        } catch (Exception e) {
        }

        return result;
    }

    public static String getSystemProperty(Context context, String key, String defaultValue) throws IllegalArgumentException {
        String result = defaultValue;

        try {
            ClassLoader classLoader = context.getClassLoader();
            Class propertiesClass = classLoader.loadClass("android.os.SystemProperties");
            Method method = propertiesClass.getMethod("get", new Class[]{String.class, String.class});
            // A null defaultValue also throws in new String, so null is returned.
            result = (String)method.invoke(propertiesClass, new Object[]{new String(key), new String(defaultValue)});
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
        }

        return result;
    }

    public static Integer getSystemPropertyInt(Context context, String key, int defaultValue) throws IllegalArgumentException {
        Integer result = Integer.valueOf(defaultValue);

        try {
            ClassLoader classLoader = context.getClassLoader();
            Class propertiesClass = classLoader.loadClass("android.os.SystemProperties");
            Method method = propertiesClass.getMethod("getInt", String.class, Integer.TYPE);
            // invoke boxes the int result, and every failure path keeps the boxed default.
            result = (Integer)method.invoke(propertiesClass, new Object[]{new String(key), new Integer(defaultValue)});
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
        }

        return result;
    }

    public static Long getSystemPropertyLong(Context context, String key, long defaultValue) throws IllegalArgumentException {
        Long result = Long.valueOf(defaultValue);

        try {
            ClassLoader classLoader = context.getClassLoader();
            Class propertiesClass = classLoader.loadClass("android.os.SystemProperties");
            Method method = propertiesClass.getMethod("getLong", new Class[]{String.class, Long.TYPE});
            // Follows the same pattern as getSystemPropertyInt, for a long value.
            result = (Long)method.invoke(propertiesClass, new Object[]{new String(key), new Long(defaultValue)});
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
        }

        return result;
    }

    public static Boolean getSystemPropertyBoolean(Context context, String key, boolean defaultValue) throws IllegalArgumentException {
        Boolean result = Boolean.valueOf(defaultValue);

        try {
            ClassLoader classLoader = context.getClassLoader();
            Class propertiesClass = classLoader.loadClass("android.os.SystemProperties");
            Method method = propertiesClass.getMethod("getBoolean", new Class[]{String.class, Boolean.TYPE});
            result = (Boolean)method.invoke(propertiesClass, new Object[]{new String(key), new Boolean(defaultValue)});
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Any exception before set skips the write with no signal to the caller.
     */
    public static void setSystemProperty(Context context, String key, String value) throws IllegalArgumentException
    {
        try {
            ClassLoader cl = context.getClassLoader();
            // Unlike the getters, this finds the class with Class.forName rather than with the
            // context's class loader.
            Class c = Class.forName("android.os.SystemProperties");
            Method set = c.getMethod("set", new Class[]{String.class, String.class});
            // A null key or value throws in new String, so nothing is written.
            set.invoke(c, new Object[]{new String(key), new String(value)});
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
        }
    }
}
