/*
 * Exercises the registry of portal runtimes in Portals, which covers ordering and lookup by id,
 * label and type, the fallback to the JSR 168 type for an unknown type id, and a runtime whose
 * delegate-backed results are null. It also checks how PortletProject persists a project's target
 * engine and runtime options. The last test drives NewPortletWebProjectWizard through its dialog
 * and picks the "Test portal with options" runtime. It then checks that RecordingRuntime's options
 * page, its configure call and its message all reach the finished project. Each test works on its
 * own named project from Fixtures.javaProject, which deletes any earlier project of that name
 * first.
 */
package com.privavik.eclipse.portal.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.privavik.eclipse.portal.tests.Fixtures;
import com.privavik.eclipse.portal.tests.RecordingRuntime;
import com.privavik.eclipse.portal.wizards.NewPortletWebProjectWizard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.junit.Test;

public class PortalsTest {

    /**
     * Runtimes contributed for the tests. OPTIONS_ENGINE is listed under the JSR 286 type and is
     * chosen by its label in the wizard test. BROKEN_ENGINE is expected to fall back to the JSR
     * 168 type and to give no message or wizard page.
     */
    private static final String OPTIONS_ENGINE = "com.privavik.eclipse.portlet.tests.options";
    private static final String BROKEN_ENGINE = "com.privavik.eclipse.portlet.tests.broken";

    /**
     * Keeps the array order, so assertions can check order as well as membership.
     */
    private static List<String> ids(PortalSupport[] runtimes) {
        List<String> ids = new ArrayList<String>();
        for (PortalSupport runtime : runtimes) {
            ids.add(runtime.getId());
        }
        return ids;
    }

    @Test
    public void runtimesAreSortedByIdAndFoundByLabelAndType() {
        // The list from getPortals must already be in id order: a copy sorted with
        // Collections.sort has to equal it.
        List<String> ids = ids(Portals.getPortals());
        List<String> sorted = new ArrayList<String>(ids);
        Collections.sort(sorted);
        assertEquals(sorted, ids);
        assertTrue(ids.containsAll(Arrays.asList(PortletCore.JSR_168_ENGINE, PortletCore.JSR_286_ENGINE)));

        // Label lookup must return the very instance that id lookup returns, and an unknown label
        // gives null.
        assertSame(Portals.getPortal(PortletCore.JSR_286_ENGINE), Portals.getPortalByLabel("Generic JSR 286 portal"));
        assertNull(Portals.getPortalByLabel("No such portal"));
        // Exactly two runtimes belong to the JSR 286 type, and they come back in id order.
        assertEquals(Arrays.asList(PortletCore.JSR_286_ENGINE, OPTIONS_ENGINE),
            ids(Portals.getPortalByType(Portals.getPortalType(PortletCore.JSR_286_TYPE_ID))));
    }

    @Test
    public void unknownTypeFallsBackToJsr168() {
        PortalType jsr168 = Portals.getPortalType(PortletCore.JSR_168_TYPE_ID);
        // An unknown type id resolves to the JSR 168 type object itself, and BROKEN_ENGINE's type
        // resolves the same way, so it is listed under JSR 168 after the generic runtime.
        assertSame(jsr168, Portals.getPortalType("no.such.type"));
        assertSame(jsr168, Portals.getPortal(BROKEN_ENGINE).getType());
        assertEquals(Arrays.asList(PortletCore.JSR_168_ENGINE, BROKEN_ENGINE),
            ids(Portals.getPortalByType(jsr168)));
    }

    @Test
    public void runtimeWhoseDelegateCannotBeCreatedConfiguresNothing() throws Exception {
        IProject project = Fixtures.javaProject("broken", true).getProject();
        PortalSupport broken = Portals.getPortal(BROKEN_ENGINE);
        // configure must return without throwing even so, and both results that come from the
        // delegate are then null.
        broken.configure(new PortletProject(project));
        assertNull(broken.getConfigMessage());
        assertNull(broken.createWizardPage(project));
    }

    @Test
    public void runtimeOptionsSurviveStoreAndLoadWithTheirPrefix() throws Exception {
        IProject project = Fixtures.javaProject("options", true).getProject();
        Map<String, String> options = new TreeMap<String, String>();
        options.put("host", "localhost");
        options.put("port", "8080");
        PortletProject portletProject = new PortletProject(project);
        portletProject.setTargetEngine(Portals.getPortal(PortletCore.JSR_286_ENGINE));
        portletProject.setPortalRuntimeOptions(options);

        // Each option is written under the "portal.runtime." prefix, so the key "port" shows up in
        // the properties file as the quoted string "portal.runtime.port".
        assertTrue(Fixtures.read(project.getFile(PortletProject.PROPERTIES_FILENAME))
            .contains("\"portal.runtime.port\""));
        PortletProject loaded = new PortletProject(project);
        assertEquals(options, loaded.getPortalRuntimeOptions());
        assertEquals(PortletCore.JSR_286_ENGINE, loaded.getTargetEngine().getId());

        // Fresh instances keep the stored field that they do not set.
        new PortletProject(project).setTargetEngine(Portals.getPortal(PortletCore.JSR_168_ENGINE));
        assertEquals(options, new PortletProject(project).getPortalRuntimeOptions());
        // In the same way, a fresh instance that only changes the options must keep the JSR 168
        // engine stored just before.
        options.put("port", "9090");
        new PortletProject(project).setPortalRuntimeOptions(options);
        loaded = new PortletProject(project);
        assertEquals(options, loaded.getPortalRuntimeOptions());
        assertEquals(PortletCore.JSR_168_ENGINE, loaded.getTargetEngine().getId());
    }

    @Test
    public void contributedRuntimeGetsItsOptionsPageConfigureAndMessage() throws Exception {
        IProject project = Fixtures.javaProject("contributed", true).getProject();
        NewPortletWebProjectWizard wizard = new NewPortletWebProjectWizard(
            org.eclipse.jdt.core.JavaCore.create(project));
        WizardDialog dialog = Fixtures.open(wizard);
        try {
            // Choosing JSR 286 fills the engine combo. The test runtime is then picked by its
            // label, and a Selection event is sent by hand because Combo.select notifies no
            // listeners.
            Fixtures.press(Fixtures.button(dialog.getCurrentPage().getControl(), "JSR 286"));
            Combo engines = Fixtures.find(dialog.getCurrentPage().getControl(), Combo.class).get(0);
            engines.select(Arrays.asList(engines.getItems()).indexOf("Test portal with options"));
            engines.notifyListeners(SWT.Selection, new Event());
            Fixtures.press(Fixtures.button(dialog.getShell(), "Next"));
            // The contributed runtime's options page must follow the first page.
            assertTrue(dialog.getCurrentPage() instanceof RecordingRuntime.OptionsPage);

            String[] shown = new String[1];
            // Finishing is expected to show a MessageDialog. The poller joins the text of all its
            // labels into shown[0] and closes the dialog so that the finish can go on.
            Fixtures.whenOpen(MessageDialog.class, message -> {
                shown[0] = "";
                for (Label label : Fixtures.find(message.getShell(), Label.class)) {
                    shown[0] += label.getText();
                }
                message.close();
            });
            assertTrue(wizard.performFinish());

            PortletProject loaded = new PortletProject(project);
            assertEquals(OPTIONS_ENGINE, loaded.getTargetEngine().getId());
            // The stored options are exactly what OptionsPage.getProperties returns, and configure
            // received a PortletProject wrapping this same project.
            assertEquals(Collections.singletonMap("port", "10080"), loaded.getPortalRuntimeOptions());
            assertSame(project, RecordingRuntime.configured.getWebProject().getProject());
            assertTrue(shown[0], shown[0].contains("Start the test portal"));
        } finally {
            dialog.close();
        }
    }
}
