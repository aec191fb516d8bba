package com.raltevo.android.vhbuildertools.sectionstate

interface RecentSearchStore {
    /**
     * Declared nullable here, yet the implementation narrows it to a non-null lateinit list.
     */
    val recentSearchItemList: MutableList<String>?
    fun init()

    /** The recent searches, oldest first; init() must have run. */
    fun getRecentSearches(): MutableList<String> = recentSearchItemList!!
}
