/*
 * Stand-in for the maker's library container initializer, which can't be had: a library id's
 * container holds a library entry for each jar of its current list, the variable resolved.
 */
package com.privavik.eclipse.core.librarymgmt;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.ClasspathContainerInitializer;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

public class MEClasspathContainerInitializer extends ClasspathContainerInitializer {

    @Override
    public void initialize(IPath containerPath, IJavaProject project) throws CoreException {
        String libraryId = containerPath.segment(0);
        List<IClasspathEntry> entries = new ArrayList<IClasspathEntry>();
        for (String jar : MEClasspathContainerManager.getLibraryEntries(libraryId)) {
            IPath path = new Path(jar);
            IPath resolved = path.isAbsolute() ? path : JavaCore.getResolvedVariablePath(path);
            if (resolved != null) {
                entries.add(JavaCore.newLibraryEntry(resolved, null, null));
            }
        }
        final IClasspathEntry[] classpath = entries.toArray(new IClasspathEntry[entries.size()]);
        IClasspathContainer container = new IClasspathContainer() {
            public IClasspathEntry[] getClasspathEntries() {
                return classpath;
            }

            public String getDescription() {
                Module module = ModuleManager.getModuleForLibraryId(libraryId);
                return module != null ? module.getName() : libraryId;
            }

            public int getKind() {
                return K_APPLICATION;
            }

            public IPath getPath() {
                return containerPath;
            }
        };
        JavaCore.setClasspathContainer(containerPath, new IJavaProject[] {project},
            new IClasspathContainer[] {container}, null);
    }
}
