package com.belnevio.sse.datacollection.snapshots

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.datacollection.IDataModel
import com.belnevio.sse.datacollection.ISnapshot
import com.belnevio.sse.datacollection.snapshots.models.ModelListWrapper
import com.belnevio.sse.datacollection.snapshots.models.PermissionModel

/** The permissions the app asks for, each with whether it is granted. */
internal object GrantedPermissionsSnapshot : ISnapshot {
    override fun getSnapshotType() = Snapshots.GRANTED_PERMISSIONS

    override fun capture(): IDataModel {
        val context = MMECore.instance.appContext
        val info: PackageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
        val requested = info.requestedPermissions.orEmpty()
        val flags = info.requestedPermissionsFlags ?: IntArray(requested.size)
        return ModelListWrapper(requested.mapIndexed { i, permission ->
            PermissionModel(permission, flags[i] and PackageInfo.REQUESTED_PERMISSION_GRANTED != 0)
        })
    }
}
