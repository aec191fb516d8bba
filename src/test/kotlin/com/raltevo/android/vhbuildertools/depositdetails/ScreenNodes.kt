package com.raltevo.android.vhbuildertools.depositdetails

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import java.time.Duration
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/*
 * The nodes an activity's Compose content shows, found by test tag (the screens' tags), read and
 * clicked without the Compose test rule: its runTest fails a test on coroutine errors that other
 * tests of the run left behind.
 */

private fun View.roots(): List<ViewRootForTest> =
    (if (this is ViewRootForTest) listOf(this) else emptyList()) +
        ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).roots() } } ?: emptyList())

/** The Compose roots of the activity's window and of the dialogs shown over it. */
private fun Activity.roots(): List<ViewRootForTest> =
    (listOf(window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.window?.decorView }).flatMap { it.roots() }

private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }

/** Lets the main thread run (and Compose draw its frames) for a moment. */
fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

fun Activity.node(tag: String): SemanticsNode? {
    settle()
    return roots().flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }
        .firstOrNull { it.config.getOrNull(SemanticsProperties.TestTag) == tag }
}

/** The node's text, its children's included. */
fun Activity.text(tag: String): String =
    node(tag)!!.all().flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.joinToString(" ") { it.text }

fun Activity.click(tag: String) {
    node(tag)!!.config[SemanticsActions.OnClick].action!!.invoke()
    settle()
}

/** The tags and texts shown, for a failure's message. */
private fun Activity.shown(): List<String> = roots().flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }
    .mapNotNull { n -> (n.config.getOrNull(SemanticsProperties.TestTag) ?: n.config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }) }

/** Waits (the calls run on background threads) until the tagged node shows. */
fun Activity.waitFor(tag: String) {
    val deadline = System.currentTimeMillis() + 10_000
    while (node(tag) == null) {
        if (System.currentTimeMillis() > deadline) fail("$tag never showed; shown: " + shown())
        Thread.sleep(10)
    }
}
