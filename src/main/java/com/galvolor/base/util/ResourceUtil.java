/*
 * Resolves resource ids by type and name. It first asks an optional resolver object, called
 * reflectively, then falls back to Resources.getIdentifier with the name as given and then
 * lowercased. getString returns the resource text, or the name itself when no id is found.
 */
package com.galvolor.base.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.UnknownHostException;

public class ResourceUtil {
    /**
     * When set, its class must have a public getResId(Context, String, String) returning an
     * Integer, since getMethod finds only public methods.
     */
    private static Object resolver;

    public static String getString(Context context, String resName) {
        String result = resName;
        int resId = getStringResId(context, resName);
        // Example: getString(ctx, "missing") with no such resource returns "missing".
        if (resId > 0) {
            result = context.getResources().getString(resId);
        }
        return result;
    }

    static public int getStringResId(Context context, String resName) {
        return getResId(context, "string", resName);
    }


    private static String getStackTrace(final Throwable throwable) {
        if (throwable != null) {
            Throwable temp = throwable;
            while (temp != null) {
                // An UnknownHostException anywhere in the cause chain yields an empty trace
                // instead of the full text.
                if (temp instanceof UnknownHostException) {
                    return "";
                }
                temp = temp.getCause();
            }
            final StringWriter sw = new StringWriter();
            final PrintWriter pw = new PrintWriter(sw);
            throwable.printStackTrace(pw);
            return sw.toString();
        }
        return "";
    }

    static public int getResId(Context context, String resType, String resName) {
        int resId = 0;
        // A null context or an empty type or name returns 0 without any lookup.
        if (context != null && !TextUtils.isEmpty(resType) && !TextUtils.isEmpty(resName)) {
            if (resolver != null) {
                try {

                    Method method = resolver.getClass().getMethod("getResId",
                            new Class[]{Context.class, String.class, String.class});
                    method.setAccessible(true);

                    // A null return fails on unboxing and is caught below like any other failure,
                    // leaving resId at 0 for the fallback.
                    resId = (Integer) method.invoke(
                            resolver, new Object[]{context, resType, resName});
                } catch (Throwable throwable) {
                    Logger.info(getStackTrace(throwable));
                }
            }


            if (resId <= 0) {
                String pkg = context.getPackageName();

                if (!TextUtils.isEmpty(pkg)) {
                    if (resId <= 0) {
                        resId = context.getResources().getIdentifier(resName, resType, pkg);

                        if (resId <= 0) {
                            // Retries in lower case, so "App_Name" is also tried as "app_name".
                            resId = context.getResources().getIdentifier(resName.toLowerCase(), resType, pkg);
                        }

                    }

                    if (resId <= 0) {
                        Logger.info("failed to parse " + resType + " resource \"" + resName + "\"");
                    }
                }
            }
        }
        return resId;
    }
}
