/*
 * Stand-in for the maker's library container manager, which can't be had. A library id names a
 * classpath container; its jar list is the preference under the key given here, in the preferences
 * of the plug-in whose id the library id holds (melibrary.PLUGIN_ID.NAME).
 */
package com.privavik.eclipse.core.librarymgmt;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;

public final class MEClasspathContainerManager {

    static final String KEY_PREFIX = "classpath.";
    static final String LIBRARY_PREFIX = "melibrary.";
    /**
     * Separates the jars of a library's list.
     */
    public static final String SEPARATOR = ";";

    private MEClasspathContainerManager() {
    }

    public static String containerId2ClasspathPreferenceKey(String libraryId) {
        return KEY_PREFIX + libraryId;
    }

    static String pluginIdOf(String libraryId) {
        if (!libraryId.startsWith(LIBRARY_PREFIX) || libraryId.lastIndexOf('.') < LIBRARY_PREFIX.length()) {
            return null;
        }
        return libraryId.substring(LIBRARY_PREFIX.length(), libraryId.lastIndexOf('.'));
    }

    /**
     * The library's current jar list, variable paths such as VAR/a.jar; empty when it has none.
     */
    static List<String> getLibraryEntries(String libraryId) {
        String pluginId = pluginIdOf(libraryId);
        if (pluginId == null) {
            return new ArrayList<String>();
        }
        return splitJars(Platform.getPreferencesService().getString(pluginId,
            containerId2ClasspathPreferenceKey(libraryId), "", null));
    }

    /**
     * The jars of a stored jar list, blanks left out.
     */
    public static List<String> splitJars(String value) {
        List<String> jars = new ArrayList<String>();
        for (String jar : value.split(SEPARATOR)) {
            if (jar.trim().length() > 0) {
                jars.add(jar.trim());
            }
        }
        return jars;
    }
}
