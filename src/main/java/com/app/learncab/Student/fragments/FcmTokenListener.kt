/*
 * Completion callback for a Firebase instance-ID task: on failure it logs the exception message
 * and stops, and on success it logs the token without storing or sending it.
 */
package com.app.learncab.Student.fragments

import android.util.Log

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.InstanceIdResult

internal object FcmTokenListener : OnCompleteListener<InstanceIdResult> {
    override fun onComplete(task: Task<InstanceIdResult>) {
        if (!task.isSuccessful) {
            Log.e("FCM Token Error", "====>" + task.exception?.message)
            return
        }
        // A missing result or token gives null here, and the log then prints "null".
        val fcm_token = task.result?.token
        Log.e("FCM Token", "====>$fcm_token")
    }
}
