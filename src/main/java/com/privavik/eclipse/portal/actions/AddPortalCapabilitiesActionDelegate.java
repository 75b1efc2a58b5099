/*
 * Offers an Eclipse action that adds portlet capabilities to a selected open Java web project that
 * lacks the portlet nature. selectionChanged records the action and selection and decides whether
 * the project is eligible, keeping it in javaProject only when every check passes. run hands off
 * to basicRun, which opens NewPortletWebProjectWizard between J2EEProjectUtil's begin call and its
 * upgraded-or-canceled call. setActivePart supplies the part whose shell hosts the dialog; when no
 * part has been set, the active shell is used instead.
 */
package com.privavik.eclipse.portal.actions;

import com.privavik.eclipse.core.ui.action.LicenseValidatingActionDelegate;
import com.privavik.eclipse.core.util.UIUtil;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.j2eedt.core.J2EEProjectUtil;
import com.privavik.eclipse.j2eedt.core.facets.FacetUpgrader;
import com.privavik.eclipse.portal.core.PortletCore;
import com.privavik.eclipse.portal.wizards.NewPortletWebProjectWizard;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class AddPortalCapabilitiesActionDelegate
    extends LicenseValidatingActionDelegate
    implements IObjectActionDelegate, IWorkbenchWindowActionDelegate
{

    private IAction action;
    private IWorkbenchPart part;
    private ISelection selection;
    /**
     * Null unless the last structured selection yielded an eligible project; basicRun reads it as
     * its go-ahead.
     */
    private IJavaProject javaProject;

    public void setActivePart(IAction action, IWorkbenchPart targetPart) {
        this.part = targetPart;
    }

    public void run(IAction action) {
        basicRun();
    }

    /**
     * Does nothing unless selectionChanged left an eligible project. Once the upgrade has begun,
     * it is closed on every path: marked upgraded when the wizard finishes, canceled otherwise,
     * including when the facet upgrade is declined.
     */
    public void basicRun() {
        if (javaProject == null) {
            return;
        }

        Shell shell = part != null ? part.getSite().getShell() : UIUtil
            .getActiveShell();

        // If the upgrade cannot begin, neither branch below runs, so nothing is opened and nothing
        // needs closing.
        boolean begun = J2EEProjectUtil.beginProjectUpgrade(javaProject.getProject(), this);
        if (begun && FacetUpgrader.promptedUpgrate(javaProject.getProject()))
        {
            NewPortletWebProjectWizard wiz = new NewPortletWebProjectWizard(
                javaProject);
            WizardDialog dlg = new WizardDialog(shell, wiz);
            // The wizard is initialised with the workbench and with the selection stored by
            // selectionChanged.
            wiz.init(Util.getWorkbench(), (IStructuredSelection) selection);
            if (dlg.open() == Window.OK) {
                J2EEProjectUtil.projectUpgraded(javaProject.getProject(), this);
                // After a finished wizard the action is disabled, and Util.reselectProject is
                // given the part, the action and the stored selection.
                setActionEnabled(action, false);
                Util.reselectProject(part, action, selection);
            } else {
                J2EEProjectUtil.projectUpgradeCanceled(javaProject
                    .getProject(), this);
            }
        } else if (begun) {
            // The facet upgrade was declined.
            J2EEProjectUtil.projectUpgradeCanceled(javaProject.getProject(), this);
        }
    }

    public void selectionChanged(IAction action, ISelection selection) {
        this.action = action;
        this.selection = selection;

        if (!(selection instanceof IStructuredSelection)) {
            setActionEnabled(action, false);
            return;
        }

        // Cleared here so that a missing resource or an exception below leaves basicRun with
        // nothing to run.
        javaProject = null;

        try {
            IResource selectedResource = Util.extractSelection(selection);
            if (selectedResource == null) {

                setActionEnabled(action, false);
                return;
            }

            IProject project = selectedResource.getProject();
            javaProject = Util.getJavaProject(project);

            // The null test runs first so no call is made on a null project, and isOpen is checked
            // before hasNature because hasNature throws CoreException for a closed project.
            // Example: an open Java web project without the portlet nature stays eligible, while
            // the same project once it carries the portlet nature is rejected.
            if (project == null || !project.isOpen()
                || !project.hasNature(JavaCore.NATURE_ID)
                || project.hasNature(PortletCore.NATURE_ID)
                || !J2EEProjectUtil.hasWebNature(project))
            {
                javaProject = null;
            }

            setActionEnabled(action, javaProject != null);
        } catch (Exception e) {
            // Any failure in the checks is logged and leaves the action disabled.
            PortletCore.getDefault().log("Error" , e);
            setActionEnabled(action, false);
        }
    }

    public void init(IWorkbenchWindow window) {
    }

    public void dispose() {
    }
}
