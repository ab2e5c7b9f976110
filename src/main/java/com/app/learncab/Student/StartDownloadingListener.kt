package com.app.learncab.Student

import android.content.DialogInterface

/** "Ok" on the download-started dialog just closes it. */
object StartDownloadingListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
