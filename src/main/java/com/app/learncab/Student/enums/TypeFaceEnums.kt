package com.app.learncab.Student.enums

/**
 * Fonts that UiHelper.getTypeFaces loads from the app's assets; no caller names one yet.
 */
enum class TypeFaceEnums(private val fontName: String) {
    ;

    fun getName(): String = fontName
}
