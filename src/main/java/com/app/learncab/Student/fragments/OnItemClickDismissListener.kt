/*
 * Dismisses the dialog it is attached to, whichever button or item was clicked.
 */
package com.app.learncab.Student.fragments

import android.content.DialogInterface

object OnItemClickDismissListener:DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()}
}
