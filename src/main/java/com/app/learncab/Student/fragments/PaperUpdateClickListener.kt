/*
 * Update button listener that opens the app's store listing with a view intent in a new task. It
 * starts the intent through the fragment of its PaperResponseListener, which must still be
 * attached or startActivity throws.
 */
package com.app.learncab.Student.fragments

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

internal class PaperUpdateClickListener(private val owner: PaperResponseListener) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=com.app.learncab.Student")
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        owner.fragment.startActivity(intent)
    }

}
