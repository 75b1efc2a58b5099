/*
 * Turns an existing Java project into a portlet project. The main page supplies the portal type
 * and engine. getNextPage and performFinish both go through getOptionsPage, which builds the
 * engine's own options page lazily and rebuilds it only when the engine choice changes.
 * performFinish runs one workspace operation that adds the nature, puts the type's library
 * container on the raw classpath, writes the descriptor from a Velocity template if it is absent,
 * stores the engine and its options on the PortletProject and lets the engine configure it. After
 * that, any configuration message from the engine is shown as a warning.
 */
package com.privavik.eclipse.portal.wizards;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.portal.core.IPortalRuntimeOptionsPage;
import com.privavik.eclipse.portal.core.Messages;
import com.privavik.eclipse.portal.core.PortalSupport;
import com.privavik.eclipse.portal.core.PortalType;
import com.privavik.eclipse.portal.core.PortletCore;
import com.privavik.eclipse.portal.core.PortletProject;
import com.privavik.eclipse.templates.VelocityEvaluationOperation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Adds portlet capabilities to a Java web project: the portlet nature, the type's library, the
 * portlet.xml descriptor and the chosen portal engine with its options.
 */
public class NewPortletWebProjectWizard extends Wizard {

    /**
     * The project being extended. Its name titles the main page, and its IProject is what every
     * step of performFinish changes.
     */
    private final IJavaProject javaProject;
    private NewPortletWebProjectWizardPage mainPage;
    /**
     * The options page of optionsRuntime, created when that runtime was chosen and declares one.
     */
    private IPortalRuntimeOptionsPage optionsPage;
    /**
     * The engine that optionsPage was made for. getOptionsPage compares the current choice with it
     * by identity to tell whether the page is stale. It starts as null, so a first call with no
     * engine chosen makes no page.
     */
    private PortalSupport optionsRuntime;

    public NewPortletWebProjectWizard(IJavaProject theJavaProject) {
        javaProject = theJavaProject;
        setWindowTitle(Messages.NewPortletWebProjectWizard_title_portlet_caps);
        // performFinish runs its operation through the container with a monitor, so the dialog
        // needs its progress part.
        setNeedsProgressMonitor(true);
    }

    /**
     * Nothing is kept here; the project comes in through the constructor.
     */
    public void init(IWorkbench workbench, IStructuredSelection selection) {
    }

    @Override
    public void addPages() {
        mainPage = new NewPortletWebProjectWizardPage(javaProject.getElementName());
        addPage(mainPage);
    }

    /**
     * Next leads to the chosen runtime's options page, which is not added up front.
     */
    @Override
    public boolean needsPreviousAndNextButtons() {
        return true;
    }

    /**
     * Only the main page has a successor. The options page has none, and a null here, when the
     * engine declares no page, leaves the main page without Next.
     */
    @Override
    public IWizardPage getNextPage(IWizardPage page) {
        if (page == mainPage) {
            return getOptionsPage();
        }
        return null;
    }

    /**
     * Returns the options page for the engine now chosen on the main page, reusing the cached page
     * while that engine stays the same. Only one page is cached. Switching from engine A to B
     * disposes A's page and asks B for a new one, and switching back to A builds A's page afresh,
     * so anything entered on the first one is gone.
     */
    private IPortalRuntimeOptionsPage getOptionsPage() {
        PortalSupport runtime = mainPage.getPortalRuntime();
        if (runtime != optionsRuntime) {
            if (optionsPage != null) {
                optionsPage.dispose();
            }
            optionsRuntime = runtime;
            // createWizardPage may give null for an engine without options. A null runtime,
            // meaning a type with no engines, also leaves no page.
            optionsPage = runtime != null ? runtime.createWizardPage(javaProject.getProject()) : null;
            if (optionsPage != null) {
                // The page is never passed to addPage, so this is its only link back to the
                // wizard.
                optionsPage.setWizard(this);
            }
        }
        return optionsPage;
    }

    @Override
    public boolean performFinish() {
        final PortalType type = mainPage.getPortalType();
        final PortalSupport runtime = mainPage.getPortalRuntime();
        // This is called again at finish so the options come from the page that matches the final
        // engine. If the user never pressed Next, the page is created here and its properties are
        // read straight away.
        IPortalRuntimeOptionsPage page = getOptionsPage();
        // Null means the engine has no options page, and the project's stored options are then
        // left untouched.
        final Map<String, String> options = page != null ? page.getProperties() : null;
        final IProject project = javaProject.getProject();
        WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
            @Override
            protected void execute(IProgressMonitor monitor) throws CoreException {
                // The work is four equal units: nature, library, descriptor and engine setup. Each
                // split(1) gives a step its own child monitor and also checks for cancellation
                // before that step.
                SubMonitor sub = SubMonitor.convert(monitor,
                    Messages.NewPortletWebProjectWizard_text_monitor_add_port_caps, 4);
                addNature(project, sub.split(1));
                addLibrary(PortletCore.getPortalLibraryId(type.getId()), sub.split(1));
                PortletProject portletProject = PortletCore.getProject(project);
                createDescriptor(portletProject.getDescriptor(),
                    PortletCore.getVelocityTemplatePath(type.getId()), sub.split(1));
                // The engine is stored before its options and before configure, so configure
                // receives the project with both already set.
                portletProject.setTargetEngine(runtime);
                if (options != null) {
                    portletProject.setPortalRuntimeOptions(options);
                }
                // runtime is non-null here because the main page is incomplete without an engine,
                // and that keeps Finish disabled.
                runtime.configure(portletProject);
                // configure takes no monitor, so its unit is reported as one block after it
                // returns.
                sub.worked(1);
            }
        };
        try {
            // fork=false runs the operation on the UI thread, and cancelable=true lets the
            // monitor's cancel reach the split calls. The WorkspaceModifyOperation batches all the
            // resource changes into one workspace operation.
            getContainer().run(false, true, op);
        } catch (InvocationTargetException e) {
            // Failures inside execute arrive wrapped. The cause is logged, and returning false
            // keeps the dialog open.
            PortletCore.getDefault().log(e.getCause());
            return false;
        } catch (InterruptedException e) {
            // A cancel also keeps the dialog open. Steps that finished before the cancel are not
            // rolled back.
            return false;
        }
        // This is read only after the operation has run, and null shows no dialog.
        String message = runtime.getConfigMessage();
        if (message != null) {
            MessageDialog.openWarning(getShell(), Messages.NewPortletWebProjectWizard_title_port_add_caps_rich,
                Util.format(Messages.NewPortletWebProjectWizard_warning_notice_portlet_text, message));
        }
        return true;
    }

    /**
     * Appends NATURE_ID to the project's nature list and saves the description. The list is copied
     * one slot longer and the new id goes in the last slot, so [a, b] becomes [a, b, NATURE_ID].
     */
    private static void addNature(IProject project, IProgressMonitor monitor) throws CoreException {
        IProjectDescription description = project.getDescription();
        String[] natures = Arrays.copyOf(description.getNatureIds(), description.getNatureIds().length + 1);
        natures[natures.length - 1] = PortletCore.NATURE_ID;
        description.setNatureIds(natures);
        project.setDescription(description, monitor);
    }

    /**
     * Adds a container entry whose path is the library id, appended last, unless an equal entry is
     * already on the raw classpath. Running the wizard again on the same project therefore does
     * not add a second copy.
     */
    private void addLibrary(String libraryId, IProgressMonitor monitor) throws CoreException {
        IClasspathEntry container = JavaCore.newContainerEntry(new Path(libraryId));
        IClasspathEntry[] classpath = javaProject.getRawClasspath();
        if (!Arrays.asList(classpath).contains(container)) {
            IClasspathEntry[] extended = Arrays.copyOf(classpath, classpath.length + 1);
            extended[classpath.length] = container;
            javaProject.setRawClasspath(extended, monitor);
        }
    }

    /**
     * Renders the template with an empty variable map into memory, then creates the descriptor
     * file from those bytes. An existing descriptor returns early, so a portlet.xml already in the
     * project is never overwritten.
     */
    private static void createDescriptor(IFile descriptor, String templatePath, IProgressMonitor monitor)
        throws CoreException
    {
        if (descriptor.exists()) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new VelocityEvaluationOperation(templatePath, PortletCore.PLUGIN_ID, new HashMap<String, String>(), out,
            null).run(monitor);
        // force=true lets the creation go ahead even when the local file system is out of sync
        // with the workspace.
        descriptor.create(new ByteArrayInputStream(out.toByteArray()), true, monitor);
    }

    /**
     * The options page is not in the wizard's page list, so super.dispose would not reach it; it
     * is disposed here.
     */
    @Override
    public void dispose() {
        if (optionsPage != null) {
            optionsPage.dispose();
        }
        super.dispose();
    }
}
