/*
 * Click listener whose classId picks the handler. Id 0 opens ChatSettingsActivity for the current
 * chat. owner, primary and secondary are untyped and cast per case, so the constructor arguments
 * must match the id or the casts throw ClassCastException.
 */
package com.bralebex.home

import android.content.Intent
import android.view.KeyEvent
import android.view.View

class ImChatDetailActivityExternalSyntheticLambda18(
    val owner: KeyEvent.Callback,
    val primary: Any?,
    val secondary: Any?,
    val classId: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (classId) {
            0 -> {
                // For id 0, owner must be the chat activity, and primary and secondary must be
                // non-null Strings holding the display name and department.
                val activity = owner as ImChatDetailActivity
                val targetName = primary as String
                val targetDept = secondary as String
                val intent = Intent(activity, ChatSettingsActivity::class.java)
                intent.putExtra("target_id", activity.targetId)
                // A blank name falls back to the target id. For example, a name of "  " with
                // targetId "u42" sends "u42" as target_name.
                intent.putExtra("target_name", if (targetName.isBlank()) activity.targetId else targetName)
                intent.putExtra("target_dept", targetDept)
                activity.startActivity(intent)
            }
        }
    }
}
