/*
 * Shows an AddressSelectorView inside a CustomDialog that is pinned to the bottom, spans the full
 * screen width and takes 0.7 of the screen height. The dialog is built on the first show() and
 * reused after that. Completed selections reach the listener along with this selector.
 */
package com.rennevik.address_selector.widget.address_selector

import android.view.Gravity
import androidx.fragment.app.FragmentActivity
import com.rennevik.address_selector.db.entity.Area
import com.rennevik.address_selector.db.entity.City
import com.rennevik.address_selector.db.entity.Province
import com.rennevik.address_selector.db.entity.Street
import com.rennevik.address_selector.dialog.CustomDialog

class AddressSelector(context: FragmentActivity) {

    private val dialogBuilder = CustomDialog.Builder(context)
    private val customView = AddressSelectorView(context)
    /**
     * Assigned only in show(), so calling dismiss() before any show() would touch an uninitialized
     * lateinit.
     */
    private lateinit var dialog: CustomDialog

    init {
        dialogBuilder
            .title("所在地区")
            .customView { _, _ -> customView }
            .fullScreenWidth(true)
            .ratioScreenHeight(0.7f)
            .bottomWithRoundCorner(false)
            .gravity(Gravity.BOTTOM)
    }

    fun setOnSelectCompletedListener(listener: OnSelectedListener) {
        customView.setOnSelectCompletedListener { province: Province, city: City, area: Area, street: Street ->
            listener.onSelect(this,province,city,area,street)
        }
    }

    fun show() {
        // Later calls reuse the built dialog and its view state.
        if (this::dialog.isInitialized) {
            dialog.show()
        }else {
            dialog = dialogBuilder.build()
            dialog.show()
        }
    }

    fun dismiss() {
        // Hides the same dialog instance, so a later show() can display it again.
        dialog.dismiss()
    }

}
