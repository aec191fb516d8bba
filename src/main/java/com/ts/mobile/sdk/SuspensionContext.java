package com.ts.mobile.sdk;

/**
 * The context in which a suspension request was created.
 */
public abstract class SuspensionContext {

    /**
     * Abstract with no members besides this name, so every instance belongs to a subclass.
     */
    public static String __tarsusInterfaceName = "SuspensionContext";
}
