/*
 * Hilt singleton-component entry point giving non-injected code, such as SessionControllerImpl,
 * the shared SharedPreferences.
 */
package com.raltevo.android.vhbuildertools.session

import android.content.SharedPreferences
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@EntryPoint
@InstallIn(SingletonComponent::class)
interface PreferencesProvider {
    val sharedPreferences: SharedPreferences
}
