/*
 * Shows a list of chat records inside a bottom sheet dialog. The records and two avatar strings
 * arrive as fragment arguments under "items", "selfAvatar" and "otherAvatar", and onCreateView
 * passes them to ChatHistoryAdapter. onStart resizes the sheet because the dialog only exists by
 * then.
 */
package com.bralebex.home

import android.app.Dialog
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dszf.kryg.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ChatHistoryBottomSheet : BottomSheetDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_chat_history, container, false)
        // If "items" is missing or is not an ArrayList, an empty list is used, so the sheet opens
        // with no rows.
        val items = arguments?.getSerializable("items") as? ArrayList<*> ?: emptyList<Any>()
        val selfAvatar = arguments?.getString("selfAvatar")
        val otherAvatar = arguments?.getString("otherAvatar")
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_chat_history)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // The elements are cast to CChatRecordEntity without being checked first.
        recyclerView.adapter = ChatHistoryAdapter(items as List<CChatRecordEntity>, selfAvatar, otherAvatar)
        return view
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        // Looks up the Material bottom sheet container inside the dialog and clears its default
        // background.
        val sheet = dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        sheet?.setBackgroundResource(android.R.color.transparent)
        // Sets the height to 68% of the screen height, so a 2000 px screen gives a 1360 px sheet.
        sheet?.layoutParams?.height = (Resources.getSystem().displayMetrics.heightPixels * 0.68f).toInt()
    }
}
