/*
 * Stand-in for the maker's J2EE project utilities, which can't be had.
 */
package com.privavik.eclipse.j2eedt.core;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IProject;

public final class J2EEProjectUtil {

    private static final Set<IProject> upgrading = new HashSet<IProject>();

    private J2EEProjectUtil() {
    }

    public static boolean hasWebNature(IProject project) {
        return J2EECore.getDefault().getWebProject(project) != null;
    }

    /**
     * Begins an upgrade of the project; false while another upgrade of it runs.
     */
    public static synchronized boolean beginProjectUpgrade(IProject project, Object upgrader) {
        return upgrading.add(project);
    }

    public static synchronized void projectUpgraded(IProject project, Object upgrader) {
        upgrading.remove(project);
    }

    public static synchronized void projectUpgradeCanceled(IProject project, Object upgrader) {
        upgrading.remove(project);
    }
}
