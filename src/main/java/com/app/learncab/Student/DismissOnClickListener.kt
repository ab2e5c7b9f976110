/*
 * A dialog button listener that dismisses the dialog, and its !! throws if the dialog is null.
 */
package com.app.learncab.Student

import android.content.DialogInterface

object DismissOnClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
    }
}
