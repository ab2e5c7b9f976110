/*
 * Holds one titled, typed entry with chapter, paper, series and course-level fields plus a series
 * list.
 */
package com.app.learncab.Student.datamodels

/**
 * Only SeriesArray is non-nullable.
 */
data class SearchDataModel(
    var title: String?,
    var chapter_id: String?,
    var paper: String?,
    var series: String?,
    var paper_id: String?,
    var course_level: String?,
    var type: String?,
    var course_level_id: String?,
    var SeriesArray: ArrayList<LearnSeriesArrayNewModel>

)
