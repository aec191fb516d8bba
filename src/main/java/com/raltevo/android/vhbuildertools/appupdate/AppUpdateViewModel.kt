package com.raltevo.android.vhbuildertools.appupdate

import androidx.lifecycle.ViewModel
import com.raltevo.android.vhbuildertools.device.DeviceProfile
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/** The update-required screen's model: the version of the app the user runs now. */
@HiltViewModel
class AppUpdateViewModel @Inject constructor(private val deviceProfile: DeviceProfile) : ViewModel() {
    fun getCurrentVersion(): String = deviceProfile.appVersion
}
