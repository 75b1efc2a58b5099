/*
 * Stand-in for the maker's module manager, which can't be had: the libraries a plug-in defines are
 * the classpath keys among its default preferences (its preferences.ini).
 */
package com.privavik.eclipse.core.librarymgmt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.preferences.DefaultScope;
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
                java.util.Arrays.sort(keys);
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

    public static synchronized void flushModules(Plugin plugin) {
        modulesByPlugin.remove(plugin.getBundle().getSymbolicName());
    }
}
