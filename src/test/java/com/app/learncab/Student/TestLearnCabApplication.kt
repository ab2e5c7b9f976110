package com.app.learncab.Student

import android.content.ContentProvider
import android.content.pm.PackageManager
import org.robolectric.Robolectric

/**
 * The application under Robolectric (which picks Test + the manifest's application class): it first
 * creates the manifest's content providers, as the device does at process start (Robolectric does not),
 * so that Firebase and Facebook set themselves up from their init providers.
 */
class TestLearnCabApplication : LearnCabApplication() {
    override fun onCreate() {
        val providers = packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
        for (provider in providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider::class.java), provider.authority)
        }
        super.onCreate()
    }
}
