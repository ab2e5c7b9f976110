/*
 * Carries one chapter record of a paper with its course, series, icon and plan dates.
 */
package com.app.learncab.Student.datamodels

/**
 * Icon, plan dates and planStatus cannot be null.
 */
data class RecentUploadOneModel(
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
