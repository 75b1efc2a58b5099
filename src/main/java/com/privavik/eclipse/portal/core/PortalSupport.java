/*
 * Wraps one portalRuntime extension element, reading its name, id and type attributes on each
 * call. The runtime delegate class is created from the element on first use and cached. If
 * creation fails, the error is logged and a do-nothing DummyPortalRuntime is cached instead, so
 * configure and getConfigMessage never retry. An options page is created only when the element
 * declares one.
 */
package com.privavik.eclipse.portal.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

public final class PortalSupport {

    public class DummyPortalRuntime implements IPortalRuntimeDelegate {

        public void configure(PortletProject project) {

        }

        public String getConfigurationMessage() {
            return null;
        }

    }

    public static final String ELEMENT_NAME = "portalRuntime";

    private static final String ATTR_NAME = "name";

    private static final String ATTR_ID = "id";

    private static final String ATTR_CLASS = "delegate";

    private static final String ATTR_TYPE_ID = "type";

    private static final String ATTR_PAGE = "optionsPage";

    private final IConfigurationElement configurationElement;

    /**
     * Null until getDelegate first runs; afterwards it holds either the created delegate or the
     * fallback.
     */
    private IPortalRuntimeDelegate delegate;

    public PortalSupport(IConfigurationElement theConfigurationElement) {
        configurationElement = theConfigurationElement;
    }

    public String getLabel() {
        return configurationElement.getAttribute(ATTR_NAME);
    }

    public String getId() {
        return configurationElement.getAttribute(ATTR_ID);
    }

    /**
     * Resolved through Portals.getPortalType, which logs and falls back to the JSR 168 type for an
     * unknown id.
     */
    public PortalType getType() {
        return Portals.getPortalType(configurationElement
            .getAttribute(ATTR_TYPE_ID));
    }

    public void configure(PortletProject project) {
        getDelegate().configure(project);
    }

    private IPortalRuntimeDelegate getDelegate() {
        if (delegate == null) {
            try {
                delegate = (IPortalRuntimeDelegate) configurationElement
                    .createExecutableExtension(ATTR_CLASS);
            } catch (CoreException ex) {
                PortletCore.getDefault().log(ex);
                delegate = new DummyPortalRuntime();
            }
        }
        return delegate;
    }

    public String getConfigMessage() {
        return getDelegate().getConfigurationMessage();
    }

    public IPortalRuntimeOptionsPage createWizardPage(IProject project) {
        try {
            if (configurationElement.getAttribute(ATTR_PAGE) == null) {
                return null;
            }

            // Each call creates a fresh page instance; a failure is logged and treated as no page.
            return (IPortalRuntimeOptionsPage) configurationElement
                .createExecutableExtension(ATTR_PAGE);
        } catch (CoreException ex) {
            PortletCore.getDefault().log(ex);
            return null;
        }
    }

}
