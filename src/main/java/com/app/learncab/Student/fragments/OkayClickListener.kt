package com.app.learncab.Student.fragments

import android.content.DialogInterface

/**
 * The "Okay" button of the already-bought dialogs in NewPlanFragment and PlansFragment: it only
 * dismisses the dialog.
 */
object OkayClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
