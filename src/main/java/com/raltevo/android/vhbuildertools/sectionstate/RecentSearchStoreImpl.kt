/*
 * Holds recent searches in a list that each init() call replaces with an empty one.
 */
package com.raltevo.android.vhbuildertools.sectionstate

class RecentSearchStoreImpl : RecentSearchStore {
    override lateinit var recentSearchItemList: MutableList<String>

    override fun init() {
        recentSearchItemList = mutableListOf()
    }
}
