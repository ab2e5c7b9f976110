/*
 * Shared dialog button listener that only dismisses the dialog it is attached to.
 */
package com.app.learncab.Student.fragments

import android.content.DialogInterface

internal object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
