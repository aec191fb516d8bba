/*
 * Finds the ViewModelStoreOwner attached to the current composition's Android View tree, returning
 * null when none is attached.
 */
@file:JvmName("ViewTreeOwnerFinder")

package com.raltevo.android.vhbuildertools.viewmodelcompose

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalView
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner

@Composable
fun find(): ViewModelStoreOwner? {
    return LocalView.current.findViewTreeViewModelStoreOwner()
}
