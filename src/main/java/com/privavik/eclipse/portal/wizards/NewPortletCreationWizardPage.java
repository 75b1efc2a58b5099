/*
 * A Java type wizard page for portlet classes that offers two template sources, eight method-stub
 * checkboxes and a check that the target is a portlet project. createMethods adds the template's
 * methods, filtered by the checkboxes, then inserts view, edit and help methods from the selected
 * PortletTemplate. Checkbox indices tie together initThePage (labels), init (defaults from dialog
 * settings), the isCreate* getters and updateSectionValues (saving), so their order must stay
 * aligned. getPortletTemplate maps the template list's selection index into
 * NewPortletWizard.getTemplates().
 */
package com.privavik.eclipse.portal.wizards;

import com.aston.NewTypeWizardPage;
import com.privavik.eclipse.core.PrivavikCoreRTException;
import com.privavik.eclipse.core.util.PlatformUtil;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.portal.core.Messages;
import com.privavik.eclipse.portal.core.PortletCore;
import com.privavik.eclipse.portal.templates.PortletTemplate;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.SelectionButtonDialogFieldGroup;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;

@SuppressWarnings("restriction")
public class NewPortletCreationWizardPage extends NewTypeWizardPage {

	/**
	 * Dialog-settings keys; init and updateSectionValues must use the same key for each checkbox,
	 * including the literal create_unimplemented and create_constructor keys.
	 */
	private static final String SETTINGS_CREATE_VIEW = "create_view";
	private static final String SETTINGS_CREATE_EDIT = "create_edit";
	private static final String SETTINGS_CREATE_HELP = "create_help";
	private static final String SETTINGS_CREATE_INITDESTROY = "create_doinitdestroy";
	private static final String SETTINGS_CREATE_RENDER = "create_render";
	private static final String SETTINGS_CREATE_PROCESS_ACTION = "create_process_action";
	
	/**
	 * A TreeMap sorts its keys, so the "1." and "2." prefixes fix the order in which the template
	 * names appear.
	 */
	private static Map getTemplates() {
		Map templates = new TreeMap();
		templates
				.put(
						"1. Portlet with JSPs",
						"/templates/portlets/SimplePortlet.java");
		templates.put(
				"2. Simple portlet",
				"/templates/portlets/SimplePortlet.java");
		return templates;
	}
	
	public NewPortletCreationWizardPage() {
		super(true, "NewPortletCreationWizardPage", getTemplates(), PortletCore
				.getDefault());
	}

	
	protected void createMethods(String templateName,
			IType newType,
			org.eclipse.jdt.ui.wizards.NewTypeWizardPage.ImportsManager imports,
			IProgressMonitor monitor) throws CoreException {
		PortletTemplate template = getPortletTemplate();
		
		// create main Portlet methods
		Map parts = loadXmlParts(templateName, "aw:method", "name");
		
		boolean doInitDestroy = isCreateInitDestroy();
		boolean doProcessAction = isCreateProcessAction();
		boolean doRender = isCreateRender();
		
		for (Iterator iter = parts.keySet().iterator(); iter.hasNext();) {
			String name = (String) iter.next();
			String code = (String) parts.get(name);
			
			// processAction, render, and the init/destroy pair are each skipped when their
			// checkbox is off; any other method is always created.
			if (!doProcessAction && "processAction".equals(name))
				continue;
			if (!doRender && "render".equals(name))
				continue;
			if (!doInitDestroy && ("init".equals(name) || "destroy".equals(name)))
				continue;
			
			// A null sibling appends the method at the end of the type.
			newType.createMethod(code, null, false, monitor);
		}

		IMethod methods[] = newType.getMethods();
		// Each createMethod below inserts before the anchor and the anchor then moves to the new
		// method, so with all three checked the order becomes help, edit, view, then the
		// previously last method; with no methods the first is appended.
		IMethod anchor = Util.isNullOrEmpty(methods) ? null : methods[methods.length - 1];
		
		if (isCreateView()) 
			anchor = newType.createMethod(template.getViewMethod(), anchor , false, monitor);
				
		if (isCreateEdit())
			anchor = newType.createMethod(template.getEditMethod(), anchor , false, monitor);
				
		if (isCreateHelp())
			anchor = newType.createMethod(template.getHelpMethod(), anchor , false, monitor);
	}

	
	public PortletTemplate getPortletTemplate() {
		// Relies on the template list and NewPortletWizard.getTemplates() listing templates in the
		// same order.
		return NewPortletWizard.getTemplates()[templateList.getSelectionIndex()];
	}
	
	
	public void init(IStructuredSelection selection) {
		IJavaElement jelem = getInitialJavaElement(selection);
		initContainerPage(jelem);
		initTypePage(jelem);
		doStatusUpdate();
		
		// use the dialog settings of this page
		// if not available set default values
		boolean[] values = new boolean[8];
		
		// Without a saved section, only inherited methods and the view method start checked.
		values[0] = true;
		values[1] = true;

		IDialogSettings dialogSettings = getDialogSettings();
		IDialogSettings section = dialogSettings.getSection(getName());
		if (section != null) {
			values[0] = section.getBoolean("create_unimplemented");
			values[1] = section.getBoolean(SETTINGS_CREATE_VIEW);
			values[2] = section.getBoolean("create_constructor");
			values[3] = section.getBoolean(SETTINGS_CREATE_EDIT);
			values[4] = section.getBoolean(SETTINGS_CREATE_INITDESTROY);
			values[5] = section.getBoolean(SETTINGS_CREATE_HELP);
			values[6] = section.getBoolean(SETTINGS_CREATE_RENDER);
			values[7] = section.getBoolean(SETTINGS_CREATE_PROCESS_ACTION);
		}

		setMethodStubSelection(values, true);
	}
	
	protected void initThePage() {
		setTitle(Messages.NewPortletCreationWizardPage_title_wizard);
		setDescription(Messages.NewPortletCreationWizardPage_description_portlet);

		String[] buttonNames = {
				Messages.NewPortletCreationWizardPage_button_inherited_method,
				Messages.NewPortletCreationWizardPage_button_do_view,
				Messages.NewPortletCreationWizardPage_button_const_super_class, 
				Messages.NewPortletCreationWizardPage_button_do_edit, 
				Messages.NewPortletCreationWizardPage_button_init_destroy, 
				Messages.NewPortletCreationWizardPage_button_do_help, 
				Messages.NewPortletCreationWizardPage_button_render, 
				Messages.NewPortletCreationWizardPage_button_process_action};
		
		// Eight check boxes laid out in two columns; the getters below read them by index.
		fMethodStubsButtons = new SelectionButtonDialogFieldGroup(
				SWT.CHECK, buttonNames, 2);

		fMethodStubsButtons
				.setLabelText(Messages.NewPortletCreationWizardPage_text_button_stub);
	}	
	
	public boolean isCreateConstructors() {
		return fMethodStubsButtons.isSelected(2);
	}
	
	public boolean isCreateEdit() {
		return fMethodStubsButtons.isSelected(3);
	}
	
	public boolean isCreateHelp() {
		return fMethodStubsButtons.isSelected(5);
	}
	
	public boolean isCreateInherited() {
		return fMethodStubsButtons.isSelected(0);
	}
	
	public boolean isCreateInitDestroy() {
		return fMethodStubsButtons.isSelected(4);
	}
	
	/**
	 * Never offers a main method stub.
	 */
	public boolean isCreateMain() {
		return false;
	}

	public boolean isCreateProcessAction() {
		return fMethodStubsButtons.isSelected(7);
	}
	
	public boolean isCreateRender() {
		return fMethodStubsButtons.isSelected(6);
	}
	
	public boolean isCreateView() {
		return fMethodStubsButtons.isSelected(1);
	}
	
	protected void setSpecificValues(IType type,
			org.eclipse.jdt.ui.wizards.NewTypeWizardPage.ImportsManager imports,
			IProgressMonitor monitor, Map values) {
		// nothing
	}	
	
	protected void updateSectionValues() {
		super.updateSectionValues();
		IDialogSettings dialogSettings = getDialogSettings();	
		IDialogSettings section = dialogSettings.getSection(getName());
		// Saves each checkbox under the key that init reads back, so the next run restores the
		// same choices.
		section.put("create_constructor", isCreateConstructors());
		section.put(SETTINGS_CREATE_EDIT, isCreateEdit());
		section.put(SETTINGS_CREATE_HELP, isCreateHelp());
		section.put("create_unimplemented", isCreateInherited());
		section.put(SETTINGS_CREATE_INITDESTROY, isCreateInitDestroy());
		section.put(SETTINGS_CREATE_PROCESS_ACTION, isCreateProcessAction());
		section.put(SETTINGS_CREATE_RENDER, isCreateRender());
		section.put(SETTINGS_CREATE_VIEW, isCreateView());
	}	
	
	protected IStatus subclassValidate() {
		IPackageFragmentRoot packageRoot = getPackageFragmentRoot();
		// Without a source folder there is no project to check.
		if (packageRoot == null)
			return new Status(IStatus.ERROR, "com.privavik.eclipse.portlet", Messages.NewPortletCreationWizardPage_error_status_portlet_missing);

		IProject project = packageRoot.getJavaProject().getProject();
		// Only projects known to PortletCore are accepted.
		if (PortletCore.getProject(project) == null)
			return new Status(IStatus.ERROR, "com.privavik.eclipse.portlet", Messages.NewPortletCreationWizardPage_error_selected_portlet_proj);				
		return super.subclassValidate();
	}
	
	
	// On Blue Edition, an invalid or expired subscription keeps the page from completing
	@Override
	public boolean isPageComplete() {
		// Outside that edition only the inherited completeness check applies; there, a thrown
		// PrivavikCoreRTException also sets the page's error message.
		if (PlatformUtil.isBlueEdition()) {
			try {
				vU.BB__111164asdlkfjw2asl_23(false, true);
			} catch (PrivavikCoreRTException e) {
				setErrorMessage(Messages.NewPortletCreationWizardPage_error_invalid_expired_subscription);
				return false;
			}
		}
		return super.isPageComplete();
	}
	
}
