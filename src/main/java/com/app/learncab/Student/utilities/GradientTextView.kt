/*
 * A TextView that picks a bundled font from a custom styleable attribute when inflated and paints
 * its text with a diagonal two-color gradient. The XML constructors read the attribute,
 * selectTypeface maps it to an asset path, and FontCache loads the face. Each time the view's
 * bounds change, onLayout rebuilds the gradient shader.
 */
package com.app.learncab.Student.utilities

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.app.learncab.Student.R

class GradientTextView : TextView {
    /**
     * With no attributes, no font lookup runs, so the view keeps its inherited typeface and still
     * gets the gradient on layout.
     */
    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyCustomFont(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        applyCustomFont(context, attrs)
    }

    private fun applyCustomFont(context: Context, attrs: AttributeSet) {
        // The typed array is held until recycle below, after the value is read from it.
        val styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.CustomFontTextView)
        val textStyle = styledAttrs.getString(R.styleable.CustomFontTextView_font_variant_textview)
        // Reads the raw android:textStyle integer straight from the XML attributes, defaulting to
        // Typeface.NORMAL.
        val fontName =
            attrs.getAttributeIntValue(ANDROID_SCHEMA, "textStyle", Typeface.NORMAL)
        val typeface = selectTypeface(context, textStyle, fontName)
        setTypeface(typeface)
        styledAttrs.recycle()
    }

    // Maps the font name from the custom attribute to a bundled font asset
    private fun selectTypeface(context: Context, textStyle: String?, fontName: Int): Typeface? {
        // Branches are tried in order and the first string whose content equals the attribute
        // wins, e.g. the text of R.string.semiboldfont yields NunitoSans-SemiBold.ttf.
        when {
            textStyle!!.contentEquals(context.getString(R.string.boldfont)) -> {
                return FontCache.getTypeface("fonts/NunitoSans-ExtraBold.ttf", context)
            }
            textStyle.contentEquals(context.getString(R.string.normalfont)) -> {
                return FontCache.getTypeface("fonts/NunitoSans-Bold.ttf", context)
            }
            textStyle.contentEquals(context.getString(R.string.italicfont)) -> {
                return FontCache.getTypeface("fonts/NunitoSans-Regular.ttf", context)
            }
            textStyle.contentEquals(context.getString(R.string.lightfont)) -> {
                return FontCache.getTypeface("fonts/NunitoSans-Light.ttf", context)
            }
            textStyle.contentEquals(context.getString(R.string.blackfont)) -> {
                return FontCache.getTypeface("fonts/NunitoSans-Black.ttf", context)
            }
            textStyle.contentEquals(context.getString(R.string.regularfont)) -> {
                return FontCache.getTypeface("fonts/PatuaOne-Regular.ttf", context)
            }
            textStyle.contentEquals(context.getString(R.string.semiboldfont)) -> {
                return FontCache.getTypeface("fonts/NunitoSans-SemiBold.ttf", context)
            }

            textStyle.contentEquals(context.getString(R.string.boldItalicfont)) -> {
                return FontCache.getTypeface("fonts/NunitoSans-BoldItalic.ttf", context)
            }
            textStyle.contentEquals(context.getString(R.string.boldRedHatfont)) -> {
                return FontCache.getTypeface("fonts/RedHatText-Bold.ttf", context)
            }
            textStyle.contentEquals(context.getString(R.string.mediumRedHatfont)) -> {
                return FontCache.getTypeface("fonts/RedHatText-Medium.ttf", context)
            }
        }
        // Reached when the attribute matches none of the listed strings.
        return null
    }

    protected override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        super.onLayout(changed, left, top, right, bottom)
        // A new shader is built only when the bounds change, because the gradient spans the
        // current width and height.
        if (changed) {
            val paint = paint
            // The gradient runs diagonally from colorStart at the top-left to colorEnd at the
            // bottom-right, e.g. from (0,0) to (200,50) on a 200x50 view; CLAMP extends the end
            // colors past those points.
            val shader = LinearGradient(
                0f, 0f, width.toFloat(), height.toFloat(),
                ContextCompat.getColor(context, R.color.colorStart),
                ContextCompat.getColor(context, R.color.colorEnd),
                Shader.TileMode.CLAMP
            )
            // Once the shader is on the text paint, glyphs are filled with the gradient instead of
            // the flat text color.
            paint.shader = shader
        }
    }

    companion object {
        /**
         * Namespace for looking up android: attributes such as textStyle by name.
         */
        val ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android"
    }
}
