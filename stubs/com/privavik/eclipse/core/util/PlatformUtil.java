/*
 * Stand-in for the maker's platform utilities, which can't be had. This build stands for the
 * edition that has the subscription check.
 */
package com.privavik.eclipse.core.util;

public final class PlatformUtil {

    private PlatformUtil() {
    }

    public static boolean isBlueEdition() {
        return true;
    }
}
