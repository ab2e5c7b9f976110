/*
 * Mirrors RecentUploadOneModel field for field, but the two are distinct types and not
 * interchangeable.
 */
package com.app.learncab.Student.datamodels

/**
 * Data class equality compares all twelve properties.
 */
data class RecentUploadTwoModel(
    var paperId: String?,
    var paperName: String?,
    var chapterName: String?,
    var chapterNumber: String?,
    var chapterId: String?,
    var course: String?,
    var courseLevelId: String?,
    var series: String?,
    var paperIcon: String,
    var planStartDate: String,
    var planEndDate: String,
    var planStatus:Boolean
)
