package com.app.learncab.Student

import android.app.Application
import com.google.firebase.FirebaseApp
import io.branch.referral.Branch

/**
 * Sets up Branch at start, so that the screens' Branch.getInstance() calls find an instance, and
 * Firebase from the google-services values in res (its init provider does not run on every host).
 */
class LearnCabApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        Branch.getAutoInstance(this)
        FirebaseApp.initializeApp(this)
    }
}
