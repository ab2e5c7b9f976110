/*
 * Builds typefaces from the activity's assets, using the file path that each enum value returns
 * from getName().
 */
package com.app.learncab.Student.utilities

import android.app.Activity
import android.graphics.Typeface

import com.app.learncab.Student.enums.TypeFaceEnum
import com.app.learncab.Student.enums.TypeFaceEnums

class UiHelper {

    fun getTypeFace(typeFaceEnum: TypeFaceEnum, activity: Activity):Typeface{
        // Each call creates a new Typeface from the asset file, and nothing is cached here.
        return Typeface.createFromAsset(activity.assets,typeFaceEnum.getName())
    }

    fun getTypeFaces(typeFaceEnum: TypeFaceEnums, activity: Activity):Typeface{
        return Typeface.createFromAsset(activity.assets,typeFaceEnum.getName())
    }

}
