/*
 * Base activity for splash screens. It passes each lifecycle and touch callback to the AppDynamics
 * runtime before the framework handles it. Once creation is complete, it flushes logs and tries to
 * add a GlassBox logger to the injected LogManager. Subclasses inherit the three injected fields,
 * and injection must finish before onPostCreate runs.
 */
package com.raltevo.android.vhbuildertools.splash

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.view.MotionEvent
import com.raltevo.android.vhbuildertools.activity.BaseActivity
import com.raltevo.android.vhbuildertools.glassboxlogging.GlassBoxLogger
import com.raltevo.android.vhbuildertools.logging2.LogConfig
import com.raltevo.android.vhbuildertools.logging2.LogManager
import javax.inject.Inject

@SuppressLint("CustomSplashScreen")
abstract class BaseSplashActivity : BaseActivity() {
    companion object

    /**
     * These are lateinit fields, so reading one before injection has set it throws
     * UninitializedPropertyAccessException, and onPostCreate reads all three.
     */
    @Inject
    lateinit var logConfig: LogConfig

    @Inject
    lateinit var logManager: LogManager

    @Inject
    lateinit var glassBoxLogger: GlassBoxLogger

    // AppDynamics instrumentation callbacks
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Each override calls the runtime first and the superclass second, so the runtime sees
        // every event before the framework acts on it.
        com.appdynamics.eumagent.runtime.b.a(this, event)
        return super.dispatchTouchEvent(event)
    }

    override fun onConfigurationChanged(configuration: Configuration) {
        com.appdynamics.eumagent.runtime.b.f(this, configuration)
        super.onConfigurationChanged(configuration)
    }

    override fun onCreate(bundle: Bundle?) {
        com.appdynamics.eumagent.runtime.b.g(this, bundle)
        super.onCreate(bundle)
    }

    override fun onDestroy() {
        com.appdynamics.eumagent.runtime.b.h(this)
        super.onDestroy()
    }

    override fun onPause() {
        com.appdynamics.eumagent.runtime.b.j(this)
        super.onPause()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        logManager.flushLogs()
        try {
            // The report URL and app ID go through toString() before being passed.
            glassBoxLogger.initialize(
                this,
                logConfig.glassBoxReportUrl().toString(),
                logConfig.glassBoxAppId().toString()
            )
            // This line runs only if initialize returned without throwing, so a logger whose setup
            // failed is never added.
            logManager.addLoggers(glassBoxLogger)
        } catch (e: Exception) {
            // Any Exception is logged and swallowed, so the splash screen carries on without
            // GlassBox, but an Error is not caught here.
            logManager.logError("BaseSplashActivity", "glassbox initialization failed", e)
        }
    }

    override fun onRestart() {
        com.appdynamics.eumagent.runtime.b.l(this)
        super.onRestart()
    }

    override fun onResume() {
        com.appdynamics.eumagent.runtime.b.m(this)
        super.onResume()
    }

    override fun onStart() {
        com.appdynamics.eumagent.runtime.b.o(this)
        super.onStart()
    }

    override fun onStop() {
        com.appdynamics.eumagent.runtime.b.r(this)
        super.onStop()
    }

}
