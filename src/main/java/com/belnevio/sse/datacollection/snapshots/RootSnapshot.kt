/*
 * Collects the device's root-check result as a snapshot model. capture calls captureRootModels,
 * which asks the core's ROOT data source for an InMobileResult<RootLog>. On success the log goes
 * through FlavorHelper.getRootModel; on failure handleException maps the error message to a
 * RootModel. The model is wrapped as the only element of a ModelListWrapper. The seed, step,
 * divisor and expected fields are read and rewritten only by the arithmetic checks and never feed
 * the returned model.
 */
package com.belnevio.sse.datacollection.snapshots

import com.belnevio.FlavorHelper
import com.belnevio.InMobileException
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.InMobileResult
import com.belnevio.RootLog
import com.belnevio.sse.datacollection.IDataModel
import com.belnevio.sse.datacollection.IDataSource
import com.belnevio.sse.datacollection.ISnapshot
import com.belnevio.sse.datacollection.snapshots.models.ModelListWrapper
import com.belnevio.sse.datacollection.snapshots.models.RootModel
import com.belnevio.sse.datacollection.sources.DataSources
import com.belnevio.sse.datacollection.sources.values.RootValues

object RootSnapshot : ISnapshot
{
    // Counters for the arithmetic checks spread through this object; the checks only update these values.
    @JvmField
    var divisor = 2

    @JvmField
    var step = 0

    @JvmField
    var seed = 0

    @JvmField
    var expected = 0

    init
    {
        seed = 36
        step = 1
        // With seed 36 and step 1 this is 36 * 37 = 1332, and 1332 % 2 is 0, so the branch is
        // skipped; the check below gives the same result.
        if (seed * (seed + step) % divisor != 0)
        {
            seed = 7
            expected = 16
        }
        if (seed * (step + seed) % divisor != 0)
        {
            seed = 59
            expected = reseedValue()
        }
    }

    // Returns the wrapper from captureRootModels unchanged; the checks before and after it only
    // touch the counter fields.
    override fun capture(): IDataModel
    {
        if (seed * (step + seed) % divisor != 0)
        {
            seed = 86
            expected = reseedValue()
        }
        val wrapper = captureRootModels()
        if (seed * (step + seed) % divisor != 0)
        {
            seed = reseedValue()
            expected = 3
        }
        return wrapper
    }

    // Always yields a non-null model: a successful result whose log is null, or one that
    // FlavorHelper maps to null, falls back to an empty RootModel().
    fun captureRootModels(): ModelListWrapper<RootModel>
    {
        val dataSource = MMECore.instance.dataSources[DataSources.ROOT]

        var models: RootModel? = null
        // get is generic over the expected type; here it requests the root log wrapped in a result
        // that carries isSuccess, result and error.
        val rootResult = dataSource.get<InMobileResult<RootLog>>(RootValues.ROOT)
        if (rootResult.isSuccess)
        {
            models = rootResult.result
                ?.let { FlavorHelper.getRootModel(it) }

            if (models == null)
            {
                models = RootModel()
                if ((step + seed) * seed % divisor != zeroValue())
                {
                    seed = reseedValue()
                    expected = reseedValue()
                }
                if (seed * (step + seed) % divisor != 0)
                {
                    seed = 72
                    expected = reseedValue()
                }
            }
        }
        else
        {
            // A failed lookup cannot leave models null, because handleException returns a default
            // RootModel for unknown or null errors.
            models = handleException(rootResult.error, dataSource)
        }

        return ModelListWrapper(listOf(models))
    }

    // Maps two known error messages to a COMPROMISED model with a reason code plus the SDK, root
    // and signature-file versions; a null error or any other message gives an empty RootModel.
    // SIGFILE_VERSION is read with getOrNull, so it may be absent, while the SDK and root versions
    // use get.
    private fun handleException(error: InMobileException?, dataSource: IDataSource): RootModel
    {
        var model: RootModel? = null
        when (error?.message)
        {
            "MISSING_ROOT_SIGNATURES" ->
            {
                model = RootModel(
                    rootStatus = "COMPROMISED",
                    rootReasonCode = "MISSING_SIGFILE",
                    sdkVersion = dataSource.get<String>(RootValues.SDK_VERSION),
                    rootVersion = dataSource.get<String>(RootValues.ROOT_VERSION),
                    sigFileVersion = dataSource.getOrNull<String>(RootValues.SIGFILE_VERSION)
                )
            }

            "SIGFILE_CORRUPT" ->
            {
                model = RootModel(
                    rootStatus = "COMPROMISED",
                    rootReasonCode = "DECRYPTION_FAILURE",
                    sdkVersion = dataSource.get<String>(RootValues.SDK_VERSION),
                    rootVersion = dataSource.get<String>(RootValues.ROOT_VERSION),
                    sigFileVersion = dataSource.getOrNull<String>(RootValues.SIGFILE_VERSION)
                )
                if ((step + seed) * seed % divisor != expected)
                {
                    seed = reseedValue()
                    expected = 66
                }
            }

            else ->
            {
                model = RootModel()
            }
        }
        if ((step + seed) * seed % divisor != expected)
        {
            seed = 59
            expected = reseedValue()
        }
        return model ?: RootModel()
    }

    // The returned type is Snapshots.ROOT whatever the check decides; with seed 36 and step 1,
    // 1332 % 2 = 0 matches expected 0.
    override fun getSnapshotType(): Snapshots
    {
        val snapshots = Snapshots.ROOT
        val currentSeed = seed
        val currentStep = step
        if ((currentSeed + currentStep) * currentSeed % divisor != expected)
        {
            if ((currentStep + currentSeed) * currentSeed % divisorValue() != expected)
            {
                seed = 1
                expected = 76
            }
            seed = 19
            expected = 29
        }
        return snapshots
    }

    @JvmStatic
    fun divisorValue() : Int
    {
        return 2
    }

    @JvmStatic
    fun reseedValue() : Int
    {
        return 76
    }

    @JvmStatic
    fun zeroValue() : Int
    {
        return 0
    }
}
