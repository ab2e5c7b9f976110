/*
 * Names one series and its id, both mutable non-null strings.
 */
package com.app.learncab.Student.datamodels

data class LearnSeriesArraymodel (var seriesName:String,var seriesId:String){

}
