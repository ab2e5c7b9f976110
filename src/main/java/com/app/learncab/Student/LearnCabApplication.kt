package com.app.learncab.Student

import android.app.Application
import io.branch.referral.Branch

/**
 * Sets up Branch at start, so that the screens' Branch.getInstance() calls find an instance.
 */
open class LearnCabApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        Branch.getAutoInstance(this)
    }
}
