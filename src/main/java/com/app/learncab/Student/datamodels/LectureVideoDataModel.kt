/*
 * Holds one lecture's values as strings; the title, credit, lecture and faculty IDs and expiry may
 * be null, while every other field is required.
 */
package com.app.learncab.Student.datamodels

data class LectureVideoDataModel(
    var lectureCount: String,
    var lectureTitle: String?,
    var credit: String?,
    var lectureId: String?,
    var expireTime:String?,
    var facultyId: String?,
    var chapterNumber : String,
    var lectureDuration:String,
    var lectureWatched:String,
    var xapiConentUrl : String,
    var xapiContent : String

)
