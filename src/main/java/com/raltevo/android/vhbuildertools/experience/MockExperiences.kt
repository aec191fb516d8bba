package com.raltevo.android.vhbuildertools.experience

import com.raltevo.android.vhbuildertools.controlplane.MockExperienceProvider

/** The mock experiences the developer console switches: the mock provider's switches. */
object MockExperiences {
    val all: List<MockExperienceProvider.MockSwitch> get() = MockExperienceProvider.getSwitches()
}
