/*
 * A portal runtime delegate for tests. configure stores the project it gets in the static field
 * configured, and the configuration message is fixed. OptionsPage is an empty wizard page whose
 * getProperties returns port 10080. Tests read these values back after the wizard finishes.
 */
package com.privavik.eclipse.portal.tests;

import com.privavik.eclipse.portal.core.IPortalRuntimeDelegate;
import com.privavik.eclipse.portal.core.IPortalRuntimeOptionsPage;
import com.privavik.eclipse.portal.core.PortletProject;

import java.util.Collections;
import java.util.Map;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * The delegate of the test fragment's runtime: records the project it configures.
 */
public class RecordingRuntime implements IPortalRuntimeDelegate {

    /**
     * Static, so every instance shares it. It holds the project from the most recent configure
     * call and is null before any call.
     */
    public static PortletProject configured;

    public void configure(PortletProject project) {
        configured = project;
    }

    public String getConfigurationMessage() {
        return "Start the test portal";
    }

    public static class OptionsPage extends WizardPage implements IPortalRuntimeOptionsPage {

        public OptionsPage() {
            super("testOptions");
        }

        public void createControl(Composite parent) {
            setControl(new Composite(parent, SWT.NONE));
        }

        public Map<String, String> getProperties() {
            return Collections.singletonMap("port", "10080");
        }
    }
}
