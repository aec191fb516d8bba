/*
 * Names three filter modes, each with a lowercase string label.
 */
package com.raltevo.android.vhbuildertools.alerts

enum class FilterType(val label: String) {
    Filter("filter"),
    Sort("sort"), Default("default")
}
