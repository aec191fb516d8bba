// Stand-in for androidx.activity.compose.LocalActivity of activity-compose 1.10 (the build uses
// 1.9.3: 1.10 needs an androidx.core the build does not have). Written from its callers: the
// Activity that hosts the composition, or null when there is none.
package androidx.activity.compose

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.runtime.compositionLocalWithComputedDefaultOf
import androidx.compose.ui.platform.LocalContext

/** The Activity found by unwrapping the composition's LocalContext; null when it has none. */
val LocalActivity = compositionLocalWithComputedDefaultOf<Activity?> {
    var context: Context? = LocalContext.currentValue
    while (context is ContextWrapper && context !is Activity) context = context.baseContext
    context as? Activity
}
