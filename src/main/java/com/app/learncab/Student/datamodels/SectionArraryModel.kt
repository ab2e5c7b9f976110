package com.app.learncab.Student.datamodels

/**
 * One course level in a section grid: its id, level name, the two subtitle lines and the icon code.
 */
data class SectionArraryModel(
    val courseId: String,
    val courseName: String,
    val courseFirstName: String,
    val courseLastName: String,
    val courseIcon: String
)
