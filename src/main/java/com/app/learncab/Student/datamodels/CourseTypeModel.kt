/*
 * Mutable holder with nullable course, level and type, each null until set.
 */
package com.app.learncab.Student.datamodels

class CourseTypeModel {
    var courseList: CourseModel?=null
    var type:Int ?=null
    var courseLevelList: CourseLevelModel?=null

}
