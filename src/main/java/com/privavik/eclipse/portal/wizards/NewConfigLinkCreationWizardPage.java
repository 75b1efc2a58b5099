/*
 * Collects the portlet descriptor fields (name, display name, description, title, short title) for
 * the class defined on the main type page, and on finish appends a matching portlet element to the
 * project's descriptor through the structured XML model. refresh() fills defaults from the main
 * page's type name, shows the selected template's parameter control in a page book, and validates
 * the page. dialogFieldChanged calls refresh() unless a refresh is already running, because
 * refresh's own setText calls fire the same listener. getRunnable wraps performFinish, which
 * edits, formats, saves and releases the model, and then asks the selected template to create its
 * further artifacts.
 */
package com.privavik.eclipse.portal.wizards;

import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.LayoutUtil;
import com.privavik.eclipse.core.portability.wizard.StringDialogField;
import com.privavik.eclipse.core.ui.wizard.NewCoreWizardPage;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.portal.core.Messages;
import com.privavik.eclipse.portal.core.PortletCore;
import com.privavik.eclipse.portal.templates.PortletTemplate;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.PageBook;
import org.eclipse.wst.sse.core.StructuredModelManager;
import org.eclipse.wst.sse.core.internal.provisional.IModelManager;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMDocument;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;
import org.eclipse.wst.xml.core.internal.provisional.format.ElementNodeFormatter;
import org.w3c.dom.Element;

public class NewConfigLinkCreationWizardPage extends NewCoreWizardPage {

	/**
	 * Supplies the type name, package, project, stub checkboxes and template selection; this page
	 * reads it again on every refresh and on finish.
	 */
	private final NewPortletCreationWizardPage mainPage;	
	private PageBook pageBook;

	
	private StringDialogField name;
	/**
	 * Last default written into the name field, so updateIfNeeded can tell an untouched default
	 * from user input.
	 */
	private String portletName;
	private StringDialogField displayName;
	private String portletDisplayName;
	private StringDialogField description;
	private StringDialogField title;
	private StringDialogField shortTitle;
	/**
	 * True while refresh() runs, so field changes that refresh() makes itself do not start a
	 * nested refresh.
	 */
	private boolean refreshing;
	
	

	public NewConfigLinkCreationWizardPage(NewPortletCreationWizardPage mainPage) {
		super("NewConfigLinkCreationWizardPage");
		this.mainPage = mainPage;
		setTitle(Messages.NewConfigLinkCreationWizardPage_title_portlet_config);
		setDescription(Messages.NewConfigLinkCreationWizardPage_description_portlet_config);
	}
	
	/**
	 * With a field, adds <key>text</key> only when the field text is non-empty; with a null field,
	 * always adds defaultValue. defaultValue is used only when field is null.
	 */
	private void appendProperty(Element portlet, String key, StringDialogField field, String defaultValue) {
		if (field == null || !Util.isNullOrEmpty(field.getText())) {
			Element propertyNode = portlet.getOwnerDocument().createElement(key);
			String propertyValue = field != null ? field.getText() : defaultValue;
			propertyNode.appendChild(portlet.getOwnerDocument().createTextNode(propertyValue));
			portlet.appendChild(propertyNode);
		}
	}

	public void createControl(Composite parent) {
		
		Composite container = new Composite(parent, SWT.NONE);

		// Two columns, matching doFillIntoGrid(container, 2), which lays out a label and a text
		// control per field.
		GridLayout layout = new GridLayout(2, false);		
		container.setLayout(layout);

		
		name = createStringField(container, Messages.NewConfigLinkCreationWizardPage_label_name);
		displayName = createStringField(container, Messages.NewConfigLinkCreationWizardPage_label_display_name);
		description = createStringField(container, Messages.NewConfigLinkCreationWizardPage_label_description);
		title = createStringField(container, Messages.NewConfigLinkCreationWizardPage_label_title);
		shortTitle = createStringField(container, Messages.NewConfigLinkCreationWizardPage_label_short_title);
		
		// Spans both columns; each template adds its own parameter control here, and refresh()
		// shows only the selected template's page.
		pageBook = new PageBook(container, SWT.NONE);
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		layoutData.horizontalSpan = 2;
		pageBook.setLayoutData(layoutData);
		PortletTemplate[] pts = NewPortletWizard.getTemplates();
		for (int i = 0; i < pts.length; i++) {
			PortletTemplate pt = pts[i];
			pt.createAdditionalParametersEntry(pageBook, getAdapter());
		}
		
		// Runs before setControl so the fields already hold their derived defaults when the page
		// is first shown.
		refresh();
		setControl(container);
	}

	private StringDialogField createStringField(Composite container,
			String labelText) {
		StringDialogField field = new StringDialogField();
		field.setLabelText(labelText);
		field.setDialogFieldListener(getAdapter());
		field.doFillIntoGrid(container, 2);
		LayoutUtil.setHorizontalGrabbing(field.getTextControl(container));
		return field;
	}

	protected void dialogFieldChanged(DialogField field) {
		// Validation still runs during a refresh; only the nested refresh is skipped.
		if (!refreshing)
			refresh();
		IStatus status = validate();
		// A status that is neither OK nor ERROR clears the message but still leaves the page
		// incomplete, since completion needs isOK().
		if (status.getSeverity() == IStatus.ERROR)
			setErrorMessage(status.getMessage());
		else
			setErrorMessage(null);
		setPageComplete(status.isOK());
	}

	protected void dialogFieldControlPressed(DialogField paramDialogField) {
	}

	protected void dialogFieldCustomButtonPressed(
			DialogField paramDialogField, int paramInt) {
	}

	protected void dialogFieldDoubleClicked(DialogField paramDialogField) {
	}

	protected void dialogFieldListSelectionChanged(
			DialogField paramDialogField) {
	}

	public IRunnableWithProgress getRunnable() {
		return new IRunnableWithProgress() {

			// The progress monitor is not used; performFinish reports failures only through the
			// plugin log.
			public void run(IProgressMonitor monitor)
					throws InvocationTargetException, InterruptedException {
				performFinish();
			}
			
		};
	}

	/**
	 * Builds the fully qualified class name, e.g. package "com.acme" and type "MyPortlet" give
	 * "com.acme.MyPortlet"; an empty package gives "MyPortlet" with no leading dot.
	 */
	private String getType() {
		StringBuffer sb = new StringBuffer(mainPage.getPackageText());
		if (sb.length() > 0)
			sb.append(".");
		sb.append(mainPage.getTypeName());
		return sb.toString();
	}

	protected void performFinish() {
		IModelManager modelManager = StructuredModelManager.getModelManager();
		try {
			IProject proj = mainPage.getPackageFragmentRoot().getJavaProject().getProject();
			// A model obtained for edit must be released; the finally block below does this even
			// when editing throws.
			IStructuredModel model = modelManager.getModelForEdit(PortletCore.getProject(proj).getDescriptor());
			
			try {
				// If the model is not a DOM model nothing is written, but the template artifacts
				// are still created afterwards.
				if (model instanceof IDOMModel) {
					// Brackets all the following DOM edits between beginRecording and endRecording
					// with this page as requester.
					model.beginRecording(this);
					
					IDOMDocument document = ((IDOMModel) model).getDocument();
					Element root = document.getDocumentElement();
					
					// add a new portlet
					Element portlet = document.createElement("portlet");
		
					// Children are appended in descriptor order: description, portlet-name,
					// display-name, portlet-class, supports, then the optional portlet-info.
					String nameValue = name.getText();
					appendProperty(portlet, "description", description, null );
					appendProperty(portlet, "portlet-name", name, null );
					appendProperty(portlet, "display-name", displayName, nameValue + ".displayname");
					appendProperty(portlet, "portlet-class", null, getType());
					
					Element supports = document.createElement("supports");
					// The mime-type is always text/html; one portlet-mode element follows for each
					// of view, edit and help that is checked on the main page.
					appendProperty(supports, "mime-type", null, "text/html");
					if (mainPage.isCreateView())
						appendProperty(supports, "portlet-mode", null, "VIEW");
					if (mainPage.isCreateEdit())
						appendProperty(supports, "portlet-mode", null, "EDIT");
					if (mainPage.isCreateHelp())
						appendProperty(supports, "portlet-mode", null, "HELP"); 
					portlet.appendChild(supports);
					
					// portlet-info is added only when at least one title is set, and an empty
					// title or short title inside it is skipped.
					if (!Util.isNullOrEmpty(title.getText()) || !Util.isNullOrEmpty(shortTitle.getText())) {
						Element portletInfo = document.createElement("portlet-info");
						appendProperty(portletInfo, "title", title, null );
						appendProperty(portletInfo, "short-title", shortTitle, null );
						portlet.appendChild(portletInfo);
					}
					
					root.appendChild(portlet);
					// Formatting runs after the element is attached to the root so the new subtree
					// is indented in place.
					new ElementNodeFormatter().format(portlet);
					model.endRecording(this);
					model.save();
				}
			} finally {
				if (model != null)
					model.releaseFromEdit();
			}
		} catch (IOException e) {
			PortletCore.getDefault().log(e);
		} catch (CoreException e) {
			PortletCore.getDefault().log(e);
		}
		PortletTemplate template = mainPage.getPortletTemplate();
		template.createAdditonalArtifacts();
	}

	public void refresh() {
		// Called before createControl has built the fields, so there is nothing to update yet.
		if (name == null)
			return; // not ready yet
		
		refreshing = true;
		
		// update name
		if (updateIfNeeded(name, portletName, mainPage.getTypeName()))
			portletName = name.getText();
		// When the display name default changes, the title is moved along too if it still equals
		// the previous display name default, and only then is the new default recorded.
		if (updateIfNeeded(displayName, portletDisplayName, Util.format(Messages.NewConfigLinkCreationWizardPage_text_name, name.getText()))) {
			updateIfNeeded(title, portletDisplayName, displayName.getText());
			portletDisplayName = displayName.getText();
		}
			
		// refresh template
		PortletTemplate template = mainPage.getPortletTemplate();
		if (template != null) {
			pageBook.showPage(template.getControl());
			template.refreshControls(this);
		}
			
		// Cleared before validating so later field events can refresh again.
		refreshing = false;
		IStatus status = validate();
		if (!status.isOK()) {
			setErrorMessage(status.getMessage());
			setPageComplete(false);
		} else {
			setErrorMessage(null);
			setPageComplete(true);
		}
	}	
	
	/**
	 * Overwrites the field only if it is empty or still equals lastDefaultValue, and only if the
	 * new value differs from that default; returns true just when it wrote. A field the user
	 * cleared while the default is unchanged stays empty.
	 */
	private boolean updateIfNeeded(StringDialogField field, String lastDefaultValue, String value) {
		if (Util.isNullOrEmpty(field.getText()) || field.getText().equals(lastDefaultValue)) {
			if (!value.equals(lastDefaultValue)) {
				field.setText(value);
				return true;
			}
		} 
		return false;
	}
	

	/**
	 * Name and title are required here; after those checks the result comes from the selected
	 * template's own validation.
	 */
	private IStatus validate() {
		if (Util.isNullOrEmpty(name.getText()))
			return new Status(IStatus.ERROR, "com.privavik.eclipse.portlet", Messages.NewConfigLinkCreationWizardPage_error_status_portlet_name);
		if (Util.isNullOrEmpty(title.getText()))
			return new Status(IStatus.ERROR, "com.privavik.eclipse.portlet", Messages.NewConfigLinkCreationWizardPage_error_status_portlet_title);
		return mainPage.getPortletTemplate().validate();
	}

	public String getPortletName() {
		return name.getText();
	}
	
	/**
	 * Pass the main page's checkbox choices through, so holders of this page can read them without
	 * the main page.
	 */
	public boolean isView() {
		return mainPage.isCreateView();
	}
	
	public boolean isEdit() {
		return mainPage.isCreateEdit();
	}
	
	public boolean isHelp() {
		return mainPage.isCreateHelp();
	}
	
	public IProject getProject() {
		return mainPage.getPackageFragmentRoot().getJavaProject().getProject();
	}
}
