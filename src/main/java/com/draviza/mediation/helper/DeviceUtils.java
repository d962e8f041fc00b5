/*
 * getMethodName finds its own frame in the current stack trace and returns the method name of the
 * next frame, which is its caller; it returns an empty string if its own frame is not found.
 */
package com.draviza.mediation.helper;

public class DeviceUtils {

    public static String getMethodName() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        for (int i = 0; i < stack.length - 1; i++) {
            if (stack[i].getClassName().equals(DeviceUtils.class.getName())
                    && stack[i].getMethodName().equals("getMethodName")) {
                return stack[i + 1].getMethodName();
            }
        }
        return "";
    }
}
