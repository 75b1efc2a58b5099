/*
 * Stand-in for the maker's licence server check, which can't be had. It always refuses: no key,
 * setting, property or date lifts it.
 */
package com.privavik.eclipse.core;

public final class vU {

    private vU() {
    }

    public static void BB__111164asdlkfjw2asl_23(boolean interactive, boolean subscriptionRequired) {
        throw new PrivavikCoreRTException("No valid subscription: the licence server refuses every check.");
    }
}
