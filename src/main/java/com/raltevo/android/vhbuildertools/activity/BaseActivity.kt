package com.raltevo.android.vhbuildertools.activity

import androidx.activity.ComponentActivity

/** The activities' common base: a ComponentActivity, so Compose content and the permission launchers work. */
abstract class BaseActivity : ComponentActivity()
