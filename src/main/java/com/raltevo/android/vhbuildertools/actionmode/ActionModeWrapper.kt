/*
 * Adapts the framework's floating action mode callbacks to an ActionModeCallback. Create, prepare
 * and item clicks are forwarded with their arguments and results, destroy is forwarded without the
 * mode, and the content rectangle comes from the callback.
 */
package com.raltevo.android.vhbuildertools.actionmode

import android.graphics.Rect
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View

class ActionModeWrapper(
    private val callback: ActionModeCallback
) : ActionMode.Callback2() {

    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        return callback.onCreateActionMode(mode, menu)
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        return callback.onPrepareActionMode(mode, menu)
    }

    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        return callback.onActionItemClicked(mode, item)
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        callback.onDestroyActionMode()
    }

    override fun onGetContentRect(mode: ActionMode?, view: View?, outRect: Rect?) {
        // The Compose Rect holds float coordinates, and toInt truncates each one, so a left edge
        // of 10.7 becomes 10.
        val rect: androidx.compose.ui.geometry.Rect = callback.getContentRect()
        outRect?.set(
            rect.left.toInt(),
            rect.top.toInt(),
            rect.right.toInt(),
            rect.bottom.toInt()
        )
    }
}
