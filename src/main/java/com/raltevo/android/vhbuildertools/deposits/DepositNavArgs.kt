package com.raltevo.android.vhbuildertools.deposits

import androidx.lifecycle.SavedStateHandle
import com.raltevo.android.vhbuildertools.p9.a
import com.raltevo.android.vhbuildertools.session.SessionComponentManager

class DepositNavArgs {
    /**
     * These throw NullPointerException when the argument is absent; only itemId may be missing.
     */
    fun getTitle(savedStateHandle: SavedStateHandle) = savedStateHandle.get<String>("title")!!

    fun getItemId(savedStateHandle: SavedStateHandle) = savedStateHandle.get<String?>("itemId")

    fun getCheckSide(savedStateHandle: SavedStateHandle) =
        savedStateHandle.get<String>("checkSide")!!

    /**
     * depositId is stored as a String; a non-numeric value throws NumberFormatException.
     */
    fun getDepositId(savedStateHandle: SavedStateHandle) =
        savedStateHandle.get<String>("depositId")!!.toInt()

    fun createViewModel(sessionComponentManager: SessionComponentManager): DepositsRepository {
        val componentProvider = a.a(sessionComponentManager, DepositsRepositoryImpl::class.java)
        return componentProvider.get()
    }
}
