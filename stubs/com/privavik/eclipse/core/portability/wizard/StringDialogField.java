/*
 * Stand-in for the maker's text field, which can't be had.
 */
package com.privavik.eclipse.core.portability.wizard;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class StringDialogField extends DialogField {

    private String text = "";
    private Text textControl;

    @Override
    public void doFillIntoGrid(Composite parent, int columns) {
        super.doFillIntoGrid(parent, columns);
        GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
        data.horizontalSpan = columns - 1 - getButtonColumns();
        getTextControl(parent).setLayoutData(data);
    }

    int getButtonColumns() {
        return 0;
    }

    public Text getTextControl(Composite parent) {
        if (textControl == null) {
            textControl = new Text(parent, SWT.SINGLE | SWT.BORDER);
            textControl.setText(text);
            textControl.setEnabled(isEnabled());
            textControl.addModifyListener(e -> {
                text = textControl.getText();
                dialogFieldChanged();
            });
        }
        return textControl;
    }

    public String getText() {
        return text;
    }

    public void setText(String value) {
        text = value;
        if (textControl != null && !textControl.isDisposed()) {
            textControl.setText(value);
        } else {
            dialogFieldChanged();
        }
    }

    @Override
    protected void updateEnableState() {
        super.updateEnableState();
        if (textControl != null && !textControl.isDisposed()) {
            textControl.setEnabled(isEnabled());
        }
    }
}
