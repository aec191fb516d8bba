package com.ts.mobile.tarsusplugin;

/**
 *
 * Interface without any methods defined for use with extension point registration.
 * Needed as common base type for extension point interfaces.

 */
public interface ExtensionPointInterface {

    /** Internal type identifier for dynamic type checking. */
    public static final String __tarsusInterfaceName = "ExtensionPointInterface";

}
