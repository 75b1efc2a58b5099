/*
 * Tests the portlet library preference page and the JSR 286 classpath container. A project gets
 * the container added to its raw classpath and the preference page is opened without blocking. The
 * JSR 286 jar is removed and the page confirmed, after which the stored preference must be empty
 * and the project must no longer resolve javax.portlet types. Restoring defaults and confirming
 * again must bring both back. The other tests check that PORTAL_DATA_VAR names the plugin's
 * data/lib folder and that the container exposes JSR 286 API types.
 */
package com.privavik.eclipse.portal.preferences;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.privavik.eclipse.core.librarymgmt.MEClasspathContainerManager;
import com.privavik.eclipse.core.librarymgmt.ModuleManager;
import com.privavik.eclipse.portal.core.PortletCore;
import com.privavik.eclipse.portal.tests.Fixtures;

import java.util.Arrays;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.Test;

public class PortletLibrariesTest {

    /**
     * The only entry the JSR 286 jar list shows by default.
     */
    private static final String JSR_286_JAR = "MYECLIPSE_PORTAL_HOME/portlet-api-2.0.jar";

    /**
     * The dialog opens without blocking, so the test can drive the page and confirm it later
     * through Fixtures.invoke.
     */
    private static PreferenceDialog openPage() {
        PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(Fixtures.shell(),
            PortletCore.PORTLET_PREF_PAGE_ID, null, null);
        dialog.setBlockOnOpen(false);
        dialog.open();
        return dialog;
    }

    /**
     * Copies the raw classpath into an array one slot longer and puts the JSR 286 container in the
     * new last slot, so the source and JRE entries stay in place.
     */
    private static IJavaProject projectWithJsr286Library() throws Exception {
        IJavaProject javaProject = Fixtures.javaProject("library", false);
        IClasspathEntry[] classpath = javaProject.getRawClasspath();
        IClasspathEntry[] extended = Arrays.copyOf(classpath, classpath.length + 1);
        extended[classpath.length] = JavaCore.newContainerEntry(new Path(PortletCore.JSR_286_LIBRARY_ID));
        javaProject.setRawClasspath(extended, null);
        return javaProject;
    }

    @Test
    public void pageStoresChangedListsAndRestoresDefaults() throws Exception {
        IJavaProject javaProject = projectWithJsr286Library();
        assertNotNull(javaProject.findType("javax.portlet.GenericPortlet"));
        IPreferenceStore store = PortletCore.getDefault().getPreferenceStore();
        // The preference key under which the container's jar list is stored.
        String key = MEClasspathContainerManager.containerId2ClasspathPreferenceKey(PortletCore.JSR_286_LIBRARY_ID);
        PreferenceDialog dialog = openPage();
        PortletLibraryPreferencePage page = (PortletLibraryPreferencePage) dialog.getSelectedPage();
        // Selects the JSR 286 module on the page before its lists are read.
        page.updateControls(ModuleManager.getModuleForLibraryId(PortletCore.JSR_286_LIBRARY_ID));
        TabItem[] tabs = Fixtures.find(page.getControl(), TabFolder.class).get(0).getItems();
        assertEquals("JSR 168", tabs[0].getText());
        assertEquals("JSR 286", tabs[1].getText());
        // The second List in tree order is the one on the JSR 286 tab, the second tab.
        List jars = Fixtures.find(page.getControl(), List.class).get(1);
        assertArrayEquals(new String[] {JSR_286_JAR}, jars.getItems());

        jars.select(0);
        // skip(1) takes the second Remove button in tree order, the one that goes with the second
        // list.
        Button remove = Fixtures.find(page.getControl(), Button.class).stream()
            .filter(button -> button.getText().equals("Remove")).skip(1).findFirst().get();
        Fixtures.press(remove);
        assertEquals(0, jars.getItemCount());
        // okPressed is protected, so it is called by reflection. Saving the empty list must store
        // an empty string and make the project's container resolve without the API jar.
        Fixtures.invoke(dialog, "okPressed");
        assertEquals("", store.getString(key));
        assertNull("the project's container is resolved anew", javaProject.findType("javax.portlet.GenericPortlet"));

        dialog = openPage();
        page = (PortletLibraryPreferencePage) dialog.getSelectedPage();
        // performDefaults refills the list from the defaults. After OK the key must be back at its
        // default value and the API type must be found again.
        page.performDefaults();
        assertArrayEquals(new String[] {JSR_286_JAR}, Fixtures.find(page.getControl(), List.class).get(1).getItems());
        Fixtures.invoke(dialog, "okPressed");
        assertTrue(store.isDefault(key));
        assertNotNull(javaProject.findType("javax.portlet.GenericPortlet"));
    }

    @Test
    public void variableNamesTheDataLibFolderWithBothApiJars() {
        IPath path = JavaCore.getClasspathVariable(PortletCore.PORTAL_DATA_VAR);
        // The variable must point to data/lib under the plugin's OS path, and both API jars must
        // exist there as files.
        assertEquals(PortletCore.getDefault().getPluginOSPath().append("data/lib"), path);
        assertTrue(path.append("portlet-api-1.0.jar").toFile().isFile());
        assertTrue(path.append("portlet-api-2.0.jar").toFile().isFile());
    }

    @Test
    public void jsr286ContainerResolvesThePortletApi() throws Exception {
        IJavaProject javaProject = projectWithJsr286Library();
        assertNotNull(javaProject.findType("javax.portlet.GenericPortlet"));
        assertNotNull(javaProject.findType("javax.portlet.ResourceServingPortlet"));
    }
}
