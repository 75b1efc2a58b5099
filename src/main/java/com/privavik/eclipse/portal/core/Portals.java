/*
 * Keeps static registries of portal runtimes and portal types read from this plug-in's two
 * extension points. Each registry is built on first request by walking every extension and keeping
 * the configuration elements of the matching name. Entries are keyed by id in a TreeMap, so
 * results come back in id order, and the map is then kept for the life of the class. Lookup by id
 * or label scans the array linearly, and getPortalType falls back to the JSR 168 type when an id
 * is unknown.
 */
package com.privavik.eclipse.portal.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;

public class Portals {

    /**
     * Null until the first getPortals call and never rebuilt, so extensions added later are not
     * seen.
     */
    private static Map<String, PortalSupport> portals;

    private static Map<String, PortalType> portalTypes;

    public static PortalSupport[] getPortals() {
        if (portals == null) {
            portals = walkExtensions();
        }
        Collection<PortalSupport> values = portals.values();
        // A new array each call, so callers cannot alter the cached map through it.
        return values.toArray(new PortalSupport[values.size()]);
    }

    private static Map<String, PortalSupport> walkExtensions() {
        // Uses natural ordering on the id key, so an element without an id makes put throw
        // NullPointerException.
        Map<String, PortalSupport> portals = new TreeMap<String, PortalSupport>();

        IExtensionPoint extensionPoint = Platform.getExtensionRegistry()
            .getExtensionPoint(PortletCore.PLUGIN_ID,
                PortletCore.EXT_PORTAL_RUNTIMES);
        for (IExtension extension : extensionPoint.getExtensions()) {
            for (IConfigurationElement configurationElement : extension
                .getConfigurationElements())
            {
                if (configurationElement.getName().equals(
                    PortalSupport.ELEMENT_NAME))
                {
                    PortalSupport portalSupport = new PortalSupport(
                        configurationElement);
                    // When two elements share an id, the later one replaces the earlier.
                    portals.put(portalSupport.getId(), portalSupport);
                }
            }
        }

        return portals;
    }

    public static PortalSupport getPortal(String id) {
        for (PortalSupport portalSupport : getPortals()) {
            if (portalSupport.getId().equals(id)) {
                return portalSupport;
            }
        }
        return null;
    }

    public static PortalSupport getPortalByLabel(String label) {
        for (PortalSupport portalSupport : getPortals()) {
            // With duplicate labels the first portal in id order wins; no match returns null.
            if (portalSupport.getLabel().equals(label)) {
                return portalSupport;
            }
        }
        return null;
    }

    public static PortalSupport[] getPortalByType(PortalType portalType) {
        List<PortalSupport> matchingPortals = new ArrayList<PortalSupport>();
        for (PortalSupport portalSupport : getPortals()) {
            // This is an identity test, since PortalType has no equals of its own; it matches only
            // the instance held in the portalTypes cache for that type id.
            if (portalSupport.getType().equals(portalType)) {
                matchingPortals.add(portalSupport);
            }
        }
        // Empty array, never null, when nothing matches.
        return matchingPortals.toArray(new PortalSupport[0]);
    }

    // Portal Types

    public static PortalType[] getPortalTypes() {
        if (portalTypes == null) {
            portalTypes = initPortalTypes();
        }
        Collection<PortalType> values = portalTypes.values();
        return values.toArray(new PortalType[values.size()]);
    }

    private static Map<String, PortalType> initPortalTypes() {
        Map<String, PortalType> portals = new TreeMap<String, PortalType>();

        IExtensionPoint extensionPoint = Platform.getExtensionRegistry()
            .getExtensionPoint(PortletCore.PLUGIN_ID,
                PortletCore.EXT_PORTAL_TYPES);
        for (IExtension extension : extensionPoint.getExtensions()) {
            for (IConfigurationElement configurationElement : extension
                .getConfigurationElements())
            {
                if (configurationElement.getName().equals(
                    PortalType.ELEMENT_NAME))
                {
                    PortalType portalType = new PortalType(
                        configurationElement);
                    portals.put(portalType.getId(), portalType);
                }
            }
        }

        return portals;
    }

    public static PortalType getPortalType(String id) {
        // Called for its side effect of loading portalTypes before the map is read directly.
        getPortalTypes();
        PortalType portalType = portalTypes.get(id);
        if (portalType == null) {
            // invalid ID? fallback to JSR 168
            PortletCore
                .getDefault()
                .log(
                    "Missing portal Type: " + id,
                    IStatus.ERROR);
            // Still null if no JSR 168 type is registered.
            portalType = portalTypes.get(PortletCore.JSR_168_TYPE_ID);
        }
        return portalType;
    }

}
