/*
 * Backs the console button: it exposes whether the button should show, read from a boolean in
 * shared preferences, and navigates to the console screen when the button is tapped.
 */
package com.raltevo.android.vhbuildertools.devconsole2

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltevo.android.vhbuildertools.device.DeviceProfile
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class DevConsoleViewModel @Inject constructor(
    private val navigationManager: NavigationManager,
    private val sharedPrefs: SharedPreferences,
    private val correlationId: String,
    private val deviceProfile: DeviceProfile,
): ViewModel() {

    /**
     * Collected eagerly from creation, so it stays false until the key exists or changes; on a
     * change it reads the stored value with false as the default.
     */
    val consoleButtonEnabled: StateFlow<Boolean> = sharedPrefs.observeBooleanPreference(
        getShowConsoleButtonKey(), false
        ).stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = false
    )

    /**
     * Navigates by screen name, not by the route string.
     */
    fun onConsoleButtonClick(){
        navigationManager.navigate(DevConsoleScreen.getScreenName())
    }
}
