package com.app.learncab.Student.utilities

import android.content.Context
import android.graphics.Typeface

/**
 * Loads each font asset once and hands the same Typeface out again.
 */
object FontCache {
    private val cache = HashMap<String, Typeface>()

    fun getTypeface(fontName: String, context: Context): Typeface? {
        return cache[fontName] ?: try {
            Typeface.createFromAsset(context.assets, fontName).also { cache[fontName] = it }
        } catch (e: RuntimeException) {
            null
        }
    }
}
