/*
 * Reads settings from the app's inmobile.properties asset, then runs a chain of asynchronous core
 * calls. The chain starts with initiate, using the account and server keys, and continues with a
 * list update. For sendDeviceData it then adds an optional UBA upload followed by sendLogs. Each
 * step is launched on one shared supervisor scope and reports through an MMEWrapperCallback, and
 * the next step starts only when that callback carries no error; an error goes straight to the
 * caller's callback. loadProperties fills the private fields that the launched blocks dereference
 * with !!, so it must succeed first, and serverUrl must be set beforehand when the properties hold
 * relative paths.
 */
package com.belnevio

import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.ext.bio
import com.belnevio.sse.logging.Bio
import com.belnevio.sse.utilities.ApiStats
import com.belnevio.uba.UbaProvider
import java.util.Properties

@Suppress("UNCHECKED_CAST")
internal object MMEWrapperImpl {

	private var registerUrl: String? = null
	private var logUrl: String? = null
	private var serverKeysMessage: ByteArray? = null
	private var accountGuid: String? = null
	private var applicationId: String? = null

	/** The server the properties' URL paths are on (the app's setting); a complete URL is kept. */
	internal var serverUrl: String? = null

	/**
	 * Only values beginning with "/" are joined to serverUrl: with serverUrl "S/" and url "/reg",
	 * the trailing slash is trimmed, giving "S/reg". If serverUrl is null, the result is null.
	 * Other values pass through unchanged.
	 */
	private fun resolve(url: String?): String? =
		if (url != null && url.startsWith("/")) serverUrl?.let { it.trimEnd('/') + url } else url

	/**
	 * The SupervisorJob keeps one failed launch from cancelling the scope for later calls. The
	 * empty handler swallows uncaught failures, since each launch reports its own failure through
	 * invokeOnCompletion.
	 */
	private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default.plus(SupervisorJob()).plus(CoroutineExceptionHandler { _, _ -> }))

	@Throws(InterruptedException::class)
	internal fun sendDeviceData(
		userIdentifierId: String? = null,
		userDisclosureResponses: Map<MMEConstants.DISCLOSURES, Boolean>? = null,
		callback: MMEWrapperCallback
	) {
		// On failure, loadProperties has already sent a 9001 error to the callback, so nothing
		// else runs.
		if (!loadProperties(callback)) return

		val statsBlock: suspend CoroutineScope.() -> Unit = {
			ApiStats.store("MMEWrapper:sendDeviceData:", "MMEWrapper:sendDeviceData:")
		}
		// runBlocking finishes the stats write on the caller's thread before any step is launched,
		// which is why InterruptedException is declared.
		runBlocking(block = statsBlock)
		// The wrapped callback runs after the initiate and list update chain, and device data is
		// sent only if that chain reported no error.
		initiateWithLogs(MMEWrapperCallback { result, disclosureResponses, error ->
			onSendDeviceDataResult(callback, userIdentifierId, userDisclosureResponses, result, disclosureResponses, error)
		})
	}

	@Throws(InterruptedException::class)
	internal fun start(callback: MMEWrapperCallback) {
		if (!loadProperties(callback)) return

		val statsBlock: suspend CoroutineScope.() -> Unit = {
			ApiStats.store("MMEWrapper:start:", "MMEWrapper:start:")
		}
		runBlocking(block = statsBlock)
		initiateWithLogs(callback)
	}

	private fun onSendDeviceDataResult(
		callback: MMEWrapperCallback,
		userIdentifierId: String?,
		userDisclosureResponses: Map<MMEConstants.DISCLOSURES, Boolean>?,
		result: Boolean,
		disclosureResponses: Map<MMEConstants.DISCLOSURES, Boolean>?,
		error: InMobileException?
	) {
		// Only the error decides here: a step that reported false with a null result but no error
		// still proceeds to sendDeviceDataAsync.
		if (error != null) {
			callback.onComplete(false, null, error)
			return
		}
		sendDeviceDataAsync(userIdentifierId, userDisclosureResponses, callback)
	}

	private fun initiateWithLogs(callback: MMEWrapperCallback) {
		launchInitiate(MMEWrapperCallback { result, disclosureResponses, error ->
			onStartComplete(callback, result, disclosureResponses, error)
		})
	}

	private fun onStartComplete(
		callback: MMEWrapperCallback,
		result: Boolean,
		disclosureResponses: Map<MMEConstants.DISCLOSURES, Boolean>?,
		error: InMobileException?
	) {
		if (error != null) {
			callback.onComplete(false, null, error)
			return
		}
		// The caller's own callback is handed on, so it receives the list update's outcome.
		launchSendLogs(callback)
	}

	private fun launchInitiate(callback: MMEWrapperCallback) {
		val block: suspend CoroutineScope.() -> Unit = {
			Bio.trace()
			val result = MMECore.instance.mmeController.initiate(accountGuid!!, serverKeysMessage!!, applicationId, null, null, registerUrl!!, null)
			Bio.trace()
			try {
				// Success needs both a null error and a non-null result. Any error has 9000
				// prepended to its code before being passed on, and an exception from the cast or
				// the callback is only logged.
				val success = result.error == null && result.result != null
				result.error?.prependCode("9000")
				callback.onComplete(
					success,
					result.result as Map<MMEConstants.DISCLOSURES, Boolean>?,
					result.error
				)
			} catch (e: Exception) {
				e.bio()
			}
		}
		val job: Job = scope.launch(block = block)

		// This runs on every completion, but throwable is null on normal completion, so only a
		// failed or cancelled job produces the extra 9000 error.
		job.invokeOnCompletion { throwable ->
			Bio.trace()
			throwable.bio()
			if (throwable != null) {
				callback.onComplete(
					false,
					null,
					InMobileException("INMOBILE_EXCEPTION", "9000", throwable.message ?: throwable.toString())
				)
			}
		}
	}

	private fun launchSendLogs(callback: MMEWrapperCallback) {
		val block: suspend CoroutineScope.() -> Unit = {
			Bio.trace()
			val result = MMECore.instance.mmeController.requestListUpdate(listOf("MW_SIG", "ROOT_SIG", "LOG_CONFIG"), null, logUrl!!)
			Bio.trace()
			try {
				// Same success rule and 9000 prefix as the initiate step.
				val success = result.error == null && result.result != null
				result.error?.prependCode("9000")
				callback.onComplete(
					success,
					result.result as Map<MMEConstants.DISCLOSURES, Boolean>?,
					result.error
				)
			} catch (e: Exception) {
				e.bio()
			}
		}
		val job: Job = scope.launch(block = block)

		job.invokeOnCompletion { throwable ->
			Bio.trace()
			throwable.bio()
			if (throwable != null) {
				callback.onComplete(false, null, InMobileException("INMOBILE_EXCEPTION", "9000", throwable.message ?: throwable.toString()))
			}
		}
	}

	private fun sendDeviceDataAsync(userIdentifierId: String?, userDisclosureResponses: Map<MMEConstants.DISCLOSURES, Boolean>?, callback: MMEWrapperCallback) {
		val block: suspend CoroutineScope.() -> Unit = {
			if (UbaProvider.instance != null) {
				try {
					UbaProvider.instance?.upload()
				} catch (e: Exception) {
					// Upload errors are ignored
				}
			}
			Bio.trace()
			val result = MMECore.instance.mmeController
				.sendLogs(emptyList(), null, userIdentifierId, logUrl!!, userDisclosureResponses)
			Bio.trace()
			try {
				val success = result.error == null && result.result != null
				result.error?.prependCode("9000")
				callback.onComplete(
					success,
					result.result as Map<MMEConstants.DISCLOSURES, Boolean>?,
					result.error
				)
			} catch (e: Exception) {
				e.bio()
			}
		}
		val job: Job = scope.launch(block = block)

		job.invokeOnCompletion { throwable ->
			Bio.trace()
			throwable.bio()
			// A failure in the upload or sendLogs call itself reaches the caller here as a 9000
			// INMOBILE_EXCEPTION.
			if (throwable != null) {
				callback.onComplete(false, null, InMobileException("INMOBILE_EXCEPTION", "9000", throwable.message ?: throwable.toString()))
			}
		}
	}

	private fun loadProperties(callback: MMEWrapperCallback?): Boolean {
		try {
			val properties = Properties()
			// Double quotes are stripped from each value below, so quoted entries in the asset are
			// accepted.
			MMECore.instance.appContext.assets.open("inmobile.properties").use { properties.load(it) }

			// Both URLs pass through resolve, so a relative path with no serverUrl becomes null
			// and fails the checks below.
			registerUrl = resolve(properties.getProperty("registerUrl")?.replace("\"", ""))
			logUrl = resolve(properties.getProperty("logUrl")?.replace("\"", ""))
			accountGuid = properties.getProperty("accountGuid")?.replace("\"", "")
			applicationId = properties.getProperty("applicationId")?.replace("\"", "")

			val serverKeysMessagePath = properties.getProperty("serverKeysMessage")?.replace("\"", "")
			// applicationId may be absent; the other four values are required, and any missing one
			// ends in the catch block.
			if (registerUrl.isNullOrEmpty()) throw Exception("registerUrl is null or empty")
			if (logUrl.isNullOrEmpty()) throw Exception("logUrl is null or empty")
			if (accountGuid.isNullOrEmpty()) throw Exception("accountGuid is null or empty")
			if (serverKeysMessagePath.isNullOrEmpty()) throw Exception("serverKeysMessage is null or empty")

			// serverKeysMessage names a second asset, which is read whole; an empty file counts as
			// a failure.
			serverKeysMessage = MMECore.instance.appContext.assets.open(serverKeysMessagePath).use { it.readBytes() }
			if (serverKeysMessage?.isEmpty() != false) throw Exception("Failed to load serverKeysMessage")

			return true
		} catch (e: Exception) {
			// Any exception, including a missing asset, becomes a 9001 MME_WRAPPER_EXCEPTION, and
			// false is returned. Fields assigned before the failure keep their new values.
			callback?.onComplete(
				false, null,
				InMobileException(
					"MME_WRAPPER_EXCEPTION",
					"9001",
					"Failed to load inmobile properties, $e"
				)
			)
		}
		return false
	}
}
