/*
 * Stand-in for the maker's facet upgrader, which can't be had. There is no facet framework here:
 * nothing to upgrade, so the caller goes on.
 */
package com.privavik.eclipse.j2eedt.core.facets;

import org.eclipse.core.resources.IProject;

public final class FacetUpgrader {

    private FacetUpgrader() {
    }

    public static boolean promptedUpgrate(IProject project) {
        return true;
    }
}
