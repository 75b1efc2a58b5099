/*
 * A wizard page that also reports its settings as string key-value properties.
 */
package com.privavik.eclipse.portal.core;

import java.util.Map;

import org.eclipse.jface.wizard.IWizardPage;

public interface IPortalRuntimeOptionsPage extends IWizardPage {
    Map<String, String> getProperties();
}
