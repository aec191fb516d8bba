package com.raltevo.android.vhbuildertools

import kotlinx.coroutines.test.runTest
import org.junit.rules.ExternalResource

/**
 * The app's start in earlier tests leaves SDK coroutines that fail in the background;
 * kotlinx-coroutines-test keeps such failures and hands them to the next compose test as its own.
 * Chained before the compose rule, this takes them off so the test answers for its own code only.
 */
class StrayCoroutineErrors : ExternalResource() {
    override fun before() {
        try {
            runTest { }
        } catch (e: IllegalStateException) {
            // kotlinx-coroutines-test's (internal) UncaughtExceptionsBeforeTest: the held failures.
            if (e.javaClass.simpleName != "UncaughtExceptionsBeforeTest") throw e
        }
    }
}
