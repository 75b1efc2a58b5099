/*
 * Stand-in for the maker's J2EE core plug-in, which can't be had: a web project is a project with
 * a folder holding WEB-INF/web.xml.
 */
package com.privavik.eclipse.j2eedt.core;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

public final class J2EECore {

    private static final J2EECore INSTANCE = new J2EECore();

    private static final String DESCRIPTOR = "WEB-INF/web.xml";

    public static J2EECore getDefault() {
        return INSTANCE;
    }

    /**
     * The web project of a project with a web root, else null.
     */
    public IWebProject getWebProject(final IProject project) {
        final IContainer webRoot = findWebRoot(project);
        if (webRoot == null) {
            return null;
        }
        return new IWebProject() {
            public IProject getProject() {
                return project;
            }

            public IContainer getWebRootFolder() {
                return webRoot;
            }

            public IPath getFullDeploymentDescriptorPath() {
                return webRoot.getFile(new org.eclipse.core.runtime.Path(DESCRIPTOR)).getFullPath();
            }
        };
    }

    private IContainer findWebRoot(IProject project) {
        if (project == null || !project.isAccessible()) {
            return null;
        }
        final IContainer[] found = new IContainer[1];
        try {
            project.accept(proxy -> {
                if (found[0] != null || proxy.isDerived()) {
                    return false;
                }
                if (proxy.getType() == IResource.FILE && "web.xml".equals(proxy.getName())) {
                    IFile file = (IFile) proxy.requestResource();
                    if ("WEB-INF".equals(file.getParent().getName())) {
                        found[0] = file.getParent().getParent();
                    }
                }
                return true;
            }, IResource.NONE);
        } catch (CoreException e) {
            return null;
        }
        return found[0];
    }
}
