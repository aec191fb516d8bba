package com.raltevo.android.vhbuildertools.sectionstate

/**
 * One shared store. init() must run before its list is read.
 */
val recentSearchStore: RecentSearchStore = RecentSearchStoreImpl()
