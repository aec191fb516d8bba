package com.raltevo.android.vhbuildertools.actionmode

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import androidx.compose.ui.geometry.Rect

/**
 * What an action mode asks of its owner; [ActionModeWrapper] hands it to the platform.
 */
interface ActionModeCallback {
    fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean

    fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean

    fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean

    fun onDestroyActionMode()

    fun getContentRect(): Rect
}
