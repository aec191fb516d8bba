/*
 * An Activity with no layout of its own. Each lifecycle callback, configuration change and touch
 * dispatch first passes the activity, plus the bundle, configuration or event where there is one,
 * to a method of b. Only after that does it defer to the Activity superclass.
 */
package com.belnevio

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.MotionEvent
import com.appdynamics.eumagent.runtime.b

class MeshDiscoveryHelperActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        b.g(this, savedInstanceState)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        b.m(this)
        super.onResume()
    }


    override fun onDestroy() {
        b.h(this)
        super.onDestroy()
    }

    override fun onStart() {
        b.o(this)
        super.onStart()
    }

    override fun onStop() {
        b.r(this)
        super.onStop()
    }

    override fun onPause() {
        b.j(this)
        super.onPause()
    }

    override fun onRestart() {
        b.l(this)
        super.onRestart()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        b.f(this, newConfig)
        super.onConfigurationChanged(newConfig)
    }

    /**
     * The value returned comes from super.dispatchTouchEvent alone, so whether the touch counts as
     * handled follows the standard Activity dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        b.a(this, ev)
        return super.dispatchTouchEvent(ev)
    }
}
