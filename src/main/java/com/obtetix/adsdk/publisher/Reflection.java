/*
 * Wraps reflective lookups and calls so that failures come back as null instead of as checked
 * exceptions.
 */
package com.obtetix.adsdk.publisher;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class Reflection {
	public static Method findMethod(Class<?> clazz, String methodName,
			Class<?>[] argsClasses) {
		Method method = null;
		try {
			// getMethod finds only public methods, inherited ones included.
			method = clazz.getMethod(methodName, argsClasses);
		} catch (NoSuchMethodException e) {
		}
		return method;
	}

	public static Method findMethod(String className, String methodName,
			Class<?>[] argsClasses) {
		Method method = null;
		try {
			method = findMethod(Class.forName(className), methodName,
					argsClasses);
		} catch (ClassNotFoundException e) {
		}
		return method;
	}

	public static Class getClass(String className) {
		Class clazz = null;
		try {
			clazz = Class.forName(className);
		} catch (ClassNotFoundException e) {
		}
		return clazz;
	}

	public static Object getObject(Object instance, Method method, Object[] args) {
		Object result = null;
		try {
			// A void method or a method returning null also yields null, so callers cannot tell
			// that apart from a failed call; IllegalArgumentException from wrong arguments is not
			// caught.
			result = method.invoke(instance, args);
		} catch (IllegalAccessException|InvocationTargetException e) {
		}
		return result;
	}
}
