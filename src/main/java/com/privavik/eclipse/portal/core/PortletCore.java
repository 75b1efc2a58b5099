/*
 * Serves as the portlet plug-in's activator and holds its shared identifiers. start and stop set
 * and clear a static instance that getDefault returns. getProject hands out one PortletProject per
 * portlet-nature project, cached in a WeakHashMap whose values are weak references, so the cache
 * keeps neither the project key nor the wrapper alive. The two mapping helpers choose JSR 168
 * resources for the JSR 168 type id and JSR 286 resources for any other id.
 */
package com.privavik.eclipse.portal.core;

import com.privavik.eclipse.core.PrivavikPlugin;
import com.privavik.eclipse.j2eedt.core.IWebProject;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.osgi.framework.BundleContext;

public class PortletCore extends PrivavikPlugin {

    /**
     * Raw map from IProject to a WeakReference of PortletProject; a cleared reference is replaced
     * on the next lookup.
     */
    static private Map projectMap = new WeakHashMap();

    public static final String PLUGIN_ID = "com.privavik.eclipse.portlet";

    public static final String PORTAL_DATA_VAR = "MYECLIPSE_PORTAL_HOME";

    public static final String NATURE_ID = PLUGIN_ID + ".portletnature";

    public static final String EXT_PORTAL_RUNTIMES = "portalRuntime";

    public static final String EXT_PORTAL_TYPES = "portalType";

    /**
     * Null before start and after stop.
     */
    private static PortletCore plugin;

    /**
     * Expands to "com.privavik.eclipse.portlet.portalType.jsr168".
     */
    public static final String JSR_168_TYPE_ID = PLUGIN_ID + ".portalType.jsr168";

    public static final String JSR_286_TYPE_ID = PLUGIN_ID + ".portalType.jsr286";

    public static final String JSR_168_LIBRARY_ID = "melibrary.com.privavik.eclipse.portlet.PORTLET_API"; 

    public static final String JSR_286_LIBRARY_ID = "melibrary.com.privavik.eclipse.portlet.PORTLET_API_JSR286"; 

    public static final String PORTLET_PREF_PAGE_ID = "com.privavik.eclipse.portlets.libraryPreferencePage";

    public static final String JSR_168_ENGINE = PLUGIN_ID + ".jsr168";

    public static final String JSR_286_ENGINE = PLUGIN_ID + ".jsr286";

    /**
     * Same value as the JSR 168 engine id.
     */
    public static final String DEFAULT_ENGINE = JSR_168_ENGINE;

    public static final String JSR_168_VELOCITY_TEMPLATE_PATH = "/templates/jsr168.portlet.xml.velocity";

    public static final String JSR_286_VELOCITY_TEMPLATE_PATH = "/templates/jsr286.portlet.xml.velocity";

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        plugin = null;
        super.stop(context);
    }

    static public PortletCore getDefault() {
        return plugin;
    }

    static public PortletProject getProject(IWebProject theWebProject) {
        return getProject(theWebProject.getProject());
    }

    static public PortletProject getProject(IProject project) {
        try {
            // hasNature throws CoreException for a closed or missing project; that is logged and
            // null is returned, just as for a non-portlet project.
            if (!project.hasNature(NATURE_ID)) {
                return null;
            }

            if (projectMap.containsKey(project)) {
                WeakReference r = (WeakReference) projectMap.get(project);
                if (r.get() != null) {
                    return (PortletProject) r.get();
                }
            }

            PortletProject p = new PortletProject(project);
            projectMap.put(project, new WeakReference<PortletProject>(p));
            return p;
        } catch (CoreException ex) {
            getDefault().log(ex);
            return null;
        }
    }

    public static String getPortalLibraryId(String portalTypeId) {
        // Example: JSR_286_TYPE_ID and an unrecognised id both yield the JSR 286 library, while a
        // null id throws NullPointerException.
        return portalTypeId.equals(JSR_168_TYPE_ID) ? JSR_168_LIBRARY_ID
            : JSR_286_LIBRARY_ID;

    }

    public static String getVelocityTemplatePath(String portalTypeId) {
        // Same rule as getPortalLibraryId, choosing the matching Velocity portlet.xml template
        // path.
        return portalTypeId.equals(JSR_168_TYPE_ID) ? JSR_168_VELOCITY_TEMPLATE_PATH
            : JSR_286_VELOCITY_TEMPLATE_PATH;
    }
}
