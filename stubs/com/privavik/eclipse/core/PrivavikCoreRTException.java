/*
 * Stand-in for the maker's core exception, which can't be had: what the licence check throws.
 */
package com.privavik.eclipse.core;

public class PrivavikCoreRTException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public PrivavikCoreRTException(String message) {
        super(message);
    }
}
