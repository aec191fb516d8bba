package com.raltevo.android.vhbuildertools.sectionstate

interface RecentSearchStore {
    /**
     * Declared nullable here, yet the implementation narrows it to a non-null lateinit list.
     */
    val recentSearchItemList: MutableList<String>?
    fun init()
}
