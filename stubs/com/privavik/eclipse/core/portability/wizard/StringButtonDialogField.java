/*
 * Stand-in for the maker's text field with a button, which can't be had: the button calls the
 * adapter's changeControlPressed.
 */
package com.privavik.eclipse.core.portability.wizard;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class StringButtonDialogField extends StringDialogField {

    private final IStringButtonAdapter adapter;
    private String buttonLabel = "";
    private Button button;

    public StringButtonDialogField(IStringButtonAdapter theAdapter) {
        adapter = theAdapter;
    }

    public void setButtonLabel(String label) {
        buttonLabel = label;
    }

    @Override
    int getButtonColumns() {
        return 1;
    }

    @Override
    public void doFillIntoGrid(Composite parent, int columns) {
        super.doFillIntoGrid(parent, columns);
        button = new Button(parent, SWT.PUSH);
        button.setText(buttonLabel);
        button.setEnabled(isEnabled());
        button.addListener(SWT.Selection, e -> adapter.changeControlPressed(this));
    }

    @Override
    protected void updateEnableState() {
        super.updateEnableState();
        if (button != null && !button.isDisposed()) {
            button.setEnabled(isEnabled());
        }
    }
}
