/*
 * Stand-in for the maker's core plug-in class, which can't be had: the base of PortletCore,
 * logging to the plug-in's log and telling where the bundle lies on disk.
 */
package com.privavik.eclipse.core;

import java.io.IOException;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class PrivavikPlugin extends AbstractUIPlugin {

    public void log(String message, Throwable exception) {
        getLog().log(new Status(IStatus.ERROR, getBundle().getSymbolicName(), message, exception));
    }

    public void log(Throwable exception) {
        log(String.valueOf(exception.getMessage()), exception);
    }

    public void log(String message, int severity) {
        getLog().log(new Status(severity, getBundle().getSymbolicName(), message));
    }

    /**
     * The bundle's folder (or jar) in the file system.
     */
    public IPath getPluginOSPath() {
        try {
            return new Path(FileLocator.getBundleFile(getBundle()).getAbsolutePath());
        } catch (IOException e) {
            log(e);
            return null;
        }
    }
}
