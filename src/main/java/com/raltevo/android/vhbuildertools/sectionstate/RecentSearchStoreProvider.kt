/*
 * Shares one RecentSearchStoreImpl through both getters; neither getter calls init().
 */
package com.raltevo.android.vhbuildertools.sectionstate

object RecentSearchStoreProvider {
    @get:JvmName("recentSearchStoreValue")
    val recentSearchStore: RecentSearchStore = RecentSearchStoreImpl()

    fun getRecentSearchStore(): RecentSearchStore = recentSearchStore
}
