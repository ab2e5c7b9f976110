/*
 * Carries a lecture-and-chapter record between layers as plain nullable strings.
 */
package com.app.learncab.Student.datamodels

/**
 * Expiry and number fields stay unparsed nullable text.
 */
data class RecentActiveDataModel(
var lectureName:String?,
var lectureId:String?,
var chapterName:String?,
var chapterId:String?,
var expireTime:String?,
var expireTimeValues:String?,
var creditExpiry:String?,
var chapterNumber:String?,
var xapiContent:String?,
var xapiContentUrl:String?,
)
