/*
 * Runs a two-page wizard. The first page creates the Java type from one of the shared templates,
 * and the second is handed the first page at construction and refreshed from it each time it is
 * shown. performFinish runs both steps in one workspace operation, creating the type before the
 * config page's runnable runs.
 */
package com.privavik.eclipse.portal.wizards;

import com.privavik.eclipse.portal.core.Messages;
import com.privavik.eclipse.portal.core.PortletCore;
import com.privavik.eclipse.portal.templates.PortletTemplate;
import com.privavik.eclipse.portal.templates.PortletWithJSPsTemplate;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.IPageChangeProvider;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyDelegatingOperation;

/**
 * Creates a portlet class from a template, its portlet.xml entry and the template's artifacts.
 */
public class NewPortletWizard extends Wizard implements INewWizard {

    /**
     * Kept for the life of the class, in the order of NewPortletCreationWizardPage's template
     * list.
     */
    private static PortletTemplate[] templates;

    private IStructuredSelection selection;
    private NewPortletCreationWizardPage mainPage;
    private NewConfigLinkCreationWizardPage configPage;

    /**
     * The array is built on the first call under the class lock, so every caller gets the same
     * array. The JSP template comes first, then the shared instance.
     */
    public static synchronized PortletTemplate[] getTemplates() {
        if (templates == null) {
            templates = new PortletTemplate[] {new PortletWithJSPsTemplate(), PortletTemplate.getInstance()};
        }
        return templates;
    }

    public NewPortletWizard() {
        setWindowTitle(Messages.NewPortletWizard_title_add_new_portlet);
        setDialogSettings(PortletCore.getDefault().getDialogSettings());
    }

    public void init(IWorkbench workbench, IStructuredSelection theSelection) {
        selection = theSelection;
    }

    @Override
    public void addPages() {
        mainPage = new NewPortletCreationWizardPage();
        addPage(mainPage);
        // init runs after addPage, so the page is already attached to this wizard when it reads
        // the selection.
        mainPage.init(selection);
        configPage = new NewConfigLinkCreationWizardPage(mainPage);
        addPage(configPage);
    }

    /**
     * Refreshes the config page whenever it is shown, so the type name and the chosen template
     * reach it.
     */
    @Override
    public void setContainer(IWizardContainer container) {
        super.setContainer(container);
        // Only containers that report page changes get the listener; WizardDialog is one. In any
        // other container this wizard never refreshes the config page.
        if (container instanceof IPageChangeProvider) {
            ((IPageChangeProvider) container).addPageChangedListener(event -> {
                if (event.getSelectedPage() == configPage) {
                    configPage.refresh();
                }
            });
        }
    }

    @Override
    public boolean performFinish() {
        // If createType fails, the config page's runnable does not run.
        IRunnableWithProgress op = monitor -> {
            try {
                mainPage.createType(monitor);
            } catch (CoreException e) {
                // Wrapping the CoreException lets it leave run as an InvocationTargetException,
                // whose cause performFinish logs.
                throw new InvocationTargetException(e);
            }
            configPage.getRunnable().run(monitor);
        };
        try {
            // The delegating operation makes both steps one workspace operation, with resource
            // change events batched until it ends. fork=false keeps it on the UI thread.
            getContainer().run(false, true, new WorkspaceModifyDelegatingOperation(op));
        } catch (InvocationTargetException e) {
            // A failure or a cancel returns false, which keeps the wizard open.
            PortletCore.getDefault().log(e.getCause());
            return false;
        } catch (InterruptedException e) {
            return false;
        }
        return true;
    }
}
