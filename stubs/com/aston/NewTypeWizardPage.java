/*
 * Stand-in for the maker's template-driven type wizard page, which can't be had: JDT's class page
 * plus a list of templates, each an XML file of the plug-in that gives the new class its
 * superclass, imports and methods, and a group of method stub checkboxes.
 */
package com.aston;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.DialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.LayoutUtil;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.SelectionButtonDialogFieldGroup;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@SuppressWarnings("restriction")
public abstract class NewTypeWizardPage extends org.eclipse.jdt.ui.wizards.NewTypeWizardPage {

    private static final int COLUMNS = 4;

    /**
     * Template name to template path, in the order shown.
     */
    private final Map<String, String> templates;
    private final Plugin plugin;

    protected org.eclipse.swt.widgets.List templateList;

    protected SelectionButtonDialogFieldGroup fMethodStubsButtons;

    @SuppressWarnings("unchecked")
    public NewTypeWizardPage(boolean isClass, String pageName, Map templates, Plugin plugin) {
        super(isClass, pageName);
        this.templates = new LinkedHashMap<String, String>(templates);
        this.plugin = plugin;
        initThePage();
    }

    /**
     * Sets the title and description and builds fMethodStubsButtons.
     */
    protected abstract void initThePage();

    public abstract boolean isCreateInherited();

    public abstract boolean isCreateConstructors();

    protected abstract void createMethods(String templatePath, IType newType, ImportsManager imports,
        IProgressMonitor monitor) throws CoreException;

    protected abstract void setSpecificValues(IType type, ImportsManager imports, IProgressMonitor monitor,
        Map values);

    public void createControl(Composite parent) {
        initializeDialogUnits(parent);
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setFont(parent.getFont());
        composite.setLayout(new GridLayout(COLUMNS, false));

        createContainerControls(composite, COLUMNS);
        createPackageControls(composite, COLUMNS);
        createSeparator(composite, COLUMNS);
        createTypeNameControls(composite, COLUMNS);
        createModifierControls(composite, COLUMNS);
        createSuperClassControls(composite, COLUMNS);
        createSuperInterfacesControls(composite, COLUMNS);
        createTemplateControls(composite);

        Control labelControl = fMethodStubsButtons.getLabelControl(composite);
        LayoutUtil.setHorizontalSpan(labelControl, COLUMNS);
        DialogField.createEmptySpace(composite);
        Control buttonGroup = fMethodStubsButtons.getSelectionButtonsGroup(composite);
        LayoutUtil.setHorizontalSpan(buttonGroup, COLUMNS - 1);

        setControl(composite);
        Dialog.applyDialogFont(composite);
        applyTemplate();
    }

    private void createTemplateControls(Composite composite) {
        Label label = new Label(composite, SWT.NONE);
        label.setText("Template:");
        label.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
        templateList = new org.eclipse.swt.widgets.List(composite, SWT.SINGLE | SWT.BORDER);
        templateList.setItems(templates.keySet().toArray(new String[templates.size()]));
        templateList.select(0);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.horizontalSpan = COLUMNS - 2;
        templateList.setLayoutData(data);
        templateList.addListener(SWT.Selection, e -> {
            applyTemplate();
            doStatusUpdate();
        });
        DialogField.createEmptySpace(composite);
    }

    private String getTemplatePath() {
        return new ArrayList<String>(templates.values()).get(Math.max(0, templateList.getSelectionIndex()));
    }

    /**
     * Gives the page the superclass of the chosen template, where it names one.
     */
    private void applyTemplate() {
        for (Object superClass : loadXmlParts(getTemplatePath(), "aw:superclass", "name").keySet()) {
            setSuperClass((String) superClass, true);
        }
    }

    public void setMethodStubSelection(boolean[] values, boolean canBeModified) {
        for (int i = 0; i < values.length; i++) {
            fMethodStubsButtons.setSelection(i, values[i]);
        }
        fMethodStubsButtons.setEnabled(canBeModified);
    }

    /**
     * Reads the elements of the given name from a template of the plug-in: the value of their key
     * attribute to their text, in document order. Empty when the template can't be read.
     */
    protected Map loadXmlParts(String templatePath, String elementName, String keyAttribute) {
        Map<String, String> parts = new LinkedHashMap<String, String>();
        URL url = plugin.getBundle().getEntry(templatePath);
        if (url == null) {
            plugin.getLog().log(new Status(IStatus.ERROR, plugin.getBundle().getSymbolicName(),
                "Missing template " + templatePath));
            return parts;
        }
        try (InputStream in = url.openStream()) {
            NodeList elements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                .getElementsByTagName(elementName);
            for (int i = 0; i < elements.getLength(); i++) {
                Element element = (Element) elements.item(i);
                parts.put(element.getAttribute(keyAttribute), element.getTextContent().trim());
            }
        } catch (Exception e) {
            plugin.getLog().log(new Status(IStatus.ERROR, plugin.getBundle().getSymbolicName(),
                "Cannot read template " + templatePath, e));
        }
        return parts;
    }

    @Override
    protected void handleFieldChanged(String fieldName) {
        super.handleFieldChanged(fieldName);
        doStatusUpdate();
    }

    protected void doStatusUpdate() {
        updateStatus(new IStatus[] {subclassValidate(), fContainerStatus,
            isEnclosingTypeSelected() ? fEnclosingTypeStatus : fPackageStatus, fTypeNameStatus,
            fModifierStatus, fSuperClassStatus, fSuperInterfacesStatus});
    }

    protected IStatus subclassValidate() {
        return new StatusInfo();
    }

    protected void updateSectionValues() {
        IDialogSettings settings = getDialogSettings();
        if (settings.getSection(getName()) == null) {
            settings.addNewSection(getName());
        }
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            setFocus();
        }
    }

    @Override
    protected void createTypeMembers(IType type, ImportsManager imports, IProgressMonitor monitor)
        throws CoreException
    {
        String templatePath = getTemplatePath();
        for (Object name : loadXmlParts(templatePath, "aw:import", "name").keySet()) {
            imports.addImport((String) name);
        }
        createInheritedMethods(type, isCreateConstructors(), isCreateInherited(), imports, monitor);
        createMethods(templatePath, type, imports, monitor);
        setSpecificValues(type, imports, monitor, new LinkedHashMap<String, String>());
        updateSectionValues();
    }
}
