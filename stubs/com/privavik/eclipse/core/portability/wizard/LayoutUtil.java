/*
 * Stand-in for the maker's layout helper, which can't be had.
 */
package com.privavik.eclipse.core.portability.wizard;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;

public final class LayoutUtil {

    private LayoutUtil() {
    }

    public static void setHorizontalGrabbing(Control control) {
        Object data = control.getLayoutData();
        if (data instanceof GridData) {
            ((GridData) data).grabExcessHorizontalSpace = true;
        }
    }
}
