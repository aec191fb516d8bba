/*
 * Manages the developer console's test credentials in a Hilt view model. On creation it parses
 * credential lines from a bundled asset, then appends credentials restored as JSON from shared
 * preferences. parseTestCreds and removeCreds update both the in-memory list and the persisted
 * set, and onCleared writes that set back. Only entries added with persisted set to true, or
 * restored earlier, are saved again.
 */
package com.raltevo.android.vhbuildertools.devconsole

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.ViewModel
import com.raltevo.android.vhbuildertools.auth.TestCredsState
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import com.raltevo.android.vhbuildertools.transmit.TransmitWrapper
import com.raltevo.android.vhbuildertools.transmit.TransmitWrapperImpl
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.gallazo.authentication.devconsole.PersistedCreds
import com.gallazo.authentication.devconsole.TestCreds
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

@HiltViewModel
class AuthDevConsoleModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val sharedPreferences: SharedPreferences,
    private val navigationManager: NavigationManager,
    private val transmitWrapper: TransmitWrapper
) : ViewModel() {

    private val logTag = "AuthenticationDevConsoleModel"
    private val persistedKey = "AuthenticationDevConsoleModel.persisted"

    /**
     * The set saved on clear; it starts empty and is replaced with a new PersistedCreds on each
     * change rather than mutated.
     */
    private var persistedCreds = PersistedCreds(listOf())

    private val testCredsList: MutableList<TestCreds> = mutableListOf()

    init {

        try {
            // Asset lines are parsed as not persisted, and a missing or unreadable asset is only
            // logged, leaving just the restored entries.
            context.assets.open("local_test_creds.txt").bufferedReader().use { reader ->
                reader.lines().forEach { parseTestCreds(it) }
            }
        } catch (e: Exception) {
            Log.v(logTag, "failed to read local_test_creds.txt")
        }

        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

        // With no saved string, or JSON that parses to null, the empty starting set is kept.
        persistedCreds = sharedPreferences.getString(persistedKey, null)?.let {
            moshi.adapter(PersistedCreds::class.java).fromJson(it)
        } ?: persistedCreds

        testCredsList.addAll(persistedCreds.creds)
    }

    override fun onCleared() {
        super.onCleared()

        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        sharedPreferences.edit().putString(
            persistedKey,
            moshi.adapter(PersistedCreds::class.java).toJson(persistedCreds)
        ).apply()
    }

    fun parseTestCreds(it: String, persisted: Boolean = false): TestCreds? {
        // Example: "a/b/c" gives TestCreds(a, b, c, "", persisted), "a/b/c/d" adds d as the fourth
        // value, and any other part count returns null.
        val parts = it.split("/")
        val testCreds = when (parts.size) {
            3 -> TestCreds(parts[0], parts[1], parts[2], "", persisted)
            4 -> TestCreds(parts[0], parts[1], parts[2], parts[3], persisted)
            else -> null
        }

        if (testCreds == null) {
            Log.e(logTag, "malformed test creds")
            return null
        }

        testCredsList.add(testCreds)
        if (persisted) persistedCreds = PersistedCreds(persistedCreds.creds + testCreds)
        return testCreds
    }

    fun removeCreds(it: TestCreds) {
        // Both removals match by equality and drop only the first equal entry.
        persistedCreds = PersistedCreds(persistedCreds.creds - it)
        testCredsList.remove(it)

        // When the removed entry was the current selection, the first remaining entry replaces it.
        if (TestCredsState.testCredsFlow.value == it) {
            // Fall back to a placeholder when no test creds are left
            TestCredsState.testCredsFlow.value = testCredsList.firstOrNull() ?: TestCreds(
                "",
                "",
                "",
                "no test creds"
            )
        }
    }

    /**
     * Returns the live list itself, so later parse and remove calls show through it.
     */
    fun getTestCreds(): List<TestCreds> = testCredsList

    /**
     * The cast throws if the injected wrapper is not a TransmitWrapperImpl.
     */
    fun flushTransmit() {
        (transmitWrapper as TransmitWrapperImpl).flush()
    }
}
