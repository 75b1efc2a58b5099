/*
 * Stand-in for the maker's module manager, which can't be had: the libraries a plug-in defines are
 * the classpath keys among its default preferences (its preferences.ini).
 */
package com.privavik.eclipse.core.librarymgmt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.osgi.service.prefs.BackingStoreException;

public final class ModuleManager {

    private static final Map<String, Module[]> modulesByPlugin = new HashMap<String, Module[]>();

    private ModuleManager() {
    }

    /**
     * The plug-in's modules whose library id contains the filter, sorted by library id.
     */
    public static Module[] getModules(Plugin plugin, String filter) {
        List<Module> result = new ArrayList<Module>();
        for (Module module : getModules(plugin.getBundle().getSymbolicName())) {
            if (module.getMeLibraryId().contains(filter)) {
                result.add(module);
            }
        }
        return result.toArray(new Module[result.size()]);
    }

    private static synchronized Module[] getModules(String pluginId) {
        Module[] modules = modulesByPlugin.get(pluginId);
        if (modules == null) {
            List<Module> found = new ArrayList<Module>();
            try {
                String[] keys = DefaultScope.INSTANCE.getNode(pluginId).keys();
                Arrays.sort(keys);
                for (String key : keys) {
                    if (key.startsWith(MEClasspathContainerManager.KEY_PREFIX)) {
                        found.add(new Module(key.substring(MEClasspathContainerManager.KEY_PREFIX.length())));
                    }
                }
            } catch (BackingStoreException e) {
                // no defaults: no modules
            }
            modules = found.toArray(new Module[found.size()]);
            modulesByPlugin.put(pluginId, modules);
        }
        return modules;
    }

    public static Module getModuleForLibraryId(String libraryId) {
        String pluginId = libraryId == null ? null : MEClasspathContainerManager.pluginIdOf(libraryId);
        if (pluginId != null) {
            for (Module module : getModules(pluginId)) {
                if (module.getMeLibraryId().equals(libraryId)) {
                    return module;
                }
            }
        }
        return null;
    }

    /**
     * Forgets the plug-in's modules and resolves their containers anew in the projects that use
     * them, so that those see the libraries' current jars.
     */
    public static void flushModules(Plugin plugin) {
        String pluginId = plugin.getBundle().getSymbolicName();
        synchronized (ModuleManager.class) {
            modulesByPlugin.remove(pluginId);
        }
        IJavaProject[] projects;
        try {
            projects = JavaCore.create(ResourcesPlugin.getWorkspace().getRoot()).getJavaProjects();
        } catch (CoreException e) {
            return;
        }
        for (Module module : getModules(pluginId)) {
            IClasspathEntry container = JavaCore.newContainerEntry(new Path(module.getMeLibraryId()));
            for (IJavaProject project : projects) {
                try {
                    if (Arrays.asList(project.getRawClasspath()).contains(container)) {
                        new MEClasspathContainerInitializer().initialize(container.getPath(), project);
                    }
                } catch (CoreException e) {
                    plugin.getLog().log(e.getStatus());
                }
            }
        }
    }
}
