/*
 * Immutable course level record; equality compares all five string fields.
 */
package com.app.learncab.Student.datamodels

data class CourseLevelModel(
    val firstSubtitle:String,
    val lastSubtitle:String,
    val courseLevel:String,
    val courseLevelId:String,
    val icon:String
    )
