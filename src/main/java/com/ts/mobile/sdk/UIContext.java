/*
 * Localization and styling lookups for the UI. Strings are fetched by key, optionally formatted
 * with parameters. Styles are resolved from a list of class names.
 */
package com.ts.mobile.sdk;

import java.util.List;

public interface UIContext {
    String __tarsusInterfaceName = "UIContext";

    String formatString(String key, List<String> parameters);

    String getString(String key);

    UIStyle getStyle(List<String> classNames);

}
