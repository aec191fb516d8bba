/*
 * Reads deposit navigation arguments from a SavedStateHandle for view-model-scoped Hilt injection,
 * and fetches the deposits repository through an entry point resolved on the session component
 * manager.
 */
package com.raltevo.android.vhbuildertools.deposits

import androidx.lifecycle.SavedStateHandle
import com.raltevo.android.vhbuildertools.session.SessionComponentManager
import dagger.Module
import dagger.Provides
import dagger.hilt.EntryPoint
import dagger.hilt.EntryPoints
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.components.SingletonComponent
import javax.inject.Named

/** The deposit screens' navigation arguments, handed to their view models (depositId, itemId) from the saved state. */
@Module
@InstallIn(ViewModelComponent::class)
class DepositNavArgs {
    /** The repository as session-bound objects look it up. */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface RepositoryEntryPoint {
        fun get(): DepositsRepository
    }

    /**
     * The !! turns a missing "title" key into a NullPointerException rather than a null result.
     */
    fun getTitle(savedStateHandle: SavedStateHandle) = savedStateHandle.get<String>("title")!!

    @Provides
    @Named("itemId")
    fun getItemId(savedStateHandle: SavedStateHandle) = savedStateHandle.get<String?>("itemId")

    fun getCheckSide(savedStateHandle: SavedStateHandle) =
        savedStateHandle.get<String>("checkSide")!!

    /**
     * The argument is stored as text and parsed here: "42" gives 42, while a missing or
     * non-numeric value throws.
     */
    @Provides
    fun getDepositId(savedStateHandle: SavedStateHandle) =
        savedStateHandle.get<String>("depositId")!!.toInt()

    fun createViewModel(sessionComponentManager: SessionComponentManager): DepositsRepository {
        val componentProvider = EntryPoints.get(sessionComponentManager, RepositoryEntryPoint::class.java)
        return componentProvider.get()
    }
}
