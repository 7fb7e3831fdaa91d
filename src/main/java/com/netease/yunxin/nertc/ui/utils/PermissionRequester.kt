/*
 * Requests a batch of runtime permissions through a multi-permission activity-result launcher and
 * sorts the result for the caller. request stores the callbacks and the list, then launches on the
 * main thread. The result map comes back through handlePermissionResult, which classifies each
 * requested permission using the stored list and the rationale check. The launcher and the
 * rationale check are set from elsewhere in the module, and each request overwrites the callbacks
 * and list of the previous one.
 */
package com.netease.yunxin.nertc.ui.utils

import androidx.activity.result.ActivityResultLauncher
import com.netease.yunxin.kit.alog.ALog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PermissionRequester {

    /**
     * 权限被授权时回调
     */
    private var onGranted: ((List<String>) -> Unit)? = null

    /**
     * 被拒绝权限 第一项为永久拒绝权限，第二项为临时拒绝权限
     */
    private var onDenied: ((List<String>, List<String>) -> Unit)? = null

    /**
     * 判断给定权限下个流程没通过之后是否应该向用户解释为什么需要这些权限
     */
    internal var shouldShowRequestPermissionRationale: (String) -> Boolean =
        ::shouldShowRequestPermissionRationaleDefault
    /**
     * While this is null, request still stores its callbacks and list, but nothing is launched.
     */
    internal var launcher: ActivityResultLauncher<Array<String>>? = null

    /**
     * Holds the list from the latest request; a permission missing from the result map counts as
     * denied.
     */
    private var permissionList = listOf<String>()

    /**
     * Example: list [CAMERA, RECORD_AUDIO], map {CAMERA=true, RECORD_AUDIO=false}, no rationale
     * for RECORD_AUDIO gives onGranted([CAMERA]) then onDenied([RECORD_AUDIO], []).
     */
    internal fun handlePermissionResult(permissionMap: Map<String, Boolean>) {
        ALog.d("PermissionExtends", permissionMap.toString())
        val temporaryDeniedPermissions = mutableListOf<String>()
        val permanentDeniedPermissions = mutableListOf<String>()
        val grantedPermission = mutableListOf<String>()

        // 对所有请求权限进行分类
        permissionList.forEach { permission ->
            if (permissionMap[permission] == true) {
                grantedPermission += permission
            } else if (!shouldShowRequestPermissionRationale(permission)) {
                permanentDeniedPermissions += permission
            } else {
                temporaryDeniedPermissions += permission
            }
        }
        // Both callbacks can fire for one result, granted first, and each only when its list has
        // entries.
        if (grantedPermission.isNotEmpty()) {
            onGranted?.invoke(grantedPermission)
        }
        if (temporaryDeniedPermissions.isNotEmpty() || permanentDeniedPermissions.isNotEmpty()) {
            onDenied?.invoke(permanentDeniedPermissions, temporaryDeniedPermissions)
        }
    }

    /**
     * 发起权限请求
     */
    fun request(
        permissionList: List<String>,
        onGranted: ((List<String>) -> Unit)? = null,
        onDenied: ((List<String>, List<String>) -> Unit)? = null,
    ) {
        // 在Main线程中开始
        CoroutineScope(Dispatchers.Main).launch {
            // 权限列表为空直接返回
            if (permissionList.isEmpty()) {
                // An empty list reports success with an empty list and never touches the launcher
                // or calls onDenied.
                onGranted?.invoke(permissionList)
                return@launch
            }
            // Stored before launching so handlePermissionResult reads this request's callbacks and
            // list.
            this@PermissionRequester.onGranted = onGranted
            this@PermissionRequester.onDenied = onDenied
            // 权限列表传入
            this@PermissionRequester.permissionList = permissionList
            // 发起 launcher 请求
            launcher?.launch(permissionList.toTypedArray())
        }
    }
}
