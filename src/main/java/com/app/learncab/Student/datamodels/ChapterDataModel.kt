/*
 * Holds one chapter's seven fields as mutable, non-null strings.
 */
package com.app.learncab.Student.datamodels

data class ChapterDataModel(var series:String,var section:String,var title:String,var _id:String,var number:String,var getLectureLength:String,var chapterPrefix:String) {
}
