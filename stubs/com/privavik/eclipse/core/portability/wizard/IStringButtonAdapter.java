/*
 * Stand-in for the maker's string button adapter, which can't be had.
 */
package com.privavik.eclipse.core.portability.wizard;

public interface IStringButtonAdapter {

    void changeControlPressed(DialogField field);
}
