/*
 * Only the constructors that take an AttributeSet apply a font, and layout inflation uses those. A
 * view built in code with just a Context keeps the default font. applyCustomFont compares the
 * attribute's text with each key string resource of FONTS and loads the mapped asset through
 * FontCache, which keeps one Typeface per path.
 */
package com.app.learncab.Student.utilities

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

import com.app.learncab.Student.R

/**
 * TextView that takes its font from the attribute font_variant_textview, as GradientTextView does.
 */
class CustomFontTextView : AppCompatTextView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyCustomFont(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        applyCustomFont(context, attrs)
    }

    private fun applyCustomFont(context: Context, attrs: AttributeSet) {
        val styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.CustomFontTextView)
        val textStyle = styledAttrs.getString(R.styleable.CustomFontTextView_font_variant_textview)
        // The attribute text is already read out, so the typed array is recycled before the
        // lookup.
        styledAttrs.recycle()
        // When nothing matches, including an absent attribute that reads as null, the method
        // returns before the typeface is touched.
        val font = FONTS.entries.firstOrNull { context.getString(it.key) == textStyle }?.value ?: return
        typeface = FontCache.getTypeface(font, context)
    }

    companion object {
        private val FONTS = mapOf(
            R.string.boldfont to "fonts/NunitoSans-ExtraBold.ttf",
            R.string.normalfont to "fonts/NunitoSans-Bold.ttf",
            R.string.italicfont to "fonts/NunitoSans-Regular.ttf",
            R.string.lightfont to "fonts/NunitoSans-Light.ttf",
            R.string.blackfont to "fonts/NunitoSans-Black.ttf",
            R.string.regularfont to "fonts/PatuaOne-Regular.ttf",
            R.string.semiboldfont to "fonts/NunitoSans-SemiBold.ttf",
            R.string.boldItalicfont to "fonts/NunitoSans-BoldItalic.ttf",
            R.string.boldRedHatfont to "fonts/RedHatText-Bold.ttf",
            R.string.mediumRedHatfont to "fonts/RedHatText-Medium.ttf"
        )
    }
}
