/*
 * Drives the add-portal-capabilities action end to end: runAction selects a project, checks that
 * the action stays disabled, calls run anyway and hands any wizard dialog that opens to the test.
 * One test picks JSR 286 and finishes, then checks the nature, the classpath container,
 * portlet.xml and the target engine. Another cancels and checks that nothing changed. A third
 * checks that plain, closed, already-portlet and null selections open no wizard.
 */
package com.privavik.eclipse.portal.actions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privavik.eclipse.portal.core.PortletCore;
import com.privavik.eclipse.portal.core.PortletProject;
import com.privavik.eclipse.portal.tests.Fixtures;

import java.util.Arrays;
import java.util.function.Consumer;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.junit.Test;

public class AddPortalCapabilitiesTest {

    /**
     * Selects the project, runs the action and hands its wizard dialog, if one opens, to the
     * consumer; true when one opened.
     */
    private static boolean runAction(IProject project, Consumer<WizardDialog> onDialog) {
        AddPortalCapabilitiesActionDelegate delegate = new AddPortalCapabilitiesActionDelegate();
        Action action = new Action() {
        };
        // A null project becomes the empty selection, so the delegate is told of the selection
        // before run is called.
        delegate.selectionChanged(action,
            project == null ? StructuredSelection.EMPTY : new StructuredSelection(project));
        // The licence stub refuses every check, so the action is disabled whatever is selected;
        // run is still called directly below.
        assertFalse("the refused licence leaves the action disabled", action.isEnabled());
        // A one-element array, because the lambda cannot assign a local variable.
        boolean[] opened = {false};
        Runnable stop = Fixtures.whenOpen(WizardDialog.class, dialog -> {
            opened[0] = true;
            onDialog.accept(dialog);
        });
        delegate.run(action);
        // Ends the dialog hook once run has returned, whether or not a dialog opened.
        stop.run();
        return opened[0];
    }

    @Test
    public void addsPortletCapabilitiesOfTheChosenVersion() throws Exception {
        IJavaProject javaProject = Fixtures.javaProject("web", true);
        IProject project = javaProject.getProject();
        assertTrue(runAction(project, dialog -> {
            // finishPressed and cancelPressed are protected in JFace's WizardDialog, hence the
            // calls by name.
            Fixtures.press(Fixtures.button(dialog.getCurrentPage().getControl(), "JSR 286"));
            Fixtures.invoke(dialog, "finishPressed");
        }));

        assertTrue(project.hasNature(PortletCore.NATURE_ID));
        // The container entry is found by equality with a new entry built from the JSR 286 library
        // id.
        assertTrue(Arrays.asList(javaProject.getRawClasspath())
            .contains(JavaCore.newContainerEntry(new Path(PortletCore.JSR_286_LIBRARY_ID))));
        String descriptor = Fixtures.read(project.getFile("WebRoot/WEB-INF/portlet.xml"));
        // The schema name is that of Portlet 2.0, the JSR 286 descriptor; the message shows the
        // file's text on failure.
        assertTrue(descriptor, descriptor.contains("portlet-app_2_0.xsd"));
        assertEquals(PortletCore.JSR_286_ENGINE, new PortletProject(project).getTargetEngine().getId());
    }

    @Test
    public void cancelLeavesTheProjectUntouched() throws Exception {
        IJavaProject javaProject = Fixtures.javaProject("cancelled", true);
        IProject project = javaProject.getProject();
        // Snapshot taken before the run so that assertArrayEquals can compare the classpath entry
        // by entry afterwards.
        IClasspathEntry[] classpath = javaProject.getRawClasspath();
        assertTrue(runAction(project, dialog -> Fixtures.invoke(dialog, "cancelPressed")));

        assertFalse(project.hasNature(PortletCore.NATURE_ID));
        assertArrayEquals(classpath, javaProject.getRawClasspath());
        assertFalse(project.getFile("WebRoot/WEB-INF/portlet.xml").exists());
        assertFalse(project.getFile(PortletProject.PROPERTIES_FILENAME).exists());
    }

    @Test
    public void selectionsWithoutTargetOpenNoWizard() throws Exception {
        IProject plain = Fixtures.javaProject("plain", false).getProject();
        IProject closed = Fixtures.javaProject("closed", true).getProject();
        closed.close(null);
        // Adding the portlet nature by hand makes this project count as a portlet project already.
        IProject portlet = Fixtures.javaProject("already", true).getProject();
        IProjectDescription description = portlet.getDescription();
        description.setNatureIds(new String[] {JavaCore.NATURE_ID, PortletCore.NATURE_ID});
        portlet.setDescription(description, null);

        // Each case needs runAction to return false. The consumer cancels any wizard that does
        // open so that the loop continues, and String.valueOf names the failing project, giving
        // "null" for the empty selection.
        for (IProject project : new IProject[] {plain, closed, portlet, null}) {
            assertFalse(String.valueOf(project),
                runAction(project, dialog -> Fixtures.invoke(dialog, "cancelPressed")));
        }
    }
}
