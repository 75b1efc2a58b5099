/*
 * Computes the value of the portal data classpath variable when JDT asks for it: the plug-in's
 * file-system location with data/lib appended. Other variable names are ignored.
 */
package com.privavik.eclipse.portal.core;

import com.privavik.eclipse.core.util.Util;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.ClasspathVariableInitializer;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

public class PortalClasspathVariableInitializer extends
		ClasspathVariableInitializer {

	public PortalClasspathVariableInitializer() {
	}

	@Override
	public void initialize(String variable) {
		try {
			if (PortletCore.PORTAL_DATA_VAR.equals(variable)) {
				IPath dataPath = computeMyEclipseVarPath();
				JavaCore.setClasspathVariable(variable, dataPath, null);
			}
		} catch (JavaModelException e) {
			PortletCore.getDefault().log(
					"Error initializing Classpath variable " + variable, e);
		}
	}

	public IPath computeMyEclipseVarPath() {
		IPath pluginPath = PortletCore.getDefault().getPluginOSPath();
		String deviceId = pluginPath.getDevice();
		// getDevice is null on systems without drive letters; on Windows a path such as
		// c:/eclipse/plugins/x becomes C:/eclipse/plugins/x/data/lib.
		if (deviceId != null && Util.isWindowsPlatform()) {
			// normalize the drive letter to upper case on Windows
			pluginPath = pluginPath.setDevice(deviceId.toUpperCase());
		}
		return pluginPath.append("data/lib");
	}

}
