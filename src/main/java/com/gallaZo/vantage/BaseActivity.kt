package com.gallaZo.vantage

// SplashActivity's base under the name it extends: the splash base that holds logManager.
typealias BaseActivity = com.raltevo.android.vhbuildertools.splash.BaseSplashActivity
