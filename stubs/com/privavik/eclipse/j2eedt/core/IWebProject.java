/*
 * Stand-in for the maker's J2EE web project, which can't be had.
 */
package com.privavik.eclipse.j2eedt.core;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

public interface IWebProject {

    IProject getProject();

    /**
     * The folder holding WEB-INF/web.xml, such as WebRoot.
     */
    IContainer getWebRootFolder();

    /**
     * The full workspace path of WEB-INF/web.xml.
     */
    IPath getFullDeploymentDescriptorPath();
}
