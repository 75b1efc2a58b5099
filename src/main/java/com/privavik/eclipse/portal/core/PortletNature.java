package com.privavik.eclipse.portal.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

/**
 * Marks a project with portlet capabilities (PortletCore.NATURE_ID). It adds no builder.
 */
public class PortletNature implements IProjectNature {

    private IProject project;

    public void configure() {
    }

    public void deconfigure() {
    }

    public IProject getProject() {
        return project;
    }

    public void setProject(IProject theProject) {
        project = theProject;
    }
}
