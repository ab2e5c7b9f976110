/*
 * Groups LectureRecentHistoryModel entries under an optional serial number; headerId sits outside
 * the constructor and starts at zero until set.
 */
package com.app.learncab.Student.datamodels

class MainRecentHistoryModel (
    var sno:String?,
    val features:ArrayList<LectureRecentHistoryModel>)
{
    var headerId : Int = 0
}
