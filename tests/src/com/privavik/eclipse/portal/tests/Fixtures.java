/*
 * Helpers that tests use to build workspace projects and to drive SWT dialogs without user input.
 * javaProject recreates a project from scratch, and portletProject builds on it by running
 * NewPortletWebProjectWizard with JSR 286 chosen. The widget helpers walk a control tree, fire
 * selection events, call protected dialog methods by reflection, and react to dialogs that open
 * later through timers on the current Display. Dialogs are opened without blocking, and callers
 * close the ones they get back.
 */
package com.privavik.eclipse.portal.tests;

import com.privavik.eclipse.portal.wizards.NewPortletWebProjectWizard;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Projects and widget helpers shared by the tests.
 */
public final class Fixtures {

    private Fixtures() {
    }

    /**
     * A Java project with src and, when web, WebRoot/WEB-INF/web.xml.
     */
    public static IJavaProject javaProject(String name, boolean web) throws CoreException {
        // An existing project of the same name is deleted along with its contents, so every call
        // starts from an empty project.
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
        if (project.exists()) {
            project.delete(true, true, null);
        }
        project.create(null);
        project.open(null);
        IProjectDescription description = project.getDescription();
        // The description gets only the Java nature, which replaces any natures it had.
        description.setNatureIds(new String[] {JavaCore.NATURE_ID});
        project.setDescription(description, null);
        IFolder src = project.getFolder("src");
        src.create(true, true, null);
        if (web) {
            project.getFolder("WebRoot").create(true, true, null);
            project.getFolder("WebRoot/WEB-INF").create(true, true, null);
            write(project.getFile("WebRoot/WEB-INF/web.xml"), "<web-app version=\"2.4\"/>");
        }
        IJavaProject javaProject = JavaCore.create(project);
        // The classpath holds just the src folder and the JRE container, with bin as the output
        // folder.
        javaProject.setRawClasspath(new IClasspathEntry[] {JavaCore.newSourceEntry(src.getFullPath()),
            JavaCore.newContainerEntry(new Path("org.eclipse.jdt.launching.JRE_CONTAINER"))},
            project.getFolder("bin").getFullPath(), null);
        return javaProject;
    }

    public static void write(IFile file, String text) throws CoreException {
        // IFile.create needs a file that does not exist yet. The text is stored as UTF-8.
        file.create(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, null);
    }

    public static String read(IFile file) throws Exception {
        // Reads the contents, decodes them as UTF-8 and closes the stream.
        try (var in = file.getContents(true)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The error markers of the project after a full build.
     */
    public static int buildErrors(IProject project) throws CoreException {
        // A full build runs first so that the markers match the current sources.
        project.build(org.eclipse.core.resources.IncrementalProjectBuilder.FULL_BUILD, null);
        int errors = 0;
        // A null type with subtypes matches every marker type, and infinite depth covers all
        // member resources. Severity 2 is IMarker.SEVERITY_ERROR, and markers without a severity
        // count as 0. Each error message is printed so a nonzero count can be explained.
        for (var marker : project.findMarkers(null, true, IResource.DEPTH_INFINITE)) {
            if (marker.getAttribute("severity", 0) == 2) {
                errors++;
                System.err.println(marker.getAttribute("message", ""));
            }
        }
        return errors;
    }

    public static WizardDialog open(IWizard wizard) {
        WizardDialog dialog = new WizardDialog(shell(), wizard);
        dialog.setBlockOnOpen(false);
        dialog.open();
        return dialog;
    }

    public static Shell shell() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
    }

    /**
     * Depth-first pre-order, which visits the root and then each child subtree in getChildren
     * order. Tests rely on this order when they take get(0) or get(1).
     */
    public static <T> List<T> find(Control root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof Composite) {
            for (Control child : ((Composite) root).getChildren()) {
                found.addAll(find(child, type));
            }
        }
        return found;
    }

    /**
     * Matches by substring, so "JSR 286" also finds a longer label. The first match in tree order
     * wins, and the test fails when there is none.
     */
    public static Button button(Control root, String text) {
        for (Button button : find(root, Button.class)) {
            if (button.getText().contains(text)) {
                return button;
            }
        }
        throw new AssertionError("no button " + text);
    }

    public static void press(Control control) {
        // The button is selected before notifying, so listeners that read getSelection see it as
        // chosen.
        if (control instanceof Button) {
            ((Button) control).setSelection(true);
        }
        control.notifyListeners(SWT.Selection, new Event());
    }

    /**
     * Runs the action on the dialog whose shell data is of the given type as soon as it is open,
     * polling the event loop for at most ten seconds.
     */
    public static <T> Runnable whenOpen(Class<T> type, Consumer<T> action) {
        // Display.getCurrent is null off the UI thread, so this must be called on it.
        Display display = Display.getCurrent();
        // 100 tries at 100 ms make the ten-second limit. Single-element arrays let the lambda
        // change the counter and schedule itself again.
        int[] tries = {100};
        Runnable[] poll = new Runnable[1];
        poll[0] = () -> {
            if (tries[0] <= 0) {
                return;
            }
            for (Shell shell : display.getShells()) {
                // JFace windows keep themselves as their shell's data. Only a visible match
                // triggers the action, which runs once, and polling then stops.
                if (type.isInstance(shell.getData()) && shell.isVisible()) {
                    action.accept(type.cast(shell.getData()));
                    return;
                }
            }
            tries[0]--;
            display.timerExec(100, poll[0]);
        };
        display.timerExec(100, poll[0]);
        // The returned Runnable cancels polling: with no tries left, the next poll returns without
        // scheduling itself again.
        return () -> tries[0] = 0;
    }

    /**
     * Calls a method without arguments that the object's classes declare, such as a dialog's
     * protected finishPressed.
     */
    public static void invoke(Object target, String method) {
        // getDeclaredMethod sees only the methods of that exact class, including non-public ones,
        // so the loop climbs the superclasses. Any other reflection failure fails the test,
        // including an exception thrown by the method itself.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                var declared = type.getDeclaredMethod(method);
                declared.setAccessible(true);
                declared.invoke(target);
                return;
            } catch (NoSuchMethodException e) {
                // look further up
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no method " + method);
    }

    /**
     * A web project given JSR 286 portlet capabilities through the wizard.
     */
    public static IJavaProject portletProject(String name) throws CoreException {
        IJavaProject javaProject = javaProject(name, true);
        NewPortletWebProjectWizard wizard = new NewPortletWebProjectWizard(javaProject);
        WizardDialog dialog = open(wizard);
        // Only JSR 286 is chosen and the wizard finishes from its first page. The dialog is closed
        // before the result is checked.
        press(button(dialog.getCurrentPage().getControl(), "JSR 286"));
        boolean finished = wizard.performFinish();
        dialog.close();
        if (!finished) {
            throw new AssertionError("portlet capabilities not added");
        }
        return javaProject;
    }
}
