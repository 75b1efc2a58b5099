/*
 * Stand-in for the maker's SWT message helper, which can't be had: a message beside a shared icon.
 */
package com.privavik.eclipse.core.ui.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;

public final class PlatformSWTUtil {

    private PlatformSWTUtil() {
    }

    /**
     * @param imageKey an ISharedImages key
     */
    public static Composite createMessageCompositeWithIcon(Composite parent, int columns, int widthHint,
        int indent, String imageKey, String message)
    {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        composite.setLayout(layout);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.horizontalSpan = columns;
        data.verticalIndent = indent;
        composite.setLayoutData(data);

        Label icon = new Label(composite, SWT.NONE);
        icon.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(imageKey));
        icon.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
        Label text = new Label(composite, SWT.WRAP);
        text.setText(message);
        GridData textData = new GridData(GridData.FILL_HORIZONTAL);
        textData.widthHint = widthHint;
        text.setLayoutData(textData);
        return composite;
    }
}
