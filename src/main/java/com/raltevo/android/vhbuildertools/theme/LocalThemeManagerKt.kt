package com.raltevo.android.vhbuildertools.theme

import com.raltevo.android.vhbuildertools.d0.J0

/**
 * Unset until a ThemeManager is constructed; earlier reads throw
 * UninitializedPropertyAccessException.
 */
lateinit var LocalThemeManager: J0<ThemeManager>
