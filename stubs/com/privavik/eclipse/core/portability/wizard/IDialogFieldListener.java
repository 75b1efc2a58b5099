/*
 * Stand-in for the maker's dialog field listener, which can't be had.
 */
package com.privavik.eclipse.core.portability.wizard;

public interface IDialogFieldListener {

    void dialogFieldChanged(DialogField field);
}
