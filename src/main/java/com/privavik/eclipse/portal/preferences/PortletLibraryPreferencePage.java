/*
 * Preference page with one tab per portal type from Portals. Each tab holds a label, an
 * information message and, when a module is found for the type's library id, a library field
 * editor. The editors are kept in a map keyed by module. On OK, a progress-service task stores
 * every editor and re-sets the classpath containers for the modules' library ids on a placeholder
 * Java project. It then flushes the plugin's modules. Restore Defaults only reloads each editor's
 * default value.
 */
package com.privavik.eclipse.portal.preferences;

import com.privavik.eclipse.core.librarymgmt.MEClasspathContainerManager;
import com.privavik.eclipse.core.librarymgmt.Module;
import com.privavik.eclipse.core.librarymgmt.ModuleManager;
import com.privavik.eclipse.core.ui.preference.MELibraryFieldEditor;
import com.privavik.eclipse.core.ui.util.PlatformSWTUtil;
import com.privavik.eclipse.core.ui.util.SWTUtil;
import com.privavik.eclipse.core.util.ClasspathUtil;
import com.privavik.eclipse.portal.core.Messages;
import com.privavik.eclipse.portal.core.PortalType;
import com.privavik.eclipse.portal.core.Portals;
import com.privavik.eclipse.portal.core.PortletCore;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.internal.ui.util.ExceptionHandler;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

public class PortletLibraryPreferencePage extends PreferencePage implements
    IWorkbenchPreferencePage {
  private Composite libraryPage;


  /**
   * Maps each Module to its MELibraryFieldEditor. Portal types without a module get no entry, so
   * performDefaults, performOk and updateControls never see them.
   */
  private HashMap libraryEditorMap;

  public PortletLibraryPreferencePage() {
    setPreferenceStore(PortletCore.getDefault()
        .getPreferenceStore());
  }

  @Override
  protected Control createContents(Composite parent) {
    TabFolder tabFolder = SWTUtil.createTab(parent, GridData.FILL_BOTH);
    libraryPage = tabFolder;
    for (PortalType portalType: Portals.getPortalTypes()) {
      String portalTypeLabel = portalType.getLabel();
      TabItem tabItem = SWTUtil.createTabItem(tabFolder, portalTypeLabel);
      Composite composite = SWTUtil.createComposite(tabFolder, 1, 1,
          GridData.FILL_BOTH);
      SWTUtil.createLabel(
          composite,
          MessageFormat.format(
              Messages.PortletLibraryPreferencePage_label_text_portlet_libraries,
              portalTypeLabel), GridData.FILL_BOTH);

      // With a null module the tab shows only the label and the message.
      Module module = ModuleManager.getModuleForLibraryId(portalType.getLibraryId());
      if (module != null) {
        MELibraryFieldEditor libEditor = new MELibraryFieldEditor (
            module.getMeLibraryId(),
            "MYECLIPSE_PORTAL_HOME", //$NON-NLS-1$
            MEClasspathContainerManager.containerId2ClasspathPreferenceKey(module.getMeLibraryId()),
            "", composite);  //$NON-NLS-1$
        libEditor.setPreferencePage(this);
        libEditor.setPreferenceStore(getPreferenceStore());    
        // load fills the editor from the preference store before it is shown, and the map entry
        // lets OK and Restore Defaults reach it later.
        libEditor.load();  
        libraryEditorMap.put(module, libEditor);
      }

      PlatformSWTUtil.createMessageCompositeWithIcon (composite,
          2,
          300,
          10,
          "IMG_OBJS_INFO_TSK", //$NON-NLS-1$
          MessageFormat.format(Messages.PortletLibraryPreferencePage_warning_me_build_deploy, portalTypeLabel));
      SWTUtil.createVerticalSpacer(composite,2);
      tabItem.setControl(composite);
    }
    return tabFolder;
  }

  public void init(IWorkbench workbench) {
    // createContents puts editors into this map, so init must run before it.
    libraryEditorMap = new HashMap();
  }

  protected Module[] getModules() {
    return ModuleManager.getModules(
        PortletCore.getDefault(), "");
  }

  protected void flushModules() {
    ModuleManager.flushModules(
        PortletCore.getDefault());
  }

  public void dialogChanged() {
    setValid(true);
    setErrorMessage(null);
    super.updateApplyButton();
  }

  /*
   * (non-Javadoc)
   * 
   * @see IPreferencePage#performDefaults()
   */
  protected void performDefaults() {

    Iterator iterator = libraryEditorMap.values().iterator();
    while (iterator.hasNext()) {
      MELibraryFieldEditor libFieldEditor = (MELibraryFieldEditor) iterator
          .next();
      libFieldEditor.loadDefault();
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see IPreferencePage#performOk()
   */
  public boolean performOk() {
    try {
      // The first two arguments fork the work off the UI thread and allow cancelling. A cancel
      // arrives as InterruptedException and is ignored below.
      PlatformUI.getWorkbench().getProgressService()
          .run(true, true, new IRunnableWithProgress() {
                public void run(IProgressMonitor monitor)
                    throws InvocationTargetException {
                  try {
                    // The guard keeps the done call in the finally block from failing when no
                    // monitor is passed.
                    if (monitor == null) {
                      monitor = new NullProgressMonitor();
                    }

                    Iterator iterator = libraryEditorMap.values()
                        .iterator();
                    while (iterator.hasNext()) {
                      MELibraryFieldEditor libFieldEditor = (MELibraryFieldEditor) iterator
                          .next();
                      // Each editor writes its value to the preference store before the containers
                      // are re-set below.
                      libFieldEditor.store();
                    }

                    updateLibraries(monitor);
                    flushModules();
                  } catch (CoreException e) {
                    // Wrapping lets the CoreException leave the runnable. It is shown to the user
                    // below through ExceptionHandler with the library error title and message.
                    throw new InvocationTargetException(e);
                  } finally {
                    monitor.done();
                  }
                }
              });
    } catch (InterruptedException e) {
      // ok;
    } catch (InvocationTargetException e) {
      String title = Messages.PortletLibraryPreferencePage_error_title_userlibraries;
      String message = Messages.PortletLibraryPreferencePage_error_message_userlibraries;
      ExceptionHandler.handle(e, getShell(), title, message);
    }
    // Returns true even after an error or a cancel, so the dialog still closes.
    return true;
  }

  /**
   * Re-sets the container for each distinct library id on a single placeholder project. The set
   * removes repeated ids. For example, three modules with distinct ids give six names from
   * getMELibraryNames, three set entries and a task of three units, each worth one worked unit. A
   * failure for one id is added to the MultiStatus and the loop goes on. If any id failed, all the
   * failures are thrown together as one CoreException after the loop.
   */
  private void updateLibraries(IProgressMonitor monitor) throws CoreException {
    // Re-initialize the classpath containers of all library ids
    HashSet libNames = new HashSet(Arrays.asList(getMELibraryNames()));
    int len = libNames.size();
    
    monitor
        .beginTask(
            Messages.PortletLibraryPreferencePage_task_name_update_classpath_containers,
            len);
    MultiStatus multiStatus = new MultiStatus(
        "org.eclipse.jdt.ui", //$NON-NLS-1$
        0,
        Messages.PortletLibraryPreferencePage_task_error_message_update_classpath_containers,
        null);

    IJavaProject jproject = ClasspathUtil.getPlaceholderProject();
    IJavaProject[] projectInit = new IJavaProject[]{jproject};
    // Its one element is left null and passed as the container for the placeholder project.
    IClasspathContainer[] containerInit = new IClasspathContainer[1];

    for (Iterator iter = libNames.iterator(); iter.hasNext();) {
      String name = (String) iter.next ();
      IPath path = new Path (name);
      try {
        JavaCore.setClasspathContainer(path, projectInit,
            containerInit, monitor);
      } catch (CoreException e) {
        multiStatus.add(e.getStatus());
      }
      monitor.worked(1);
    }
    if (!multiStatus.isOK())
      throw new CoreException(multiStatus);
    
  }

  /**
   * Runs two passes, each calling getModules and appending every module's library id. Modules a
   * and b thus give [a, b, a, b]. updateLibraries reduces this to a set.
   */
  public String[] getMELibraryNames() {
    ArrayList moduleLibIds = new ArrayList();
    for (int i = 0; i < 2; i++) {
      Module[] modules = getModules();
      for (int j = 0; j < modules.length; j++) {
        Module module = modules[j];
        moduleLibIds.add(module.getMeLibraryId());
      }
    }

    return (String[]) moduleLibIds.toArray(new String[moduleLibIds.size()]);
  }

  /**
   * Modules without an editor on this page return at once; otherwise the tab folder is laid out
   * again.
   */
  protected void updateControls(Module theModule) {
    MELibraryFieldEditor listEditor = (MELibraryFieldEditor) libraryEditorMap.get(theModule);
    if (listEditor == null) {
      return;
    }
    libraryPage.layout();
  }
}
