/*
 * Stand-in for the maker's licence-checking action base, which can't be had: an action is enabled
 * only where the licence check passes, and the licence server stand-in always refuses.
 */
package com.privavik.eclipse.core.ui.action;

import com.privavik.eclipse.core.PrivavikCoreRTException;
import com.privavik.eclipse.core.vU;

import org.eclipse.jface.action.IAction;

public abstract class LicenseValidatingActionDelegate {

    protected void setActionEnabled(IAction action, boolean enabled) {
        if (action == null) {
            return;
        }
        boolean licensed;
        try {
            vU.BB__111164asdlkfjw2asl_23(false, true);
            licensed = true;
        } catch (PrivavikCoreRTException e) {
            licensed = false;
        }
        action.setEnabled(enabled && licensed);
    }
}
