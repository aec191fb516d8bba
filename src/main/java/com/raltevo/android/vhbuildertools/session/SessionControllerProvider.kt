package com.raltevo.android.vhbuildertools.session

/**
 * One shared controller; its environment stays UNDEFINED until initialize runs.
 */
val defaultInstance: SessionController = SessionControllerImpl()
