/*
 * Activity, application and configuration-change events a Lifecycle entry can record; @Keep stops
 * code shrinking from renaming or removing them.
 */
package com.gallazo.library.logging

import androidx.annotation.Keep

@Keep
enum class LifecycleType {
    OnActivityCreated,
    OnActivityStarted,
    OnActivityResumed,
    OnActivityPaused,
    OnActivityStopped,
    OnActivitySaveInstanceState,
    OnActivityDestroyed,
    ApplicationOnCreate,
    ApplicationOnTerminate,
    OnConfigChanged
}
