/*
 * Builds a one-item list of root-detection results from the deep root value held by the shared
 * root data source. A successful lookup is copied field by field into a RootModel. A failed lookup
 * is mapped by its exception message to a COMPROMISED model, with version strings read back from
 * the same source. Any other failure becomes a default RootModel.
 */
package com.belnevio.sse.datacollection.snapshots

import com.belnevio.InMobileException
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.InMobileResult
import com.belnevio.RootLog
import com.belnevio.sse.datacollection.IDataSource
import com.belnevio.sse.datacollection.ISnapshot
import com.belnevio.sse.datacollection.snapshots.models.ModelListWrapper
import com.belnevio.sse.datacollection.snapshots.models.RootModel
import com.belnevio.sse.datacollection.sources.DataSources
import com.belnevio.sse.datacollection.sources.values.RootValues

/**
 * Provides the deep root details from the root data source.
 */
internal object DeepRootSnapshot : ISnapshot {

    override fun getSnapshotType(): Snapshots = Snapshots.ROOT_DEEP

    override fun capture(): ModelListWrapper<RootModel> {
        val rootSource = MMECore.instance.dataSources[DataSources.ROOT]

        val rootResult = rootSource.get<InMobileResult<RootLog>>(RootValues.DEEP_ROOT)

        val deepRoot = if (rootResult.isSuccess) {
            // A success whose result is null still yields a default RootModel, not an error model.
            rootResult.result?.run {
                RootModel(rootStatus, rootReasonCode, sdkVersion, rootVersion, sigFileVersion, rootList)
            } ?: RootModel()
        } else {
            handleException(rootResult.error, rootSource)
        }

        return ModelListWrapper(listOf(deepRoot))
    }

    private fun handleException(
        exception: InMobileException?,
        rootSource: IDataSource
    ) : RootModel {
        // Matching is on the exact message text, so a null exception or an unlisted message falls
        // to the default model.
        return when (exception?.message) {
            "MISSING_ROOT_SIGNATURES" -> {
                // Missing signatures give status COMPROMISED with reason MISSING_SIGFILE. The
                // sigfile version is read with getOrNull, so it can be null.
                RootModel(
                    "COMPROMISED",
                    "MISSING_SIGFILE",
                    rootSource.get<String>(RootValues.SDK_VERSION),
                    rootSource.get<String>(RootValues.ROOT_VERSION),
                    rootSource.getOrNull<String>(RootValues.SIGFILE_VERSION)
                )
            }

            "SIGFILE_CORRUPT" -> {
                // A corrupt sigfile is reported as DECRYPTION_FAILURE, with the same version
                // fields.
                RootModel(
                    "COMPROMISED",
                    "DECRYPTION_FAILURE",
                    rootSource.get<String>(RootValues.SDK_VERSION),
                    rootSource.get<String>(RootValues.ROOT_VERSION),
                    rootSource.getOrNull<String>(RootValues.SIGFILE_VERSION)
                )
            }

            else -> {
                RootModel()
            }
        }
    }
}
