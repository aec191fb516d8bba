package com.raltevo.android.vhbuildertools.environment

import android.content.SharedPreferences
import com.raltevo.android.vhbuildertools.L9.L
import com.raltevo.android.vhbuildertools.L9.N
import com.raltevo.android.vhbuildertools.L9.h
import com.raltevo.android.vhbuildertools.L9.x
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.t2.r
import javax.inject.Inject

class EnvironmentViewModel @Inject constructor(
    private val sharedPrefs: SharedPreferences,
) : r() {

    /**
     * Seeded with the enum name, e.g. "UAT", when the view model is built; it does not follow
     * later environment changes by itself.
     */
    private val environmentName: x<String> = N.a(SessionControllerProvider.getDefaultInstance().environment.name)
    private val environmentNameFlow: L<String> = h.b(environmentName)
}
