/*
 * Stand-in for the maker's classpath utilities, which can't be had.
 */
package com.privavik.eclipse.core.util;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

public final class ClasspathUtil {

    private ClasspathUtil() {
    }

    /**
     * A Java project handle that is never created, for classpath calls that need some project.
     */
    public static IJavaProject getPlaceholderProject() {
        return JavaCore.create(ResourcesPlugin.getWorkspace().getRoot().getProject(".placeholder"));
    }
}
