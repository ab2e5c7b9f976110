/*
 * Serializable record of a viewed lecture; the constructor copies the nullable date and ids into
 * mutable properties.
 */
package com.app.learncab.Student.datamodels

import java.io.Serializable

class LectureRecentHistoryModel(date: String?, val chapterName: String, chapterId: String?,
                                val lectureName: String,
                                lectureId: String?) : Serializable {
    var date: String? = null
    var chapterId: String? = null
    var lectureId: String? = null
    private var feature_id: String? = null
    val playlist_feature_title: String? = null
    var headerId = 0

    /**
     * Runs after the null initializers above, so the constructor values are what remain.
     */
    init {
        this.date = date
        this.chapterId = chapterId
        this.lectureId = lectureId
    }
}
