package com.app.learncab.Student.enums

/**
 * Fonts that UiHelper.getTypeFace loads from the app's assets.
 */
enum class TypeFaceEnum(private val fontName: String) {
    BUTTON_TEXT("fonts/NunitoSans-SemiBold.ttf");

    fun getName(): String = fontName
}
