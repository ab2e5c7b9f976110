package com.app.learncab.Student.datamodels

/**
 * As a data class, equality and hashing compare all three fields.
 */
data class NewPlanCourseDataModel(
    var courseId: String,
    var courseName: String,
    var courseLevelId: String
)
