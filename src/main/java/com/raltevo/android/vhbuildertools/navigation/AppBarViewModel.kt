package com.raltevo.android.vhbuildertools.navigation

import androidx.lifecycle.ViewModel
import com.gallazo.library.logging.StateChangeAction
import com.gallazo.library.logging.StateChangeSubType
import com.raltevo.android.vhbuildertools.feature.FeatureRegistry
import com.raltevo.android.vhbuildertools.logging2.LogManager
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import dagger.hilt.android.lifecycle.HiltViewModel

/** The app bar of a screen of the given type: its top navigation actions and its navigation logs. */
@HiltViewModel(assistedFactory = AppBarViewModel.Factory::class)
class AppBarViewModel @AssistedInject constructor(
    @Assisted val screenType: ScreenType,
    private val logManager: LogManager,
) : ViewModel() {

    @AssistedFactory
    interface Factory {
        fun create(screenType: ScreenType): AppBarViewModel
    }

    /**
     * The registered features' top navigation widgets (Message Center), in registration order, one
     * per content key: as in the ControlPlane, a later feature's widget under a key replaces one before it.
     */
    fun topNavActions(): List<TopNavWidget> =
        FeatureRegistry.widgets.filterIsInstance<TopNavWidget>().associateBy { it.contentKey }.values.toList()

    fun logNavigationEvent(event: String, screenType: ScreenType) {
        logManager.logStateChange(
            event,
            StateChangeSubType.Navigation,
            StateChangeAction.Link,
            mapOf("screenType" to screenType.analyticsName),
        )
    }
}
