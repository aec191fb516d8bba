package com.raltevo.android.vhbuildertools.session

import android.content.SharedPreferences

/**
 * Supplies the SharedPreferences that initialize reads "environmentKey" from.
 */
interface PreferencesProvider {
    val sharedPreferences: SharedPreferences
}
