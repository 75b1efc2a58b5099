/*
 * Stand-in for the maker's wizard page base, which can't be had: a wizard page whose adapter hands
 * the events of its fields to the page.
 */
package com.privavik.eclipse.core.ui.wizard;

import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.IDialogFieldListener;
import com.privavik.eclipse.core.portability.wizard.IStringButtonAdapter;

import org.eclipse.jface.wizard.WizardPage;

public abstract class NewCoreWizardPage extends WizardPage {

    public class TypeFieldsAdapter implements IDialogFieldListener, IStringButtonAdapter {

        public void dialogFieldChanged(DialogField field) {
            NewCoreWizardPage.this.dialogFieldChanged(field);
        }

        public void changeControlPressed(DialogField field) {
            dialogFieldControlPressed(field);
        }
    }

    private final TypeFieldsAdapter adapter = new TypeFieldsAdapter();

    protected NewCoreWizardPage(String pageName) {
        super(pageName);
    }

    public TypeFieldsAdapter getAdapter() {
        return adapter;
    }

    protected abstract void dialogFieldChanged(DialogField field);

    protected abstract void dialogFieldControlPressed(DialogField field);
}
