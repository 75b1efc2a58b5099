/*
 * A runtime delegate whose configure does nothing and which offers no configuration message.
 */
package com.privavik.eclipse.portal.core;

public class GenericPortalDelegate implements IPortalRuntimeDelegate {

    public void configure(PortletProject project) {
    }

    public String getConfigurationMessage() {
        return null;
    }

}
