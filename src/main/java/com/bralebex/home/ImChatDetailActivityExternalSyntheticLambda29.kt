/*
 * Permission-gated action runner. It stores the action and its denial message on the activity,
 * then launches the permission request for the given permissions.
 */
package com.bralebex.home

class ImChatDetailActivityExternalSyntheticLambda29(
    val activity: ImChatDetailActivity,
    val deniedMessage: String,
    val action: () -> Unit,
    val permissions: Array<String>
) : () -> Unit {

    override fun invoke() {
        // The action and message are stored before the launch so that the permission result
        // handler can find them when it runs.
        activity.pendingPermissionAction = action
        activity.pendingPermissionDeniedMessage = deniedMessage
        activity.permissionLauncher.launch(permissions, null)
    }
}
