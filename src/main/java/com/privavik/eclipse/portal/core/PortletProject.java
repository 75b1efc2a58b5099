/*
 * Stores a web project's portlet settings in an XML properties file at the project root: the
 * chosen target portal and a map of portal runtime options. Each getter loads both fields from
 * that file on first use. Each setter loads the other field, assigns its own, then rewrites the
 * whole file. The engine is written as its id and turned back into a portal through Portals on
 * load. Read and write errors are logged, not thrown.
 */
package com.privavik.eclipse.portal.core;

import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.j2eedt.core.J2EECore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

public class PortletProject {

  private static final String TARGET_ENGINE_KEY = "target.engine";
  /**
   * Each runtime option is written under this prefix, so an option "port" is stored as
   * "portal.runtime.port", and loading keeps only keys that start with it.
   */
  private static final String PORTAL_RUNTIME_OPTIONS_PREFIX_KEY = "portal.runtime.";
  
  public static final String PROPERTIES_FILENAME = ".myportletdata";

  private IWebProject webProject;
  private PortalSupport targetEngine;
  private Map<String, String> portalRuntimeOptions;

  public PortletProject(IProject theProject) {
    this(J2EECore.getDefault().getWebProject(theProject));
  }

  public PortletProject(IWebProject theWebProject) {
    this.webProject = theWebProject;
  }

  public PortalSupport getTargetEngine() {
    // If the file is missing or has no engine key, this stays null, so every call reads the file
    // again.
    if (targetEngine == null) {
      loadProperties();
    }
    return targetEngine;
  }

  public void setTargetEngine(PortalSupport theTargetEngine) {
    // loadProperties assigns both fields, so the load must come before the assignment; done
    // afterwards, it could replace the new engine with the stored one.
    getPortalRuntimeOptions();
    this.targetEngine = theTargetEngine;
    storeProperties();
  }
  
  public void setPortalRuntimeOptions(Map<String, String> properties) {
    // Same order as in setTargetEngine: a load after the assignment would replace the new options
    // with a fresh map read from the file.
    getTargetEngine();
    this.portalRuntimeOptions = properties;
    storeProperties();
  }
  
  public Map<String, String> getPortalRuntimeOptions() {
    if (portalRuntimeOptions == null) {
      loadProperties();
    }
    return portalRuntimeOptions;
  }
  
  /**
   * Rewrites the whole file from both fields each time. The setters load the stored fields first,
   * so the one not being set keeps its stored value. Without an engine, no engine key is written.
   */
  private void storeProperties() {
    Properties properties = new Properties();
    if (targetEngine != null) {
      properties.put(TARGET_ENGINE_KEY, targetEngine.getId());
    }
    if (portalRuntimeOptions != null) {
      for (Map.Entry<String,String> e: portalRuntimeOptions.entrySet()) {
        properties.put(PORTAL_RUNTIME_OPTIONS_PREFIX_KEY + e.getKey(), e.getValue());
      }
    }
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    try {
      properties.storeToXML(os, null);
      os.close();
      IFile file = getPropertiesFile();
      ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
      // An existing file is overwritten with local history kept; otherwise it is created with
      // force set.
      if (file.isAccessible()) {
        file.setContents(is, IResource.FORCE | IResource.KEEP_HISTORY,
            null);
      } else {
        file.create(is, true, null);
      }
      is.close();
    } catch (IOException ex) {
      PortletCore.getDefault().log(ex);
    } catch (CoreException ex) {
      PortletCore.getDefault().log(ex);
    }
  }

  private IFile getPropertiesFile() {
    return webProject.getProject().getFile(PROPERTIES_FILENAME);
  }

  /**
   * Does nothing if the file is not accessible. Otherwise it sets the engine only when its key is
   * present, so an engine already in memory survives a file without one. The options are always
   * replaced with a new map.
   */
  private void loadProperties() {
    // locate properties file
    IFile propertiesFile = getPropertiesFile();
    if (propertiesFile.isAccessible()) {
      try (InputStream contents = propertiesFile.getContents()) {
        Properties properties = new Properties();
        properties.loadFromXML(contents);
        if (properties.containsKey(TARGET_ENGINE_KEY)) {
          String targetEngine = properties.getProperty(TARGET_ENGINE_KEY);
          this.targetEngine = Portals.getPortal(targetEngine);
        }
        portalRuntimeOptions = new HashMap<>();
        for (Enumeration<?> e = properties.propertyNames(); e
            .hasMoreElements();) {
          Object key = e.nextElement();
          if (key instanceof String
              && ((String) key).startsWith(PORTAL_RUNTIME_OPTIONS_PREFIX_KEY)) {
            String val = properties.getProperty((String) key);
            if (val != null) {
              // Cutting off the 15-character prefix turns "portal.runtime.port" back into "port".
              portalRuntimeOptions
                  .put(
                      ((String) key)
                          .substring(PORTAL_RUNTIME_OPTIONS_PREFIX_KEY.length()),
                      val);
            }
          }
        }
      } catch (CoreException ex) {
        PortletCore.getDefault().log(ex);
      } catch (IOException ex) {
        PortletCore.getDefault().log(ex);
      }
    }
  }

  public IFile getDescriptor() {
    // The portlet descriptor is a sibling of the deployment descriptor, e.g.
    // "/app/WEB-INF/web.xml" gives "/app/WEB-INF/portlet.xml".
    IPath descriptor = webProject.getFullDeploymentDescriptorPath().removeLastSegments(1).append("portlet.xml");
    return webProject.getProject().getWorkspace().getRoot()
        .getFile(descriptor);
  }

  public IWebProject getWebProject() {
    return webProject;
  }

}
