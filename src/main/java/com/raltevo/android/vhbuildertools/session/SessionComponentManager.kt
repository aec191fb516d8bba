package com.raltevo.android.vhbuildertools.session

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.internal.GeneratedComponentManager
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Hands out the component that session-bound objects are looked up in (EntryPoints.get): the app's
 * singleton component, since the app keeps no separate session component.
 */
@Singleton
class SessionComponentManager @Inject constructor(
    @ApplicationContext private val context: Context,
) : GeneratedComponentManager<Any> {
    override fun generatedComponent(): Any =
        (context.applicationContext as GeneratedComponentManager<*>).generatedComponent()!!
}
