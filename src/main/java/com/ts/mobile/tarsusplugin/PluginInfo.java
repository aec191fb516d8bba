package com.ts.mobile.tarsusplugin;

import com.raltevo.android.vhbuildertools.factory.PluginInfoFactory;

/**
 * This value object describes plugin information for the host to use.
 */
public abstract class PluginInfo {

    /**
    * @exclude
    * Internal type identifier for dynamic type checking.
    */
    public static String __tarsusInterfaceName = "PluginInfo";
    private String mPluginName;
    /**
     * These are boxed Integers, so a field never set reads as null, and unboxing it into an int
     * throws NullPointerException.
     */
    private Integer mRequiredPluginApiLevel;
    /**
     * The version is kept as three separate numbers, e.g. 2, 5 and 1 for version 2.5.1. The
     * setters enforce no range or ordering.
     */
    private Integer mVersionMajor;
    private Integer mVersionMinor;
    private Integer mVersionPatch;

    /**
    * Creates a new plugin information object.
    *
    * @return the plugin information
    */
    public static PluginInfo create(){
        // create takes no arguments, so the caller fills in every field through the public
        // setters.
        return PluginInfoFactory.create();
    }

    /**
     *The plugin's name.
     *
     */
    public String getPluginName(){return mPluginName;};
    public void setPluginName(String var){mPluginName = var;};

    /**
     *The plugin API level required by the plugin.
     *
     */
    public Integer getRequiredPluginApiLevel(){return mRequiredPluginApiLevel;};
    public void setRequiredPluginApiLevel(Integer var){mRequiredPluginApiLevel = var;};

    /**
     *The major version of the plugin.
     *
     */
    public Integer getVersionMajor(){return mVersionMajor;};
    public void setVersionMajor(Integer var){mVersionMajor = var;};

    /**
     *The minor version of the plugin.
     *
     */
    public Integer getVersionMinor(){return mVersionMinor;};
    public void setVersionMinor(Integer var){mVersionMinor = var;};

    /**
     *The patch version of the plugin.
     *
     */
    public Integer getVersionPatch(){return mVersionPatch;};
    public void setVersionPatch(Integer var){mVersionPatch = var;};

}
