/*
 * Closes whichever dialog's button was clicked, and ignores a null dialog.
 */
package com.app.learncab.Student.fragments

import android.content.DialogInterface

object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
