/*
 * Stand-in for the maker's general utilities, which can't be had.
 */
package com.privavik.eclipse.core.util;

import java.text.MessageFormat;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public final class Util {

    private Util() {
    }

    public static boolean isWindowsPlatform() {
        return Platform.OS_WIN32.equals(Platform.getOS());
    }

    public static IWorkbench getWorkbench() {
        return PlatformUI.getWorkbench();
    }

    /**
     * The first element of a structured selection as a resource, through its adapters.
     */
    public static IResource extractSelection(ISelection selection) {
        if (!(selection instanceof IStructuredSelection) || selection.isEmpty()) {
            return null;
        }
        return Adapters.adapt(((IStructuredSelection) selection).getFirstElement(), IResource.class);
    }

    public static IJavaProject getJavaProject(IProject project) {
        try {
            if (project != null && project.isOpen() && project.hasNature(JavaCore.NATURE_ID)) {
                return JavaCore.create(project);
            }
        } catch (CoreException e) {
            // not a Java project
        }
        return null;
    }

    public static String format(String pattern, Object... arguments) {
        return MessageFormat.format(pattern, arguments);
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNullOrEmpty(Object[] values) {
        return values == null || values.length == 0;
    }

    /**
     * Selects the project again in the part, so the action's enablement is evaluated anew.
     */
    public static void reselectProject(IWorkbenchPart part, IAction action, ISelection selection) {
        ISelectionProvider provider = part != null && part.getSite() != null
            ? part.getSite().getSelectionProvider() : null;
        if (provider != null) {
            provider.setSelection(StructuredSelection.EMPTY);
            provider.setSelection(selection);
        }
    }
}
