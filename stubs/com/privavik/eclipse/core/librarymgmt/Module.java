/*
 * Stand-in for the maker's library module, which can't be had: one library that a plug-in defines.
 */
package com.privavik.eclipse.core.librarymgmt;

public class Module {

    private final String libraryId;

    public Module(String theLibraryId) {
        libraryId = theLibraryId;
    }

    public String getMeLibraryId() {
        return libraryId;
    }

    /**
     * The last segment of the library id, e.g. PORTLET_API.
     */
    public String getName() {
        return libraryId.substring(libraryId.lastIndexOf('.') + 1);
    }
}
