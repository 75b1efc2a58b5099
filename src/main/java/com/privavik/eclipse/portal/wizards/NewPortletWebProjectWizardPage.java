/*
 * Offers one radio button per portal type, a read-only combo of the engines for the selected type,
 * and a link to the portlet preference page. Choosing a type refills the combo through
 * fillEngines, which keeps runtimes and the combo items index-aligned. getPortalRuntime depends on
 * that alignment to map the combo selection back to an engine. The wizard reads getPortalType and
 * getPortalRuntime at Next and at Finish, and the page counts as complete only when an engine is
 * selected and, on Blue Edition, the check in isPageComplete passes.
 */
package com.privavik.eclipse.portal.wizards;

import com.privavik.eclipse.core.PrivavikCoreRTException;
import com.privavik.eclipse.core.util.PlatformUtil;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.portal.core.Messages;
import com.privavik.eclipse.portal.core.PortalSupport;
import com.privavik.eclipse.portal.core.PortalType;
import com.privavik.eclipse.portal.core.Portals;
import com.privavik.eclipse.portal.core.PortletCore;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * Lets the user pick the portlet version (a portal type) and a portal engine of that type.
 */
public class NewPortletWebProjectWizardPage extends WizardPage {

    private final String projectName;
    private PortalType portalType;
    /**
     * The engines of portalType, in combo order. It starts empty, so getPortalRuntime gives null
     * before the controls exist.
     */
    private PortalSupport[] runtimes = new PortalSupport[0];
    private Combo engineCombo;

    public NewPortletWebProjectWizardPage(String theProjectName) {
        super("NewPortletWebProjectWizardPage");
        projectName = theProjectName;
        setTitle(Messages.NewPortletWebProjectWizardPage_title_add_portlet_caps);
        setDescription(Util.format(Messages.NewPortletWebProjectWizardPage_title, projectName));
        // The starting type is the default engine's type, so that type's radio button can start
        // checked in createControl.
        portalType = Portals.getPortal(PortletCore.DEFAULT_ENGINE).getType();
    }

    public void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        // Two columns: the engine label and the combo share a row, and every other row spans both.
        container.setLayout(new GridLayout(2, false));

        Group versions = new Group(container, SWT.NONE);
        versions.setText(Messages.NewPortletWebProjectWizardPage_title_portlet_version);
        versions.setLayout(new GridLayout(1, false));
        versions.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 2, 1));
        for (final PortalType type : Portals.getPortalTypes()) {
            Button button = new Button(versions, SWT.RADIO);
            button.setText(Util.format(Messages.NewPortletWebProjectWizardPage_button_name, type.getLabel(),
                type.getVersion()));
            // This is an identity comparison. A button starts checked only if getPortalTypes
            // returns the same PortalType object as the default engine's getType.
            button.setSelection(type == portalType);
            button.addListener(SWT.Selection, e -> {
                // SWT sends Selection to the radio button losing the check as well as to the one
                // gaining it, so only the newly checked button changes the state.
                if (button.getSelection()) {
                    portalType = type;
                    fillEngines();
                }
            });
        }

        new Label(container, SWT.NONE).setText(Messages.NewPortletWebProjectWizardPage_label_portal_engine);
        engineCombo = new Combo(container, SWT.READ_ONLY);
        engineCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // setPageComplete is called so the container updates its buttons when this is the current
        // page. The flag it stores is not read, because isPageComplete is overridden.
        engineCombo.addListener(SWT.Selection, e -> setPageComplete(isPageComplete()));
        Label hint = new Label(container, SWT.WRAP);
        hint.setText(Messages.NewPortletWebProjectWizardPage_label_engine_hint);
        hint.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 2, 1));

        Link link = new Link(container, SWT.NONE);
        link.setText(Messages.NewPortletWebProjectWizardPage_link_View_and_edit_libraries);
        link.setLayoutData(new GridData(SWT.BEGINNING, SWT.END, false, true, 2, 1));
        // The preference dialog opens on the portlet page, and its tree is limited to that one
        // page.
        link.addListener(SWT.Selection, e -> PreferencesUtil.createPreferenceDialogOn(getShell(),
            PortletCore.PORTLET_PREF_PAGE_ID, new String[] {PortletCore.PORTLET_PREF_PAGE_ID}, null).open());

        // This must come after engineCombo exists, since fillEngines writes to it.
        fillEngines();
        setControl(container);
    }

    /**
     * Lists the engines of the chosen type, PortletCore.DEFAULT_ENGINE or else the first selected.
     */
    private void fillEngines() {
        // For example, engines X, Y (the default id) and Z give combo items X, Y and Z with index
        // 1 selected. With no default among them index 0 is selected, and with no engines the
        // combo stays empty and the page incomplete.
        runtimes = Portals.getPortalByType(portalType);
        engineCombo.removeAll();
        int selected = 0;
        for (int i = 0; i < runtimes.length; i++) {
            engineCombo.add(runtimes[i].getLabel());
            if (PortletCore.DEFAULT_ENGINE.equals(runtimes[i].getId())) {
                selected = i;
            }
        }
        if (runtimes.length > 0) {
            engineCombo.select(selected);
        }
        // Switching to a type without engines thus disables Next and Finish at once.
        setPageComplete(isPageComplete());
    }

    public PortalType getPortalType() {
        return portalType;
    }

    /**
     * The chosen engine, or null when the type has none.
     */
    public PortalSupport getPortalRuntime() {
        // Before createControl the combo is null, and with nothing selected SWT gives -1; both
        // cases give null. The upper bound guards a combo index past the end of runtimes.
        int index = engineCombo != null ? engineCombo.getSelectionIndex() : -1;
        return index >= 0 && index < runtimes.length ? runtimes[index] : null;
    }

    // On Blue Edition, an invalid or expired subscription keeps the page from completing
    @Override
    public boolean isPageComplete() {
        // This check runs on every completeness query, including each combo selection and each
        // button update by the container.
        if (PlatformUtil.isBlueEdition()) {
            try {
                // Only whether this call throws PrivavikCoreRTException is used.
                vU.BB__111164asdlkfjw2asl_23(false, true);
            } catch (PrivavikCoreRTException e) {
                setErrorMessage(Messages.NewPortletWebProjectWizardPage_error_expired_invalid_subscription);
                return false;
            }
        }
        // Otherwise completion depends only on an engine being selected, which the wizard relies
        // on when it calls runtime.configure.
        return getPortalRuntime() != null;
    }
}
