/*
 * Drives NewPortletWizard against one JSR 286 portlet project created once for the whole class.
 * fill opens the wizard on the project's src folder, sets the package demo, a type name, a
 * template and the method stubs on the first page, and then shows the config page. createPortlet
 * finishes the wizard and returns the generated source. The tests check the generated class, its
 * portlet.xml entry and JSPs, that an existing JSP is kept, and the config page's validation and
 * defaults. They also check the first page's errors. All tests share the project and the demo
 * package.
 */
package com.privavik.eclipse.portal.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privavik.eclipse.portal.core.Messages;
import com.privavik.eclipse.portal.tests.Fixtures;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class NewPortletWizardTest {

    /**
     * Indices into the eight-slot array passed to setMethodStubSelection.
     */
    private static final int VIEW = 1, EDIT = 3, INIT_DESTROY = 4, HELP = 5, RENDER = 6, PROCESS_ACTION = 7;

    /**
     * Created once in createProject, so files generated by earlier tests stay in the project.
     */
    private static IJavaProject portlets;
    private NewPortletWizard wizard;
    private WizardDialog dialog;
    private NewPortletCreationWizardPage main;
    private NewConfigLinkCreationWizardPage config;

    @BeforeClass
    public static void createProject() throws Exception {
        portlets = Fixtures.portletProject("portlets");
    }

    @After
    public void closeDialog() {
        if (dialog != null) {
            dialog.close();
        }
    }

    private void openWizard(Object selected) {
        wizard = new NewPortletWizard();
        // The selected element sets the first page's initial package fragment root.
        wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(selected));
        dialog = Fixtures.open(wizard);
        main = (NewPortletCreationWizardPage) wizard.getPage("NewPortletCreationWizardPage");
        config = (NewConfigLinkCreationWizardPage) wizard.getPage("NewConfigLinkCreationWizardPage");
    }

    /**
     * Fills the first page and shows the config page, where the defaults follow the type name.
     */
    private void fill(String typeName, int template, int... stubs) throws Exception {
        openWizard(portlets.getPackageFragmentRoot(portlets.getProject().getFolder("src")));
        main.setPackageFragment(main.getPackageFragmentRoot().getPackageFragment("demo"), true);
        main.setTypeName(typeName, true);
        // The first List on the page is the template list. A Selection event is sent by hand
        // because List.select notifies no listeners.
        org.eclipse.swt.widgets.List templates = Fixtures
            .find(main.getControl(), org.eclipse.swt.widgets.List.class).get(0);
        templates.select(template);
        templates.notifyListeners(SWT.Selection, new Event());
        // Stubs left out stay false, so only the given methods are requested.
        boolean[] selection = new boolean[8];
        for (int stub : stubs) {
            selection[stub] = true;
        }
        main.setMethodStubSelection(selection, true);
        // Showing the config page lets it take its defaults from the type name that was entered.
        dialog.showPage(config);
    }

    private String createPortlet(String typeName, int template, int... stubs) throws Exception {
        fill(typeName, template, stubs);
        assertTrue(wizard.performFinish());
        return Fixtures.read(portlets.getProject().getFile("src/demo/" + typeName + ".java"));
    }

    private static IFile jsp(String name) {
        return portlets.getProject().getFile("WebRoot/WEB-INF/jsp/" + name + ".jsp");
    }

    @Test
    public void createsPortletWithJspsAndItsDescriptorEntry() throws Exception {
        String source = createPortlet("Hello", 0, VIEW, EDIT);
        assertTrue(source, source.contains("extends GenericPortlet"));
        assertTrue(source.contains("doView(") && source.contains("doEdit(") && !source.contains("doHelp("));
        assertTrue(source.contains("getRequestDispatcher(\"/WEB-INF/jsp/Hello_view.jsp\")"));
        // The generated code must compile against the project's classpath, leaving no error
        // markers after a full build.
        assertEquals(0, Fixtures.buildErrors(portlets.getProject()));

        String descriptor = Fixtures.read(portlets.getProject().getFile("WebRoot/WEB-INF/portlet.xml"));
        // Cuts the shared descriptor down to this portlet's element, from its name to the next
        // closing portlet tag, so entries from other tests don't affect the checks.
        descriptor = descriptor.substring(descriptor.indexOf("<portlet-name>Hello<"));
        descriptor = descriptor.substring(0, descriptor.indexOf("</portlet>"));
        for (String part : new String[] {"<portlet-name>Hello</portlet-name>",
            "<display-name>Hello Portlet</display-name>", "<portlet-class>demo.Hello</portlet-class>",
            "<portlet-mode>VIEW</portlet-mode>", "<portlet-mode>EDIT</portlet-mode>", "<title>Hello Portlet</title>"}) {
            assertTrue(descriptor, descriptor.contains(part));
        }
        assertFalse(descriptor.contains("HELP"));
        // The view JSP is generated with the type name and mode in bold. No help JSP exists
        // because HELP was not selected.
        assertTrue(Fixtures.read(jsp("Hello_view")).contains("<b>Hello</b> is in <b>view</b> mode"));
        assertTrue(jsp("Hello_edit").exists());
        assertFalse(jsp("Hello_help").exists());
    }

    @Test
    public void basicTemplateAndTheStubCheckboxes() throws Exception {
        // Template 1 writes to the response directly, so no JSP dispatch appears whichever stubs
        // are chosen.
        String all = createPortlet("Simple", 1, VIEW, HELP, INIT_DESTROY, RENDER, PROCESS_ACTION);
        assertTrue(all, all.contains("PrintWriter writer = response.getWriter();"));
        assertTrue(all.contains("doHelp(") && !all.contains("doEdit(") && !all.contains("getRequestDispatcher"));
        for (String method : new String[] {"void init()", "void destroy()", "void render(", "void processAction("}) {
            assertTrue(method, all.contains(method));
        }
        // Closes the first dialog before a second wizard opens, since the @After method only
        // closes the last one.
        closeDialog();
        String bare = createPortlet("Bare", 1, VIEW);
        for (String method : new String[] {"void init()", "void destroy()", "void render(", "void processAction("}) {
            assertFalse(method, bare.contains(method));
        }
        assertEquals(0, Fixtures.buildErrors(portlets.getProject()));
    }

    @Test
    public void existingJspIsLeftAsItWas() throws Exception {
        // The folder is made on disk and then refreshed, so the workspace knows it before the file
        // is created through IFile.
        portlets.getProject().getFolder("WebRoot/WEB-INF/jsp").getLocation().toFile().mkdirs();
        portlets.getProject().refreshLocal(IProject.DEPTH_INFINITE, null);
        Fixtures.write(jsp("Kept_view"), "custom");
        createPortlet("Kept", 0, VIEW);
        assertEquals("custom", Fixtures.read(jsp("Kept_view")));
    }

    @Test
    public void configPageValidatesAndFollowsTheTypeNameUntilEdited() throws Exception {
        fill("First", 0, VIEW);
        List<Text> texts = Fixtures.find(config.getControl(), Text.class);
        // Positions of the config page's text fields in tree order. The second field is the other
        // one that defaults to "First Portlet".
        Text name = texts.get(0), title = texts.get(3), viewJsp = texts.get(5);
        assertEquals("First Portlet", texts.get(1).getText());
        assertEquals("First Portlet", title.getText());
        assertEquals("/WEB-INF/jsp/First_view.jsp", viewJsp.getText());

        // For each required field, emptying it must show that field's own error and leave the page
        // incomplete. Putting the value back must complete the page again.
        Object[][] errors = {{name, Messages.NewConfigLinkCreationWizardPage_error_status_portlet_name},
            {title, Messages.NewConfigLinkCreationWizardPage_error_status_portlet_title},
            {viewJsp, Messages.PortletWithJSPsTemplate_error_jsp_path_view_mode}};
        for (Object[] error : errors) {
            Text text = (Text) error[0];
            String value = text.getText();
            text.setText("");
            assertEquals(error[1], config.getErrorMessage());
            assertFalse(config.isPageComplete());
            text.setText(value);
            assertTrue(config.isPageComplete());
        }

        // refresh carries a new type name into fields that are still unedited. Once the name field
        // has been typed into, later refreshes keep the text the user entered.
        main.setTypeName("Second", true);
        config.refresh();
        assertEquals("Second", name.getText());
        assertEquals("/WEB-INF/jsp/Second_view.jsp", viewJsp.getText());
        name.setText("Custom");
        main.setTypeName("Third", true);
        config.refresh();
        assertEquals("Custom", name.getText());
    }

    @Test
    public void firstPageNeedsASourceFolderOfAPortletProject() throws Exception {
        // A web project that has no portlet capabilities.
        IJavaProject plain = Fixtures.javaProject("nonportlet", true);
        openWizard(plain.getPackageFragmentRoot(plain.getProject().getFolder("src")));
        assertEquals(Messages.NewPortletCreationWizardPage_error_selected_portlet_proj,
            main.subclassValidate().getMessage());
        // Clearing the root switches the check to the message for a missing root.
        main.setPackageFragmentRoot(null, true);
        assertEquals(Messages.NewPortletCreationWizardPage_error_status_portlet_missing,
            main.subclassValidate().getMessage());
    }

    @Test
    public void refusedSubscriptionKeepsTheFirstPageIncomplete() throws Exception {
        fill("Valid", 1, VIEW);
        // The page's own checks pass, yet the page still shows the subscription message as its
        // error and stays incomplete, so the wizard cannot finish.
        assertTrue(main.subclassValidate().isOK());
        assertFalse(main.isPageComplete());
        assertEquals(Messages.NewPortletCreationWizardPage_error_invalid_expired_subscription, main.getErrorMessage());
        assertFalse(wizard.canFinish());
    }
}
