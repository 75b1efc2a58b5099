/*
 * Stand-in for the maker's SWT helpers, which can't be had.
 */
package com.privavik.eclipse.core.ui.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public final class SWTUtil {

    private SWTUtil() {
    }

    public static TabFolder createTab(Composite parent, int gridDataStyle) {
        TabFolder folder = new TabFolder(parent, SWT.NONE);
        folder.setLayoutData(new GridData(gridDataStyle));
        return folder;
    }

    public static TabItem createTabItem(TabFolder folder, String text) {
        TabItem item = new TabItem(folder, SWT.NONE);
        item.setText(text);
        return item;
    }

    public static Composite createComposite(Composite parent, int columns, int span, int gridDataStyle) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(columns, false));
        GridData data = new GridData(gridDataStyle);
        data.horizontalSpan = span;
        composite.setLayoutData(data);
        return composite;
    }

    public static Label createLabel(Composite parent, String text, int gridDataStyle) {
        Label label = new Label(parent, SWT.WRAP);
        label.setText(text);
        label.setLayoutData(new GridData(gridDataStyle));
        return label;
    }

    public static void createVerticalSpacer(Composite parent, int lines) {
        Label spacer = new Label(parent, SWT.NONE);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        GC gc = new GC(spacer);
        data.heightHint = lines * gc.getFontMetrics().getHeight() / 2;
        gc.dispose();
        spacer.setLayoutData(data);
    }
}
