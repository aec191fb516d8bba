/*
 * Holds the active environment's name as state that survives configuration changes. The mutable
 * flow takes its value once, at construction, from the default session controller's environment,
 * and a read-only StateFlow view wraps it.
 */
package com.raltevo.android.vhbuildertools.environment

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class EnvironmentViewModel @Inject constructor(
    private val sharedPrefs: SharedPreferences,
) : ViewModel() {

    private val environmentName: MutableStateFlow<String> = MutableStateFlow(SessionControllerProvider.getDefaultInstance().environment.name)
    private val environmentNameFlow: StateFlow<String> = environmentName.asStateFlow()
}
