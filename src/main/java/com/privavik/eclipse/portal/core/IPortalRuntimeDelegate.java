/*
 * Contract for a portal runtime: configure a portlet project and supply a configuration message.
 */
package com.privavik.eclipse.portal.core;

public interface IPortalRuntimeDelegate {

    void configure(PortletProject project);
    
    String getConfigurationMessage();
    
}
