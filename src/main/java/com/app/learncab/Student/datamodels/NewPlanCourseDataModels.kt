package com.app.learncab.Student.datamodels

/**
 * As a data class, equality and hashing compare all three fields.
 */
data class NewPlanCourseDataModels(
    var courseId: String,
    var courseName: String,
    var courseLevelId: String
) {
    /** The spinner in BundlesFragment shows each item by its toString: the course level's name. */
    override fun toString(): String = courseName
}
