/*
 * Looks up and calls public methods by reflection, logging failures instead of throwing them.
 */
package com.huawei.kidsmode.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectionUtils {
    private static final String TAG = "ReflectionUtils";

    private ReflectionUtils() {
    }

    /**
     * The public method of that name and parameter types, null when the class has none.
     */
    public static Method getMethod(Class<?> clazz, String name, Class<?>[] parameterTypes) {
        if (clazz == null || name == null) {
            return null;
        }
        try {
            return clazz.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException | SecurityException e) {
            Logger.e(TAG, "getMethod failed: " + name, e);
            return null;
        }
    }

    /**
     * Calls the method on the receiver and returns its result, null when there is no method or
     * the call fails.
     */
    public static Object invoke(Method method, Object receiver, Object... args) {
        if (method == null) {
            Logger.e(TAG, "invoke failed: method is null");
            return null;
        }
        try {
            return method.invoke(receiver, args);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            Logger.e(TAG, "invoke failed: " + method.getName(), e);
            return null;
        }
    }
}
