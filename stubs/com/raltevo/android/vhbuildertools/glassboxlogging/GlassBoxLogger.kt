// Stand-in for the GlassBox session-recording agent and the app's logger that feeds it (the agent
// can't be had): it starts with the report URL and app id it is given and takes the log calls,
// recording nothing.
package com.raltevo.android.vhbuildertools.glassboxlogging

import android.app.Activity
import com.raltevo.android.vhbuildertools.logging2.Logger
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class GlassBoxLogger @Inject constructor() : Logger {
    var reportUrl: String? = null
        private set
    var appId: String? = null
        private set

    fun initialize(activity: Activity, reportUrl: String, appId: String) {
        this.reportUrl = reportUrl
        this.appId = appId
    }
}
