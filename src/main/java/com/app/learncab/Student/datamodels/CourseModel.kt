/*
 * Pairs a course's short name with its full name, both immutable.
 */
package com.app.learncab.Student.datamodels

data class CourseModel(val courseName:String,val courseFullName:String)
