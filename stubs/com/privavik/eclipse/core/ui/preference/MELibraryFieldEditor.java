/*
 * Stand-in for the maker's library editor, which can't be had: lists a library's jars, as paths
 * under a classpath variable where they lie below it, with Add and Remove, and keeps them in the
 * preference store it is given.
 */
package com.privavik.eclipse.core.ui.preference;

import com.privavik.eclipse.core.librarymgmt.MEClasspathContainerManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;

public class MELibraryFieldEditor extends FieldEditor {

    private final String variableName;
    /**
     * The jars shown, kept apart from the widget so that store() may run off the UI thread.
     */
    private final List<String> jars = new ArrayList<String>();
    private org.eclipse.swt.widgets.List list;
    private Button removeButton;

    public MELibraryFieldEditor(String theLibraryId, String theVariableName, String preferenceKey,
        String label, Composite parent)
    {
        variableName = theVariableName;
        init(preferenceKey, label);
        createControl(parent);
    }

    @Override
    protected void adjustForNumColumns(int numColumns) {
        ((GridData) list.getLayoutData()).horizontalSpan = numColumns - 1;
    }

    @Override
    protected void doFillIntoGrid(Composite parent, int numColumns) {
        getLabelControl(parent).setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, numColumns, 1));
        list = new org.eclipse.swt.widgets.List(parent, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
        GridData data = new GridData(GridData.FILL_BOTH);
        data.heightHint = 120;
        data.horizontalSpan = numColumns - 1;
        list.setLayoutData(data);
        list.addListener(SWT.Selection, e -> removeButton.setEnabled(list.getSelectionCount() > 0));

        Composite buttons = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(1, true);
        layout.marginWidth = 0;
        buttons.setLayout(layout);
        buttons.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
        Button addButton = new Button(buttons, SWT.PUSH);
        addButton.setText("Add JARs...");
        addButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        addButton.addListener(SWT.Selection, e -> addJars());
        removeButton = new Button(buttons, SWT.PUSH);
        removeButton.setText("Remove");
        removeButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        removeButton.setEnabled(false);
        removeButton.addListener(SWT.Selection, e -> removeSelected());
    }

    private void addJars() {
        FileDialog dialog = new FileDialog(list.getShell(), SWT.OPEN | SWT.MULTI);
        dialog.setFilterExtensions(new String[] {"*.jar;*.zip"});
        IPath variablePath = JavaCore.getClasspathVariable(variableName);
        if (variablePath != null) {
            dialog.setFilterPath(variablePath.toOSString());
        }
        if (dialog.open() == null) {
            return;
        }
        for (String name : dialog.getFileNames()) {
            IPath jar = new Path(dialog.getFilterPath()).append(name);
            if (variablePath != null && variablePath.isPrefixOf(jar)) {
                jar = new Path(variableName).append(jar.removeFirstSegments(variablePath.segmentCount()).setDevice(null));
            }
            if (!jars.contains(jar.toPortableString())) {
                jars.add(jar.toPortableString());
            }
        }
        showJars();
    }

    private void removeSelected() {
        int[] selected = list.getSelectionIndices();
        for (int i = selected.length - 1; i >= 0; i--) {
            jars.remove(selected[i]);
        }
        showJars();
    }

    private void showJars() {
        list.setItems(jars.toArray(new String[jars.size()]));
        removeButton.setEnabled(false);
    }

    private void show(String value) {
        jars.clear();
        jars.addAll(MEClasspathContainerManager.splitJars(value));
        showJars();
    }

    @Override
    protected void doLoad() {
        show(getPreferenceStore().getString(getPreferenceName()));
    }

    @Override
    protected void doLoadDefault() {
        show(getPreferenceStore().getDefaultString(getPreferenceName()));
    }

    @Override
    protected void doStore() {
        getPreferenceStore().setValue(getPreferenceName(), String.join(MEClasspathContainerManager.SEPARATOR, jars));
    }

    @Override
    public int getNumberOfControls() {
        return 2;
    }
}
