/*
 * Stand-in for the maker's dialog field, which can't be had: a labelled field that reports its
 * changes to a listener.
 */
package com.privavik.eclipse.core.portability.wizard;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class DialogField {

    private String labelText = "";
    private Label label;
    private IDialogFieldListener listener;
    private boolean enabled = true;

    public void setLabelText(String text) {
        labelText = text;
        if (label != null && !label.isDisposed()) {
            label.setText(text);
        }
    }

    public void setDialogFieldListener(IDialogFieldListener theListener) {
        listener = theListener;
    }

    protected void dialogFieldChanged() {
        if (listener != null) {
            listener.dialogFieldChanged(this);
        }
    }

    /**
     * Fills the label and the field's controls into a grid of the given number of columns.
     */
    public void doFillIntoGrid(Composite parent, int columns) {
        label = new Label(parent, SWT.LEFT);
        label.setText(labelText);
        label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
    }

    public void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
        updateEnableState();
    }

    protected void updateEnableState() {
        if (label != null && !label.isDisposed()) {
            label.setEnabled(enabled);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }
}
