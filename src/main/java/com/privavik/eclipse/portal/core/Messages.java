/*
 * Holds the plug-in's translatable user-interface strings as public static fields filled in by
 * Eclipse's NLS mechanism. The static initializer calls NLS.initializeMessages when the class is
 * loaded. That call reads the properties bundle named by BUNDLE_NAME and assigns each value to the
 * field whose name equals its key. Callers then read the fields directly.
 */
package com.privavik.eclipse.portal.core;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    /**
     * Base name of the bundle, resolved on the classpath as messages.properties in this package,
     * with locale-suffixed variants chosen for the current locale.
     */
    private static final String BUNDLE_NAME = "com.privavik.eclipse.portal.core.messages"; //$NON-NLS-1$

    /**
     * Each field name is its lookup key, so renaming a field without renaming its key in the
     * properties file leaves the field holding NLS's missing-message text instead of the
     * translation. A key with no matching field is not loaded into any field.
     */
    public static String NewConfigLinkCreationWizardPage_description_portlet_config;

    public static String NewConfigLinkCreationWizardPage_error_status_portlet_name;

    public static String NewConfigLinkCreationWizardPage_error_status_portlet_title;

    public static String NewConfigLinkCreationWizardPage_label_description;

    public static String NewConfigLinkCreationWizardPage_label_display_name;

    public static String NewConfigLinkCreationWizardPage_label_name;

    public static String NewConfigLinkCreationWizardPage_label_short_title;

    public static String NewConfigLinkCreationWizardPage_label_title;

    public static String NewConfigLinkCreationWizardPage_text_name;

    public static String NewConfigLinkCreationWizardPage_title_portlet_config;

    public static String NewPortletCreationWizardPage_button_const_super_class;

    public static String NewPortletCreationWizardPage_button_do_edit;

    public static String NewPortletCreationWizardPage_button_do_help;

    public static String NewPortletCreationWizardPage_button_do_view;

    public static String NewPortletCreationWizardPage_button_inherited_method;

    public static String NewPortletCreationWizardPage_button_init_destroy;

    public static String NewPortletCreationWizardPage_button_process_action;

    public static String NewPortletCreationWizardPage_button_render;

    public static String NewPortletCreationWizardPage_description_portlet;

    /**
     * The fields are not final because NLS assigns them reflectively at class load, and writing to
     * one changes the text seen by every caller.
     */
    public static String NewPortletCreationWizardPage_error_invalid_expired_subscription;

    public static String NewPortletCreationWizardPage_error_selected_portlet_proj;

    public static String NewPortletCreationWizardPage_error_status_portlet_missing;

    public static String NewPortletCreationWizardPage_text_button_stub;

    public static String NewPortletCreationWizardPage_title_wizard;

    public static String NewPortletWebProjectWizard_text_monitor_add_port_caps;

    public static String NewPortletWebProjectWizard_title_port_add_caps_rich;

    public static String NewPortletWebProjectWizard_title_portlet_caps;

    public static String NewPortletWebProjectWizard_warning_notice_portlet_text;

    public static String NewPortletWebProjectWizardPage_button_name;

    public static String NewPortletWebProjectWizardPage_label_engine_hint;

    public static String NewPortletWebProjectWizardPage_error_expired_invalid_subscription;

    public static String NewPortletWebProjectWizardPage_label_portal_engine;

    public static String NewPortletWebProjectWizardPage_link_View_and_edit_libraries;

    public static String NewPortletWebProjectWizardPage_title_add_portlet_caps;

    public static String NewPortletWebProjectWizardPage_title_portlet_version;

    public static String NewPortletWebProjectWizardPage_title;

    public static String NewPortletWizard_title_add_new_portlet;

    public static String PortletLibraryPreferencePage_error_message_userlibraries;

    public static String PortletLibraryPreferencePage_error_title_userlibraries;

    public static String PortletLibraryPreferencePage_label_text_portlet_libraries;

    public static String PortletLibraryPreferencePage_task_error_message_update_classpath_containers;

    public static String PortletLibraryPreferencePage_task_name_update_classpath_containers;

    public static String PortletLibraryPreferencePage_warning_me_build_deploy;

    public static String PortletWithJSPsTemplate_button_label_browse;

    public static String PortletWithJSPsTemplate_dialog_title_select_jsppage;

    public static String PortletWithJSPsTemplate_error_file_selection;

    public static String PortletWithJSPsTemplate_error_jsp_path_edit_mode;

    public static String PortletWithJSPsTemplate_error_jsp_path_help_mode;

    public static String PortletWithJSPsTemplate_error_jsp_path_view_mode;

    public static String PortletWithJSPsTemplate_label_jsp_edit;

    public static String PortletWithJSPsTemplate_label_jsp_help;

    public static String PortletWithJSPsTemplate_label_jsp_view;

    /**
     * Values are read once, when the class is loaded, so later edits to the properties file are
     * not picked up until it is loaded again.
     */
    public static String PortletWithJSPsTemplate_text_group_pagebook;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * The class is only a holder for static fields and is never instantiated.
     */
    private Messages() {
    }
}
