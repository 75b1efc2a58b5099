/*
 * Gives read-only access to one portalType extension element: every getter reads its attribute
 * from the element on each call and returns null when the attribute is absent.
 */
package com.privavik.eclipse.portal.core;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Has no equals override, so instances compare by identity, and Portals.getPortalByType matches
 * only the very instance cached for an id.
 */
public final class PortalType {

    public static final String ELEMENT_NAME = "portalType";

    private static final String ATTR_ID = "id";

    private static final String ATTR_LABEL = "label";

    private static final String ATTR_VERSION = "version";

    private static final String ATTR_LIB_ID = "library_id";

    /**
     * Attribute names must match the extension schema exactly as spelled here.
     */
    private static final String ATTR_DESC_TEMPLATE = "descripter_template";

    private static final String ATTR_SAMPLE_TEMPLATE = "sample_template";

    private final IConfigurationElement configurationElement;

    public PortalType(IConfigurationElement theConfigurationElement) {
        configurationElement = theConfigurationElement;
    }

    public String getId() {
        return configurationElement.getAttribute(ATTR_ID);
    }

    public String getLabel() {
        return configurationElement.getAttribute(ATTR_LABEL);
    }

    public String getVersion() {
        return configurationElement.getAttribute(ATTR_VERSION);
    }

    public String getLibraryId() {
        return configurationElement.getAttribute(ATTR_LIB_ID);
    }

    public String getDescripterTemplate() {
        return configurationElement.getAttribute(ATTR_DESC_TEMPLATE);
    }

    public String getSampleTemplate() {
        return configurationElement.getAttribute(ATTR_SAMPLE_TEMPLATE);
    }
}
