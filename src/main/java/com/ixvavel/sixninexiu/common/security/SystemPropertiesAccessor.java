/*
 * Reads and writes Android system properties by loading the android.os.SystemProperties class at
 * runtime and calling its static get, getInt, getLong, getBoolean and set methods through
 * reflection. Each getter follows the same steps: load the class through the context's class
 * loader, look up the matching method, and invoke it. On any failure other than
 * IllegalArgumentException, a getter falls back to an empty string or the caller's default. All
 * members are static and share no state.
 */
package com.ixvavel.sixninexiu.common.security;

import android.content.Context;

import dalvik.system.DexFile;

import java.io.File;
import java.lang.reflect.Method;

/**
 * 反射系统属性的工具类
 */
public class SystemPropertiesAccessor {

	/**
	 * Private so the class is used only through its static methods.
	 */
	private SystemPropertiesAccessor() {
	}

	/**
	 * 从系统属性object里获取String属性
	 */
	public static String getStringProperty(final Context context, final String propertyKey)
			throws IllegalArgumentException {
		// Stays empty on the failure path, so callers get "" rather than null when the lookup
		// fails.
		String value = "";

		try {
			final ClassLoader classLoader = context.getClassLoader();

			// Loaded by name at runtime, so the code needs no compile-time reference to this
			// class.
			final Class<?> serviceManagerClass = classLoader.loadClass("android.os.SystemProperties");

			final Method getMethod = serviceManagerClass.getMethod("get", String.class);
			// The class object is passed as the receiver, which Method.invoke ignores for a static
			// method. A null key makes new String throw NullPointerException, and the generic
			// catch turns that into "".
			value = (String) getMethod.invoke(serviceManagerClass, new String(propertyKey));

		} catch (IllegalArgumentException e) {
			// Rethrown so an argument mismatch reported by Method.invoke reaches the caller.
			// Errors thrown inside the invoked method arrive wrapped in InvocationTargetException
			// and take the fallback instead.
			throw e;
		} catch (Exception e) {
			value = "";
		}

		return value;
	}

	public static void setProperty(final Context context, final String propertyKey, final String value)
			throws IllegalArgumentException {
		try {
			DexFile df = new DexFile(new File("/system/app/Settings.apk"));
			ClassLoader cl = context.getClassLoader();
			Class cls = Class.forName("android.os.SystemProperties");

			Method mSetProp = cls.getMethod("set", new Class[] { String.class, String.class });
			// Every other exception is swallowed, so the caller cannot tell whether the property
			// was written.
			mSetProp.invoke(cls, new Object[] { new String(propertyKey), new String(value) });

		} catch (IllegalArgumentException e) {
			throw e;
		} catch (Exception e) {
		}
	}

	/**
	 * 从系统属性object里获取String属性
	 */
	public static String getStringPropertyOr(final Context context, final String propertyKey, final String defaultValue)
			throws IllegalArgumentException {
		String value = null;

		try {
			final ClassLoader classLoader = context.getClassLoader();

			final Class<?> serviceManagerClass = classLoader.loadClass("android.os.SystemProperties");

			final Method getMethod = serviceManagerClass.getMethod("get", String.class, String.class);

			// With a null defaultValue, new String throws NullPointerException and the catch
			// returns that same null.
			value = (String) getMethod.invoke(serviceManagerClass, new String(propertyKey), new String(defaultValue));

		} catch (IllegalArgumentException e) {
			throw e;
		} catch (Exception e) {
			value = defaultValue;
		}

		return value;
	}

	/**
	 * 从系统属性object里获取Int属性
	 */
	public static Integer getIntProperty(final Context context, final String propertyKey, final int defaultValue)
			throws IllegalArgumentException {
		Integer value = null;

		try {
			final ClassLoader classLoader = context.getClassLoader();

			final Class<?> serviceManagerClass = classLoader.loadClass("android.os.SystemProperties");

			final Method getMethod = serviceManagerClass.getMethod("getInt", String.class, int.class);

			// Reflection unboxes the Integer to match the int parameter, and the result comes back
			// boxed.
			value = (Integer) getMethod.invoke(serviceManagerClass, new String(propertyKey), new Integer(defaultValue));

		} catch (IllegalArgumentException e) {
			throw e;
		} catch (Exception e) {
			// For example, if the class cannot be loaded and defaultValue is 5, the method returns
			// 5.
			value = defaultValue;
		}

		return value;
	}

	/**
	 * 从系统属性object里获取Long属性
	 */
	public static Long getLongProperty(final Context context, final String propertyKey, final long defaultValue)
			throws IllegalArgumentException {
		Long value = null;

		try {
			final ClassLoader classLoader = context.getClassLoader();

			final Class<?> serviceManagerClass = classLoader.loadClass("android.os.SystemProperties");

			final Method getMethod = serviceManagerClass.getMethod("getLong", String.class, long.class);

			value = (Long) getMethod.invoke(serviceManagerClass, new String(propertyKey), new Long(defaultValue));

		} catch (IllegalArgumentException e) {
			throw e;
		} catch (Exception e) {
			value = defaultValue;
		}

		return value;
	}

	/**
	 * 从系统属性object获取Boolean属性
	 */
	public static Boolean getBooleanProperty(final Context context, final String propertyKey,
			final boolean defaultValue) throws IllegalArgumentException {
		Boolean value = null;

		try {
			final ClassLoader classLoader = context.getClassLoader();

			final Class<?> serviceManagerClass = classLoader.loadClass("android.os.SystemProperties");

			final Method getMethod = serviceManagerClass.getMethod("getBoolean", String.class, boolean.class);

			value = (Boolean) getMethod.invoke(serviceManagerClass, new String(propertyKey), new Boolean(defaultValue));

		} catch (IllegalArgumentException e) {
			throw e;
		} catch (Exception e) {
			value = defaultValue;
		}

		return value;
	}

}
