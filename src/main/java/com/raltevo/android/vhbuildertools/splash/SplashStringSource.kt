/*
 * Narrows ValueSource to String values and adds no members of its own.
 */
package com.raltevo.android.vhbuildertools.splash

import com.raltevo.android.vhbuildertools.source.ValueSource

interface SplashStringSource : ValueSource<String>
