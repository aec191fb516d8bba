package com.raltevo.android.vhbuildertools.automation

/** The search sheet's test tags: the sheet's key joined to the element, and the row index. */
object TestTags {
    fun searchIcon(key: String) = "${key}_searchicon"
    fun searchField(key: String) = "${key}_searchfield"
    fun recentSearchesTitle(key: String) = "${key}_title"
    fun recentSearchRow(key: String, index: Int) = "${key}_row_$index"
    fun recentSearchText(key: String, index: Int) = "${key}_row_${index}_text"
}
