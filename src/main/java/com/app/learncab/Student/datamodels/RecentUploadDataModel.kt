/*
 * Holds a paper-and-chapter record with plan details, serializable through java.io.Serializable.
 */
package com.app.learncab.Student.datamodels

import java.io.Serializable

/**
 * Only icon, plan dates and planStatus are non-null; dates remain unparsed strings.
 */
data class RecentUploadDataModel(
    var paperId:String?,
    var paperName:String?,
    var chapterName:String?,
    var chapterNumber:String?,
    var chapterId:String?,
    var course:String?,
    var courseLevelId:String?,
    var series:String?,
    var icon:String,
    var planStartDate: String,
    var planEndDate: String,
    var planStatus: Boolean
) : Serializable
