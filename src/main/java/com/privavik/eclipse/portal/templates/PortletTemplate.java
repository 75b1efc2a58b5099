package com.privavik.eclipse.portal.templates;

import com.privavik.eclipse.core.ui.wizard.NewCoreWizardPage;
import com.privavik.eclipse.portal.wizards.NewConfigLinkCreationWizardPage;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.part.PageBook;

/**
 * Basic portlet template representing portlet with three ordinary java method
 * handlers.
 */
public class PortletTemplate {
	/**
	 * One shared instance for callers that need only the basic template. Because the constructor
	 * is public, subclasses and other instances each hold their own control.
	 */
	private final static PortletTemplate INSTANCE = new PortletTemplate();

	protected Composite control;

	/**
	 * Retrieve singleton instance of the template.
	 * 
	 * @return template instance.
	 */
	public static PortletTemplate getInstance() {
		return INSTANCE;
	}

	public PortletTemplate() {

	}

	/**
	 * Retrieves the code for implementation of the
	 * GenericPortlet.doView(RenderRequest, RenderResponse) method.
	 * 
	 * @return code for the method implementation
	 */
	public String getViewMethod() {
		// The fragments are joined with no separators, so apart from the comment header the
		// generated method is a single line. The class it is inserted into must resolve
		// RenderRequest, RenderResponse, PortletException, IOException and PrintWriter.
		StringBuilder code = new StringBuilder();
		code
				.append("/**\n * Helper method to serve up the view mode.\n");
		code.append("*/");
		code
				.append("protected void doView(RenderRequest request, RenderResponse response)");
		code.append("throws PortletException, IOException {");
		code.append("response.setContentType(\"text/html\");");
		code.append("PrintWriter writer = response.getWriter();");
		// The escaping makes the generated code wrap the title in double quotes. A title of Foo
		// prints "Foo" is in <b>view mode</b>.
		code.append("writer.print(\"\\\"\" + getTitle(request)");
		code.append(" + \"\\\" is in <b>view mode</b>\");");
		code.append("}");

		return code.toString();
	}
	
	/**
	 * Retrieves the code for implementation of the
	 * GenericPortlet.doEdit(RenderRequest, RenderResponse) method.
	 * 
	 * @return code for the method implementation
	 */
	public String getEditMethod() {
		StringBuilder code = new StringBuilder();
		code
				.append("/**\n * Helper method to serve up the edit mode.\n");
		code.append("*/");
		code
				.append("protected void doEdit(RenderRequest request, RenderResponse response)");
		code.append("throws PortletException, IOException {");

		code.append("response.setContentType(\"text/html\");");
		code.append("PrintWriter writer = response.getWriter();");
		code.append("writer.print(\"\\\"\" + getTitle(request)");
		code.append(" + \"\\\" is in <b>edit mode</b>\");");
		code.append("}");

		return code.toString();
	}

	/**
	 * Retrieves the code for implementation of the
	 * GenericPortlet.doHelp(RenderRequest, RenderResponse) method.
	 * 
	 * @return code for the method implementation
	 */
	public String getHelpMethod() {
		StringBuilder code = new StringBuilder();
		code.append("/**\n * Helper method to serve up the help mode.\n");
		code.append("*/");
		code
				.append("protected void doHelp(RenderRequest request, RenderResponse response)");
		code.append("throws PortletException, IOException {");
		code.append("response.setContentType(\"text/html\");");
		code.append("PrintWriter writer = response.getWriter();");
		code.append("writer.print(\"\\\"\" + getTitle(request)");
		code.append(" + \"\\\" is in <b>help mode</b>\");");
		code.append("}");

		return code.toString();
	}

	/**
	 * PortletTemplate doesn't need any specific parameters, as it uses only the
	 * standard ones.
	 */
	public void createAdditionalParametersEntry(PageBook thePageBook,
			NewCoreWizardPage.TypeFieldsAdapter theTypeFieldsAdapter) {
		// Creates an empty page so the page book has a control to show for this template.
		control = new Composite(thePageBook, SWT.NONE);
	}

	/**
	 * Return the root of the parameters control.
	 * 
	 * @return Control instance.
	 */
	public Control getControl() {
		// This is null until createAdditionalParametersEntry has run.
		return control;
	}

	/**
	 * Do the refresh.
	 * 
	 * @param thePage
	 */
	public void refreshControls(NewConfigLinkCreationWizardPage thePage) {
	}

	/**
	 * Default behavior allways succeeds.
	 */
	public IStatus validate() {
		// The basic template has no inputs, so validation always succeeds.
		return Status.OK_STATUS;
	}

	/**
	 * By default - do nothing.
	 */
	public void createAdditonalArtifacts() {
	}
}
