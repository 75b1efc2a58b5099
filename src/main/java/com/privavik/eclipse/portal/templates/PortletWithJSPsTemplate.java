/*
 * Makes each portlet mode (view, edit and help) render through a JSP under the web project's web
 * root, instead of printing text as the parent template does. createAdditionalParametersEntry
 * builds three path fields with browse buttons. refreshControls must run before browse,
 * createAdditonalArtifacts or the page-based helpers, because it stores the wizard page and fills
 * default paths from the portlet name. validate requires a path for every enabled mode. The
 * get*Method methods emit handler source that includes the chosen JSP, and
 * createAdditonalArtifacts generates any missing JSP from a Velocity template.
 */
package com.privavik.eclipse.portal.templates;

import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.IStringButtonAdapter;
import com.privavik.eclipse.core.portability.wizard.LayoutUtil;
import com.privavik.eclipse.core.portability.wizard.StringButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.StringDialogField;
import com.privavik.eclipse.core.ui.wizard.NewCoreWizardPage;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.j2eedt.core.J2EECore;
import com.privavik.eclipse.portal.core.Messages;
import com.privavik.eclipse.portal.core.PortletCore;
import com.privavik.eclipse.portal.wizards.NewConfigLinkCreationWizardPage;
import com.privavik.eclipse.templates.VelocityEvaluationOperation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.part.PageBook;

public class PortletWithJSPsTemplate extends PortletTemplate implements
		IStringButtonAdapter {

	/**
	 * Set only by refreshControls and null until then; browse and createPageIfNeeded dereference
	 * it.
	 */
	private NewConfigLinkCreationWizardPage page;
	private StringButtonDialogField viewJSP;
	private StringButtonDialogField editJSP;
	private StringButtonDialogField helpJSP;
	/**
	 * The defaults last written into the fields, kept so that a later refresh can tell whether the
	 * user has edited a field since.
	 */
	private String defaultView;
	private String defaultEdit;
	private String defaultHelp;

	/**
	 * Shared by all three browse buttons, since createTextField registers this object as every
	 * field's adapter; a cancelled dialog yields null and leaves the text unchanged.
	 */
	public void changeControlPressed(DialogField theField) {
		StringDialogField field = (StringDialogField) theField;
		String browse = browse(field.getText());
		if (browse != null)
			field.setText(browse);
	}

	/**
	 * Let the user select a JSP file below the web root of the project.
	 * 
	 * @return a new path relative to the web root for this JSP
	 */
	private String browse(String initialValue) {
		ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(page
				.getShell(), new WorkbenchLabelProvider(),
				new WorkbenchContentProvider());
		IProject project = page.getProject();
		IWebProject webProject = J2EECore.getDefault().getWebProject(project);
		IContainer folder = webProject.getWebRootFolder();
		// The field holds a web-root-relative path, so it is resolved against the web root, and it
		// is preselected only when it names an accessible file.
		IFile file = folder.getFile(new Path(initialValue));
		if (file.isAccessible())
			dialog.setInitialSelection(file);
		dialog.setInput(folder);
		dialog
				.setTitle(Messages.PortletWithJSPsTemplate_dialog_title_select_jsppage);
		dialog.setValidator(new ISelectionStatusValidator() {
			public IStatus validate(Object[] theSelection) {
				// Rejects an empty selection or a folder, so OK is only enabled once a file is
				// chosen.
				if (theSelection.length == 0 || !(theSelection[0] instanceof IFile))
					return new Status(IStatus.ERROR,
							"com.privavik.eclipse.portlet",
							Messages.PortletWithJSPsTemplate_error_file_selection);
				return new Status(IStatus.OK, "com.privavik.eclipse.portlet", "");
			}
		});
		if (dialog.open() == Window.OK) {
			IFile result = (IFile) dialog.getFirstResult();
			IPath filePath = result.getProjectRelativePath();
			IPath webrootPath = folder.getProjectRelativePath();
			// Converts the project-relative path to web-root-relative: with root "WebContent" and
			// file "WebContent/WEB-INF/jsp/a_view.jsp", one segment is removed, giving
			// "/WEB-INF/jsp/a_view.jsp".
			return filePath.removeFirstSegments(webrootPath.segmentCount())
					.makeAbsolute().toPortableString();
		}
		return null;
	}

	public void createAdditionalParametersEntry(PageBook thePageBook,
			NewCoreWizardPage.TypeFieldsAdapter adapter) {

		// Clearing the remembered defaults makes the next refreshControls treat the new, empty
		// fields as untouched and fill them.
		defaultEdit = null;
		defaultView = null;
		defaultHelp = null;

		// create new uber composite
		Group group = new Group(thePageBook, SWT.NONE);
		group
				.setText(Messages.PortletWithJSPsTemplate_text_group_pagebook);
		group.setLayout(new GridLayout(3, false));
		// Assigned before the fields are created because createTextField fills them into control.
		control = group;

		// add the fields
		viewJSP = createTextField(
				Messages.PortletWithJSPsTemplate_label_jsp_view, adapter);
		editJSP = createTextField(
				Messages.PortletWithJSPsTemplate_label_jsp_edit, adapter);
		helpJSP = createTextField(
				Messages.PortletWithJSPsTemplate_label_jsp_help, adapter);
	}

	/**
	 * Create text field.
	 * 
	 * @param label
	 * @param adapter
	 * @return the created field with a browse button
	 */
	private StringButtonDialogField createTextField(String label, NewCoreWizardPage.TypeFieldsAdapter adapter) {
		StringButtonDialogField field = new StringButtonDialogField(this);
		field.setButtonLabel(Messages.PortletWithJSPsTemplate_button_label_browse);
		field.setDialogFieldListener(adapter);
		field.setLabelText(label);
		// Label, text and button take one column each, matching the group's three-column
		// GridLayout.
		field.doFillIntoGrid(control, 3);
		LayoutUtil.setHorizontalGrabbing(field.getTextControl(control));
		return field;
	}

	public void refreshControls(NewConfigLinkCreationWizardPage thePage) {
		// remember page
		page = thePage;

		// set defaults for view, edit and help jsps
		String portletName = thePage.getPortletName();
		// For portlet name "news" this gives "/WEB-INF/jsp/news_view.jsp".
		String view = Util.format("/WEB-INF/jsp/{0}_view.jsp", portletName);
		String edit = Util.format("/WEB-INF/jsp/{0}_edit.jsp", portletName);
		String help = Util.format("/WEB-INF/jsp/{0}_help.jsp", portletName);

		// A remembered default advances only when the field still showed the previous default, so
		// user-entered paths survive later refreshes.
		if (updateDefault(viewJSP, view, defaultView))
			defaultView = view;
		if (updateDefault(editJSP, edit, defaultEdit))
			defaultEdit = edit;
		if (updateDefault(helpJSP, help, defaultHelp))
			defaultHelp = help;
		// Disabled fields are skipped by both validate and createPageIfNeeded, so only the modes
		// chosen on the page need a path and get a JSP.
		viewJSP.setEnabled(thePage.isView());
		editJSP.setEnabled(thePage.isEdit());
		helpJSP.setEnabled(thePage.isHelp());
	}

	/**
	 * Sets the new default unless the user has changed the previous one.
	 * 
	 * @param field
	 * @param value
	 * @param oldValue
	 * @return true if the field was updated
	 */
	private boolean updateDefault(StringButtonDialogField field, String value, String oldValue) {
		// With no previous default, as on the first refresh, the field is always overwritten;
		// otherwise only when its text still equals that default. For example, if the default was
		// "/WEB-INF/jsp/a_view.jsp" and the user typed "/x.jsp", renaming the portlet keeps
		// "/x.jsp" and returns false.
		if (!Util.isNullOrEmpty(oldValue)) {
			if (!field.getText().equals(oldValue))
				return false;
		}
		field.setText(value);
		return true;
	}

	public IStatus validate() {
		// Checks run in the order view, edit, help, and only the first missing path is reported.
		if (viewJSP.isEnabled() && Util.isNullOrEmpty(viewJSP.getText())) {
			return new Status(IStatus.ERROR,
					"com.privavik.eclipse.portlet",
					Messages.PortletWithJSPsTemplate_error_jsp_path_view_mode);
		}
		if (editJSP.isEnabled() && Util.isNullOrEmpty(editJSP.getText())) {
			return new Status(IStatus.ERROR,
					"com.privavik.eclipse.portlet",
					Messages.PortletWithJSPsTemplate_error_jsp_path_edit_mode);
		}
		if (helpJSP.isEnabled() && Util.isNullOrEmpty(helpJSP.getText())) {
			return new Status(IStatus.ERROR,
					"com.privavik.eclipse.portlet",
					Messages.PortletWithJSPsTemplate_error_jsp_path_help_mode);
		}
		return super.validate();
	}

	/**
	 * The field text goes verbatim between the quotes of the generated getRequestDispatcher call,
	 * so it must be a web-root-relative path like the defaults or browse results.
	 */
	public String getViewMethod() {
		return new StringBuilder(
				"/**\n * Helper method to serve up the mandatory view mode.\n")
				.append("*/")
				.append(
						"protected void doView(RenderRequest request, RenderResponse response)")
				.append("throws PortletException, IOException {")
				.append("response.setContentType(\"text/html\");").append(
						"PortletRequestDispatcher dispatcher = ")
				.append("getPortletContext().getRequestDispatcher(\"")
				.append(viewJSP.getText()).append("\");").append(
						"dispatcher.include(request, response);").append("}")
				.toString();
	}

	public String getEditMethod() {
		return new StringBuilder(
				"/**\n * Helper method to serve up the edit mode.\n")
				.append("*/")
				.append(
						"protected void doEdit(RenderRequest request, RenderResponse response)")
				.append("throws PortletException, IOException {")
				.append("response.setContentType(\"text/html\");").append(
						"PortletRequestDispatcher dispatcher = ")
				.append("getPortletContext().getRequestDispatcher(\"")
				.append(editJSP.getText()).append("\");").append(
						"dispatcher.include(request, response);").append("}")
				.toString();
	}

	public String getHelpMethod() {
		return new StringBuilder(
				"/**\n * Helper method to serve up the help mode.\n")
				.append("*/")
				.append(
						"protected void doHelp(RenderRequest request, RenderResponse response)")
				.append("throws PortletException, IOException {")
				.append("response.setContentType(\"text/html\");").append(
						"PortletRequestDispatcher dispatcher = ")
				.append("getPortletContext().getRequestDispatcher(\"")
				.append(helpJSP.getText()).append("\");").append(
						"dispatcher.include(request, response);").append("}")
				.toString();
	}

 	/**
 	 * Relies on page having been stored by refreshControls; the color passed for each mode is one
 	 * of the template's input values.
 	 */
 	public void createAdditonalArtifacts() {
 		String portletName = page.getPortletName();
 		createPageIfNeeded(viewJSP, portletName, "view", "black");
 		createPageIfNeeded(editJSP, portletName, "edit", "blue");
 		createPageIfNeeded(helpJSP, portletName, "help", "magenta");
 	}
 
	/**
	 * Creates the JSP from the velocity template if the field is enabled and
	 * the file does not exist yet.
	 * 
	 * @param field
	 * @param portletName
	 * @param mode
	 * @param color
	 */
	private void createPageIfNeeded(StringDialogField field, String portletName, String mode, String color) {
		if (!field.isEnabled())
			return;
		String path = field.getText();
		IWebProject webProject = J2EECore.getDefault().getWebProject(
				page.getProject());
		IContainer webRootFolder = webProject.getWebRootFolder();
		// makeRelative drops the leading slash, so "/WEB-INF/jsp/a_view.jsp" resolves inside the
		// web root rather than against the workspace root.
		IFile file = webRootFolder.getFile(new Path(path).makeRelative());

		// An existing file is left as it is, never overwritten.
		if (!file.exists()) {
			try {
				createParent(file.getParent());

				// These keys are the variables handed to the Velocity template.
				Map values = new TreeMap();
				values.put("portlet", portletName);
				values.put("mode", mode);
				values.put("color", color);

				// The template is rendered fully into memory first; only then is the file created
				// from those bytes.
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				VelocityEvaluationOperation op = new VelocityEvaluationOperation(
						"/templates/portlets/jsp.velocity",
						"com.privavik.eclipse.portlet", values, os, null);
				op.run(new NullProgressMonitor());
				os.close();

				InputStream is = new ByteArrayInputStream(os.toByteArray());
				// Passing false as the force flag asks the workspace not to create the file if it
				// is out of sync with the local file system.
				file.create(is, false, null);
				is.close();
			} catch (CoreException ex) {
				PortletCore.getDefault().log(ex);
			} catch (IOException ex) {
				PortletCore.getDefault().log(ex);
			}
		}
	}

	/**
	 * Creates the folder and any missing parent folders.
	 * 
	 * @param theParent
	 * @throws CoreException
	 */
	private void createParent(IContainer theParent) throws CoreException {
		// Recursion stops at a non-folder container such as the project, or at an existing folder.
		if (theParent.getType() != IResource.FOLDER || theParent.exists())
			return;
		
		// Ancestors are created first, so for a missing "WEB-INF/jsp" the "WEB-INF" folder exists
		// before "jsp" is created inside it.
		createParent(theParent.getParent());
		((IFolder) theParent).create(false, false, null);
	}
}
